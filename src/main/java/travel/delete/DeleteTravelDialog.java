/*
 * A dialog with two rows: id 12 deletes the trip and id 22 deletes guides and maps. Row 12 gets a
 * destructive background through its view type. Choosing it logs and opens a confirmation through
 * d_2.Q with request code 59100, and the negative-button callback for that code starts
 * BackgroundTask with 9 on the IO thread. Choosing row 22 logs and starts JournalTaskCallback with
 * 3. The progress bar view is looked up after creation and released on destroy.
 */
package travel.delete;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseTripDelegate;
import app.ar.TextHolder;
import app.journal.sync.JournalTaskCallback;
import browser.BackgroundTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger2;

import com.globus.avalon.guides.R;
import com.bumptech.glide.d_2;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;

import ui.viewholder.BaseViewHolder;

public class DeleteTravelDialog extends BaseTripDelegate<Void, DeleteItem> {

    /**
     * The same code is passed to d_2.Q and checked in onNegativeBtnClick, so the two must stay
     * equal.
     */
    private static final int DELETE_DIALOG_ID = 59100;

    public View progressBar;

    @Override
    public final int getItemViewTypeForId(long id) {
        // The view type equals the row id for 12, and any other id maps to 22.
        return id == 12 ? 12 : 22;
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 clickListener) {
        View view = TripHelper.inflateViewInGroup(parent, R.layout.recycler_view_dialog_icon_text_row);

        if (viewType == 12) {
            view.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection_destructive);
        }

        return new TextHolder(1, view, clickListener);
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        int id = ((DeleteItem) item).id;

        if (id == 12) {
            AnalyticsLogger2.logUserAction(getContext(), "Delete-travel");
            d_2.Q(DELETE_DIALOG_ID,
                    getString(R.string.Delete),
                    getString(R.string.Cancel),
                    getString(R.string.Do_you_want_to_remove_this_trip__), null, "loading", true, true, this);

            return;
        }

        // Ids other than 12 and 22 are ignored.
        if (id != 22) {
            return;
        }

        AnalyticsLogger2.logUserAction(getContext(), "Delete-travel-data");
        TaskExecutor.runOnIoThread(new JournalTaskCallback(3, this, false));
    }

    @Override
    public final void onNegativeBtnClick(int requestCode, String tag, Object data) {
        if (requestCode == DELETE_DIALOG_ID) {
            // Only the callback for this dialog's own request code starts the background task.
            TaskExecutor.runOnIoThread(new BackgroundTask(this, 9));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.recycler_view_dialog_center_card_waiting;
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        progressBar = root.findViewById(R.id.waitingProgressBar);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the field stops the dialog from holding the view after it is destroyed.
        progressBar = null;
    }

    @Override
    public final List getDataList() {
        List list = new ArrayList();
        // These ids are the ones getItemViewTypeForId and onItemSelected test for.
        list.add(new DeleteItem(12, getString(R.string.Delete)));
        list.add(new DeleteItem(22, getString(R.string.Delete_guides_and_maps)));
        return list;
    }
}
