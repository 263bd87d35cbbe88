package launcher;

import android.app.Activity;

import com.velbevik.view.journal.GuideTripJournalActivity;

/**
 * Opens the trip journal from the check-in screen (kind 0: without closing the current screen).
 */
public final class JournalLauncher implements Runnable {
    public final Activity activity;
    public final int kind;

    public JournalLauncher(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        GuideTripJournalActivity.launchJournal(activity, kind != 0);
    }
}
