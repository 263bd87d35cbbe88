package journal3;

import app.jobs.JobTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import journal5.JournalAlbumDialog;

/**
 * Row actions of the journal list: a tap on a picture opens the journal's album at it, the delete button removes the
 * entry (JobTask kind 22 flags it removed, then the list and the publish button refresh).
 */
public final class JournalDialogs {
    public final JournalFragment fragment;

    public JournalDialogs(JournalFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A tap on a picture opens the album of the journal's pictures at it (JournalAlbumDialog, whose layout holds
     * the JournalAlbumFragment; "KY_JEIDLOCAL1" is the entry shown first), as a tap on a video opens its player.
     */
    public final void showDialog(String entryId) {
        if (TripHelper.isFragmentUnavailable(fragment) || entryId == null) return;
        JournalAlbumDialog album = new JournalAlbumDialog();
        album.setStyle(0, com.globus.avalon.guides.R.style.m_theme_top_white_bottom_white);
        android.os.Bundle args = new android.os.Bundle();
        args.putString("KY_JEIDLOCAL1", entryId);
        album.setArguments(args);
        album.show(fragment.getChildFragmentManager(), JournalAlbumDialog.class.toString());
    }

    public final void startImport(String entryId) {
        if (TripHelper.isFragmentUnavailable(fragment) || entryId == null) return;
        TaskExecutor.runOnDiskThread(new JobTask(this, entryId, false, 22));
    }
}
