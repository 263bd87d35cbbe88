/*
 * Turns a click on an image journal card into one of three actions, picked by a code fixed at
 * construction: 0 shows the entry's dialog, 1 starts an import, and any other value queues a task
 * on the IO thread.
 */
package app.journal.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.task.TaskExecutor;

import app.support.TripHelper;

import app.util3.AppUtils;

import app.tasks2.MultiPurposeTask;

import journal3.JournalDialogs;

public final class ActionClickListener implements View.OnClickListener {
    public final JournalDialogs callbacks;
    public final JournalImageViewHolder holder;
    public final int action;

    public ActionClickListener(JournalImageViewHolder holder, JournalDialogs callbacks, int action) {
        this.action = action;
        this.holder = holder;
        this.callbacks = callbacks;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0 -> {
                callbacks.showDialog(holder.localId);
            }
            case 1 -> {
                callbacks.startImport(holder.localId);
            }
            default -> {
                // Path and note are read from the holder at click time, so they belong to the
                // entry that was bound most recently.
                final String path = holder.imageFileName;
                final String note = holder.text;

                FragmentActivity activity = callbacks.fragment.getActivity();

                // When the path is blank or the activity is unavailable, the click does nothing.
                if (!TripHelper.isFragmentActivityUnavailable(activity) && !AppUtils.isBlank(path)) {
                    TaskExecutor.runOnIoThread(new MultiPurposeTask(activity, path, note, false, 8));
                }
            }
        }
    }
}
