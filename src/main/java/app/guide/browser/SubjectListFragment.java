/*
 * Base for the subject pick lists. It gives ItemListController the event source, the toggle-row
 * view holder and the dialog layout, while subclasses supply the data and the click and
 * display-all behaviour. On view creation it loads the stored DISPLAY_ALL_PARAM preference and
 * wires the display-all button to a ClickDispatcher.
 */
package app.guide.browser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.FragmentEventHandler;
import app.diff.ContentDiffItem;
import app.guide.poi.ClickDispatcher;
import app.itinerary.viewholder.ToggleItemViewHolder;
import app.list2.ItemListController;
import app.prefs.UserPrefs;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

import ui.listadapter.Consumer2;

import ui.viewholder.BaseViewHolder;

public abstract class SubjectListFragment extends ItemListController<Void, ContentDiffItem, BaseViewHolder, Consumer2, RecyclerView> {
    /**
     * Starts true and is overwritten from preferences in onViewCreated, where true is also the
     * default.
     */
    public boolean displayAllParam = true;

    public abstract void onSubjectClicked(ContentDiffItem item);

    public abstract void onDisplayAll();

    @Override
    public final Consumer2 createEventSource() {
        return new FragmentEventHandler(this, 2);
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 dispatcher) {
        // Every row uses the same layout whatever the viewType.
        return new ToggleItemViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item_navigation_subject_selection), dispatcher);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_browser_category_dialog;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-read each time the view is created, so a changed preference is picked up when the
        // view is rebuilt.
        displayAllParam = UserPrefs.getInstance(getContext()).getBoolean("DISPLAY_ALL_PARAM", true);
        view.findViewById(R.id.displayAllBtn).setOnClickListener(new ClickDispatcher(this, 12));
    }
}
