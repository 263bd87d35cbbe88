package app.guides.articles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import java.util.ArrayList;
import java.util.LinkedList;

import app.dialog.FragmentEventHandler;
import app.dispatch6.MultiRoleAdapter;
import app.guide.sync.GuideSyncHelper;
import app.journal.listeners.JournalListLoader;
import app.parcel.TaggedHolder;
import app.search.SearchLoader;
import app.support.TripHelper;
import fragments.BaseFragment;
import guide.adapter.GuideRowAdapter;

/**
 * The articles of one category (argument "KY_DATA"), shown in an ArticleListDialog. Opening a
 * sub-category pushes the current one on items, so back steps up the article tree
 * (BackPressCallback, its default branch).
 */
public class ArticleListFragment extends BaseFragment {

    /** Categories opened before the current one, the last one on top. */
    public final LinkedList items = new LinkedList();
    public JournalListLoader loader = new JournalListLoader(this, 6);
    public TaggedHolder binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guide_search_article_fragment, container, false);
        View recyclerViewInc = GuideSyncHelper.findViewByIdRecursive(rootView, R.id.recyclerViewInc);
        if (recyclerViewInc == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recyclerViewInc));
        }
        binding = new TaggedHolder((LinearLayout) rootView, MultiRoleAdapter.fromView(recyclerViewInc), false, 26);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Event types outside 0-11 reach FragmentEventHandler's article branch.
        loader.attach(new GuideRowAdapter(new FragmentEventHandler(this, 12), 13),
                (StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) binding.secondary).content, getViewLifecycleOwner());
        loader.load("" + TripHelper.getIntOrDefault(getArguments(), "KY_DATA"));
    }

    /** Drops the articles that the guide does not list. */
    public final void removeSaved(ArrayList articles) {
        SearchLoader.removeUnlisted(articles, getAppHelper());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.release();
            loader = null;
        }
        binding = null;
    }
}
