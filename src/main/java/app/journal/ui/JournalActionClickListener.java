/*
 * Routes clicks on media journal cards the same three ways: code 0 shows the entry's dialog, 1
 * starts an import, and any other value queues a task on the IO thread for the bound file.
 */
package app.journal.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.task.TaskExecutor;

import app.support.TripHelper;

import app.util3.AppUtils;

import app.tasks2.MultiPurposeTask;

import journal3.JournalDialogs;

public final class JournalActionClickListener implements View.OnClickListener {
    public final JournalDialogs callbacks;
    public final int action;

    public final JournalMediaViewHolder holder;

    public JournalActionClickListener(JournalMediaViewHolder holder, JournalDialogs callbacks, int action) {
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
                // Only the file name is taken from the holder, and the note argument is passed as
                // null.
                final String filename = holder.imageFileName;

                FragmentActivity activity = callbacks.fragment.getActivity();

                // Nothing is queued when the fragment's activity is unavailable or the file name
                // is blank.
                if (!TripHelper.isFragmentActivityUnavailable(activity) && !AppUtils.isBlank(filename)) {
                    TaskExecutor.runOnIoThread(new MultiPurposeTask(activity, filename, null, false, 8));
                }
            }
        }
    }
}
