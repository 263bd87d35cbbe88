/*
 * Shows a guide article search list. The view is inflated from a layout and wrapped in holders.
 * Once the view exists, the JournalListLoader created with the fragment connects a GuideRowAdapter
 * to the grid inside it. Loading starts with the integer under "KY_DATA" in the arguments, and
 * onDestroy releases the loader and drops the holders.
 */
package com.velbevik.view.fragment.article.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import guide.adapter.GuideRowAdapter;
import app.dialog.FragmentEventHandler;
import app.guide.sync.GuideSyncHelper;
import app.dispatch6.MultiRoleAdapter;
import app.journal.listeners.JournalListLoader;
import app.parcel.TaggedHolder;
import app.support.TripHelper;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import fragments.BaseFragment;

public class TitleArticleFragment extends BaseFragment {

    public JournalListLoader presenter = new JournalListLoader(this, 5);
    public TaggedHolder binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guide_search_article_fragment, container, false);
        View recyclerViewInc = GuideSyncHelper.findViewByIdRecursive(rootView, R.id.recyclerViewInc);
        // The included list block is required; without it the view cannot be built, and the
        // exception names the missing resource.
        if (recyclerViewInc == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recyclerViewInc));
        }
        MultiRoleAdapter recyclerHolder = MultiRoleAdapter.fromView(recyclerViewInc);
        // The layout's root must be a LinearLayout, or this cast throws.
        LinearLayout layout = (LinearLayout) rootView;
        binding = new TaggedHolder(layout, recyclerHolder, false, 26);
        return layout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the view lifecycle owner, so whatever the loader ties to it ends with the view
        // rather than with the fragment.
        presenter.attach(new GuideRowAdapter(new FragmentEventHandler(this, 10), 13),
                (StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.secondary).content, getViewLifecycleOwner());
        presenter.load(TripHelper.getIntOrDefault(getArguments(), "KY_DATA"));
    }
}
