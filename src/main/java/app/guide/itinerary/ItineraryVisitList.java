/*
 * Replaces CityAreaFragment's items with accommodation subjects, a private place entry and a
 * favorites entry, in that order. Each accommodation row is read by column index and wrapped in a
 * cancellable RoomItem, and its selected flag is ORed into a running value. That value becomes the
 * favorites entry's flag. When no accommodation rows exist, the value instead comes from whether
 * the active-POI query returns a first value above zero.
 */
package app.guide.itinerary;

import android.database.Cursor;

import com.globus.avalon.guides.R;

import java.util.ArrayList;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.document.model.RoomItem;
import app.poi2.GuideSubjectItem;
import app.poi2.GuideQueries;
import app.util3.AppUtils;

public class ItineraryVisitList
extends CityAreaFragment {

    @Override
    public final ArrayList getItems() {
        ArrayList items = new ArrayList();
        TripDatabase database = getDatabase();
        ArrayList<GuideSubjectItem> accomodationSubjects = new ArrayList<>();

        try (Cursor cursor = GuideSubjectItem.queryAccommodationSubjects(database)) {
            while (cursor != null && cursor.moveToNext()) {
                GuideSubjectItem accomRes = new GuideSubjectItem();
                // Columns are read by position: 0 name, 1 colour string, 2 symbol, 3 subject id, 4
                // a count where anything above zero means selected.
                accomRes.name = cursor.getString(0);
                accomRes.rank = 0;
                accomRes.color = AppUtils.parseColorOr(0, cursor.getString(1));
                accomRes.symbol = cursor.getString(2);
                accomRes.subjectId = cursor.getInt(3);
                accomRes.selected = cursor.getInt(4) > 0;
                accomodationSubjects.add(accomRes);
            }
        } catch (Throwable th) {
        }

        boolean selected = false;
        for (GuideSubjectItem subject : accomodationSubjects) {
            RoomItem roomItem = new RoomItem(subject, true);
            roomItem.isCancellable= true;
            items.add(roomItem);
            selected |= subject.selected;
        }

        items.add(new RoomItem(2350005, "=", getString(R.string.Private_Place), true));

        // With no accommodation rows selected is always still false, so the fallback query runs
        // exactly when the list is empty.
        if(!selected && accomodationSubjects.size()<1){
            String q = GuideQueries.getActivePoiSql;
            DatabaseAccessor da = getDatabase();
            try(Cursor c = da.rawQuery2(q, null)){
                if(c!=null && c.moveToFirst() && c.getInt(0)>0){
                    selected = true;
                }
            }
            catch (Throwable t){
                selected = false;
            }
        }

        // The flag is true if any accommodation row was selected or, with none, if the fallback
        // query found a positive count.
        items.add(new RoomItem(2350006, "9", getString(R.string.Favorites), selected));
        return items;
    }
}
