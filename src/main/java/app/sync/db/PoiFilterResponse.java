package app.sync.db;

import android.content.Context;

import app.database.GuideRepository;
import app.database.TripDatabase;

/** The stored download state of one subject's POI files. */
public final class PoiFilterResponse {
    private PoiFilterResponse() {
    }

    /**
     * Forgets the subject's downloaded files (of one city when cityId is positive), so its POIs
     * are fetched again by the next sync.
     */
    public static void removeSubject(int cityId, int subjectId, GuideRepository repository) {
        TripDatabase db = TripDatabase.getInstance((Context) repository.helper.context);
        if (cityId > 0) {
            db.deleteRows("ZDATADOWNLOAD", "ZSUBJECT=? AND ZCITYID=?", new String[]{String.valueOf(subjectId), String.valueOf(cityId)});
        } else {
            db.deleteRows("ZDATADOWNLOAD", "ZSUBJECT=?", new String[]{String.valueOf(subjectId)});
        }
    }
}
