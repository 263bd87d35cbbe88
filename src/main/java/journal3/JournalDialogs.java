package journal3;

import app.jobs.JobTask;
import app.journal5.JournalNoteDialog;
import app.support.TripHelper;
import app.task.TaskExecutor;

/**
 * Row actions of the journal list: a tap opens the entry's editor, the delete button removes the
 * entry (JobTask kind 22 flags it removed, then the list and the publish button refresh).
 */
public final class JournalDialogs {
    public final JournalFragment fragment;

    public JournalDialogs(JournalFragment fragment) {
        this.fragment = fragment;
    }

    public final void showDialog(String entryId) {
        if (TripHelper.isFragmentUnavailable(fragment) || entryId == null) return;
        JournalNoteDialog.showEditor(fragment.getChildFragmentManager(), entryId);
    }

    public final void startImport(String entryId) {
        if (TripHelper.isFragmentUnavailable(fragment) || entryId == null) return;
        TaskExecutor.runOnDiskThread(new JobTask(this, entryId, false, 22));
    }
}
