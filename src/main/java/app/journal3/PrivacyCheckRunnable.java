package app.journal3;

import android.widget.RadioGroup;

import app.poi2.TripJournal;

import com.globus.avalon.guides.R;

/**
 * Checks the privacy button of the journal: privacy 0 is private, anything else public.
 */
public final class PrivacyCheckRunnable implements Runnable {
    public final TripJournal journal;
    public final RadioGroup radioGroup;

    public PrivacyCheckRunnable(TripJournal journal, RadioGroup radioGroup) {
        this.journal = journal;
        this.radioGroup = radioGroup;
    }

    @Override
    public void run() {
        radioGroup.check(journal.privacy == 0 ? R.id.privateJournalRB : R.id.publicJournalRB);
    }
}
