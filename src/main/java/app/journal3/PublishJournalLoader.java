/*
 * doInBackground asks TripJournal.loadMainJournal for the main journal from the fragment's trip
 * database; onPostExecute casts its argument to a TripJournal and applies it to the fragment.
 */
package app.journal3;

import app.database.TripDatabase;
import app.parcel.BackgroundTask;
import app.poi2.TripJournal;
import app.support.TripHelper;

/**
 * Loads the main journal for the publish dialog and puts its name in the trip name field.
 */
public final class PublishJournalLoader extends BackgroundTask {
    public final PublishJournalFragment fragment;

    public PublishJournalLoader(PublishJournalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground() {
        return TripJournal.loadMainJournal(true, TripDatabase.getInstance(this.fragment.getContext()));
    }

    @Override
    public final void onPostExecute(Object obj) {
        // Nothing is applied to a fragment that TripHelper reports unavailable.
        if (TripHelper.isFragmentUnavailable(this.fragment)) {
            return;
        }
        TripJournal journal = (TripJournal) obj;
        // Stored even when null; the name field is filled only when there is a journal and the
        // field exists.
        this.fragment.journal = journal;
        if (journal != null && this.fragment.tripNameField != null) {
            this.fragment.tripNameField.replaceText(journal.name);
        }
    }
}
