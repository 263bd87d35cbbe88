/*
 * Loads the journal entry to show for a place id, together with that place's details when the
 * entry has to be built from them. load first tries an existing note for the place. If there is
 * none, it builds a new entry from the place details, and if those are missing too, an empty
 * entry, each new one tied to the main journal. The result is returned as an EntryPair. Automatic
 * refresh is turned off, so loading happens only when requested.
 */
package app.loaders;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import app.database.TripDatabase;

import app.model4.GuideEntry;

import app.poi2.JournalQueries;
import app.poi2.PointOfInterest2;
import app.poi2.TripJournal;

import app.viewmodel15.BaseLoadViewModel;

public class EntryLoader extends BaseLoadViewModel {
    public EntryLoader(Application app) {
        super(app);
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public final Object load(Context context, Object id) {
        TripDatabase database = TripDatabase.getInstance(context);
        GuideEntry guideEntry = null;
        PointOfInterest2 placeData = null;
        // Only positive ids are looked up as notes. The id must be an Integer, since it is cast
        // here and unboxed again below.
        if ((int)id > 0) {
            try (Cursor cur = JournalQueries.queryNotesForPoi((int)id, database)) {
                if (cur != null) {
                    // Only the first matching row is used. Any failure while querying, reading or
                    // closing the cursor is rethrown unchecked.
                    if (cur.moveToFirst()) {
                        guideEntry = JournalQueries.fromCursor(cur, database.context);
                    }
                }
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }
        if (guideEntry == null) {
            // Reached when no note was found, including for ids of zero or less. placeData stays
            // null in the pair whenever an existing note was found.
            placeData = PointOfInterest2.loadPoiDetails((Integer)id, database);
            if (placeData != null) {
                guideEntry = new GuideEntry(placeData, 2, TripJournal.loadMainJournal(true, database).localId);
                guideEntry.loadAddress(context);
            }
        }
        // Final fallback when there is neither a note nor place details, so the returned pair
        // never holds a null entry.
        if (guideEntry == null) {
            guideEntry = new GuideEntry(2, TripJournal.loadMainJournal(true, database).localId);
            guideEntry.loadAddress(context);
        }
        return new EntryPair(guideEntry, placeData);
    }
}
