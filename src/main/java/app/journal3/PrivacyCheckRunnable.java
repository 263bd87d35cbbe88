package app.journal3;

import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import app.poi2.TripJournal;

import com.globus.avalon.guides.R;

import visit.dialog.CheckedChangeListener;

/**
 * Checks the privacy button of the journal: privacy 0 is private, anything else public. Then the
 * settings dialog holding the group stores each new choice.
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
        // Attached after check(), so showing the stored privacy does not store it again.
        radioGroup.setOnCheckedChangeListener(new CheckedChangeListener(FragmentManager.findFragment(radioGroup), 1));
    }
}
