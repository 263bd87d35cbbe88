/*
 * More panel list. It binds the recycler layout, builds a ListHelper with an adapter, the grid
 * view and MenuLoader, and sets up the recycler. Events 85 and 81 each send the current language
 * code to the presenter's task on a worker thread.
 */
package com.velbevik.view.more.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.FragmentEventHandler;

import app.ar.ArListAdapter;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import app.util.RecyclerViewUtils;

import app.list.ListHelper;

import app.event.EventMessage;

import app.dispatch6.MultiRoleAdapter;

import app.prefs.DispatchTask;
import app.prefs.UserPrefs;

import app.task2.ContextTask;
import app.task2.ContextTaskViewModel;

import fragments.ManagedFragment;

import app.task.TaskExecutor;

import app.menu.MenuLoader;

public class MorePanelFragment extends ManagedFragment {
    
    public MultiRoleAdapter binding;
    public ListHelper listPresenter;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The binding's root, a StickyListHeadersRecyclerGridView, is what the fragment returns as
        // its view.
        this.binding = MultiRoleAdapter.bind(inflater.inflate(R.layout.recycler_view_layout, container, false));
        return (StickyListHeadersRecyclerGridView) binding.root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (listPresenter != null) {
            listPresenter.release();
            listPresenter = null;
        }

        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated view releases the previous presenter before the new one replaces it.
        if (listPresenter != null) {
            listPresenter.release();
        }
        this.listPresenter = new ListHelper(new ArListAdapter(new FragmentEventHandler(this, 7), 9), (StickyListHeadersRecyclerGridView) binding.secondary, MenuLoader.class, getActivity());
        // The recycler is taken from the presenter, not from the binding, so it must be set up
        // after the presenter is built.
        RecyclerViewUtils.setupRecyclerView((RecyclerView) listPresenter.recyclerView, false, 1, getContext());
    }

    @Override
    public final void onDataReceived(EventMessage message) {
        // Codes 85 and 81 take the same action; any other message is ignored.
        if (EventMessage.matches(message, 85)) {
            ListHelper presenter = listPresenter;
            String value = UserPrefs.getLanguageCode(getContext());
            // The presenter's view model must be a ContextTaskViewModel whose liveData is a
            // ContextTask, or these casts throw.
            ContextTask task = (ContextTask) ((ContextTaskViewModel) presenter.viewModel).liveData;
            TaskExecutor.runOnWorkerThread(new DispatchTask(task, value, 13));
        } else if (EventMessage.matches(message, 81)) {
            ListHelper presenter = listPresenter;
            String value = UserPrefs.getLanguageCode(getContext());
            ContextTask task = (ContextTask) ((ContextTaskViewModel) presenter.viewModel).liveData;
            TaskExecutor.runOnWorkerThread(new DispatchTask(task, value, 13));
        }
    }

}
