/*
 * Loads the guide entry for a PoiRequest. An entry found by the request's id is returned as is.
 * Otherwise a new type-2 entry is created under the main journal, stamped with the current time.
 * If any step throws, a placeholder entry with a fresh local id is returned instead. Automatic
 * refresh is turned off.
 */
package app.poi3;

import android.app.Application;
import android.content.Context;

import app.database.TripDatabase;
import app.model4.GuideEntry;
import app.poi2.JournalQueries;
import app.poi2.TripJournal;
import app.util3.AppUtils;
import app.viewmodel15.BaseLoadViewModel;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

public class PoiDetailLoader extends BaseLoadViewModel {

    public PoiDetailLoader(Application application) {
        super(application);
    }

    @Override
    public final boolean shouldAutoRefresh() {
        return false;
    }

    @Override
    public final Object load(Context context, Object requestId) {
        // The cast is outside the try, so a request of another type throws to the caller instead
        // of producing the placeholder.
        PoiRequest request = (PoiRequest) requestId;
        try {
            GuideEntry poi = JournalQueries.getEntryById(request.poiId, TripDatabase.getInstance(context));
            if (poi != null) {
                return poi;
            }
            // A null journal from loadMainJournal fails here with an exception, which routes to
            // the placeholder.
            GuideEntry poi2 = new GuideEntry(2, TripJournal.loadMainJournal(true, TripDatabase.getInstance(context)).localId);
            // withOffsetSameLocal keeps the wall-clock time and only relabels the offset, so
            // 14:30+02:00 becomes 14:30Z, not 12:30Z.
            poi2.setTime(OffsetDateTime.now().withOffsetSameLocal(ZoneOffset.UTC));
            poi2.loadAddress(context);
            return poi2;
        } catch (Exception e) {
            // The placeholder sets its id-like fields to -1, its text fields to empty, and ordinal
            // to 2. Its loadAddress call runs inside the catch, so an exception there reaches the
            // caller.
            GuideEntry poi3 = new GuideEntry();
            poi3.type = -1;
            poi3.guid = AppUtils.generateLocalId();
            poi3.title = "";
            poi3.description = "";
            poi3.videoUrl = "";
            poi3.category = "";
            poi3.sortOrder = -1;
            poi3.cityId = -1;
            poi3.typeId = -1;
            poi3.source = null;
            poi3.parentId = -1;
            poi3.notes = "";
            poi3.flags = 0;
            poi3.ordinal = 2;
            poi3.loadAddress(context);
            return poi3;
        }
    }

}
