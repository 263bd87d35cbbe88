/*
 * Opens a dialog whose view is a bare container hosting an ArticleListFragment built from the
 * dialog's own arguments. showArticles packs the title, category id and mode into those arguments
 * before showing. Each created view registers a back callback bound to the view's lifecycle, so it
 * stops receiving back presses once that view is destroyed.
 */
package app.guides.articles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.dialog.BaseAlertDialogFragment;
import app.guide.task.BackPressCallback;

/**
 * Shows the articles of one category (an ArticleListFragment) in a dialog. Back steps up the
 * article tree through lifecycleCallback before the dialog closes.
 */
public class ArticleListDialog extends BaseAlertDialogFragment {
    public ArticleListFragment listFragment;
    public BackPressCallback lifecycleCallback;

    /** Opens the list titled title for the article category, in the given list mode. */
    public static void showArticles(String title, int categoryId, int mode, FragmentManager fragmentManager) {
        ArticleListDialog dialog = new ArticleListDialog();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        // The list fragment receives this same bundle and loads the category stored under
        // "KY_DATA".
        Bundle args = new Bundle();
        args.putString("title_key", title);
        args.putInt("KY_DATA", categoryId);
        args.putInt("MODE_KEY", mode);
        dialog.setArguments(args);
        dialog.show(fragmentManager, ArticleListDialog.class.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The container id is where the child transaction places the list fragment.
        frame.setId(R.id.default_container_fragment);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first view creates and commits the fragment; later views reuse the same
        // instance.
        if (listFragment == null) {
            listFragment = new ArticleListFragment();
            listFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.default_container_fragment, listFragment).commit();
        }
        lifecycleCallback = new BackPressCallback(listFragment, 17);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), lifecycleCallback);
    }
}
