package itinerary;

import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;

/** The itinerary's visits for the POI pager. */
public final class ItineraryQueries {
    private ItineraryQueries() {
    }

    /**
     * One row per POI visited in the voyage within the city, in itinerary order (day, period,
     * order in the period), with the day and period of its first visit. The map's list
     * ({@code forMap}) keeps only POIs with a position; the itinerary's list keeps them all.
     */
    public static Cursor queryVisits(int voyageId, int cityId, boolean withBasicInformations, boolean forMap,
                                     boolean forItinerary, TripDatabase db) {
        return db.rawQuery2(" SELECT ZPOI.Z_PK AS _id, ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP, ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE, "
                + DatabaseAccessor.selectPictureFilename() + " AS ZA_ZPICTURE,"
                + " MIN(ZVISIT.ZDAYNUMBER) AS ZVISIT_ZDAYNUMBER, ZVISIT.ZPERIODTYPE AS ZVISIT_ZPERIODTYPE"
                + " FROM ZTI_VISIT_RELATION JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK"
                + " JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal"
                + " LEFT JOIN zsubject ON ZPOI.zsubject=zsubject.zidmtrip"
                + " LEFT JOIN zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip"
                + " WHERE ZTI_VISIT_RELATION.ZVOYAGEID=? AND ZPOI.ZCITY=?"
                + (forMap ? " AND NOT (ifnull(ZPOI.ZLATITUDE,0)=0 AND ifnull(ZPOI.ZLONGITUDE,0)=0)" : "")
                + " GROUP BY ZPOI.Z_PK ORDER BY ZVISIT_ZDAYNUMBER, ZVISIT.ZPERIODTYPE, ZVISIT.ZORDERINPERIOD",
                new String[]{String.valueOf(voyageId), String.valueOf(cityId)});
    }
}
