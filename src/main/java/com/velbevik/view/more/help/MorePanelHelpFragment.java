/*
 * Help list fragment. The loader is attached to a recycler view with a row adapter once the view
 * exists, and a refresh is scheduled right after. The loader is released when the fragment is
 * destroyed.
 */
package com.velbevik.view.more.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import guide.adapter.GuideRowAdapter;

import app.dialog.FragmentEventHandler;
import app.dialog.ObservableState;

import com.globus.avalon.guides.R;

import app.journal.listeners.JournalListLoader;

import fragments.BaseFragment;

public class MorePanelHelpFragment extends BaseFragment {

    /**
     * Created with the fragment; its attach call in onViewCreated binds it to the view lifecycle
     * owner.
     */
    public JournalListLoader listLoader = new JournalListLoader(this, 3);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view_layout, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Release happens once; the loader is then set to null, so a second onDestroy does
        // nothing.
        if (listLoader != null) {
            listLoader.release();
            listLoader = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewList);
        // The adapter's event handler wraps this fragment, and getViewLifecycleOwner ties the
        // loader to the view's lifetime, not the fragment's.
        listLoader.attach(new GuideRowAdapter(new FragmentEventHandler(this, 5), 13), recyclerView, getViewLifecycleOwner());
        ObservableState state = (ObservableState) listLoader.state;
        // state may be null, and then no refresh is scheduled.
        if (state != null) {
            state.scheduleRefresh();
        }
    }
}
