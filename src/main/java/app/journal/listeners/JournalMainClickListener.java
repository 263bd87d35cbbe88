/*
 * Handles three journal-screen events for one fragment. A swipe refresh calls refreshJournal. An
 * item click starts TripDataTask on the IO thread for the clicked journal. An image result starts
 * a GuideTask on the disk thread after turning on the refresh spinner.
 */
package app.journal.listeners;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velbevik.view.journal.main.JournalMainFragment;

import app.guide.task.GuideTask;

import app.itinerary2.TripDataTask;

import result.ActivityResultParcel;
import result.Callback2;

import app.task.TaskExecutor;

import app.util3.StringUtils;

import app.widget.ItemClickListener;

public final class JournalMainClickListener implements SwipeRefreshLayout.OnRefreshListener, ItemClickListener, Callback2 {

    public final JournalMainFragment fragment;
    public final int mode;
    public JournalMainClickListener(JournalMainFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onResult(Object obj) {
        switch (mode) {
            // Mode 2 expects an activity result. Only RESULT_OK proceeds, and the image URI then
            // comes from StringUtils.getImageUri rather than from the result.
            case 2: {
                ActivityResultParcel result = (ActivityResultParcel) obj;
                if (result.resultCode == Activity.RESULT_OK) {
                    Uri uri = StringUtils.getImageUri(fragment.getContext());
                    fragment.refreshLayout.setRefreshing(true);
                    TaskExecutor.runOnDiskThread(new GuideTask(fragment, uri, 17));
                }
                break;
            }
            default: {
                // Other modes expect the callback value itself to be the image Uri.
                Uri b = (Uri) obj;
                fragment.refreshLayout.setRefreshing(true);
                TaskExecutor.runOnDiskThread(new GuideTask(fragment, b, 17));
                break;
            }
        }
    }

    @Override
    public void onItemClick(View view) {
        // The clicked view's id is used as the journal id, so item views must carry their journal
        // id as their view id.
        final int journalId = view.getId();
        TaskExecutor.runOnIoThread(new TripDataTask(journalId, 3, fragment));
    }

    @Override
    public void onRefresh() {
        fragment.refreshJournal();
    }
}
