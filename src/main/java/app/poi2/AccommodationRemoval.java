package app.poi2;

import java.util.function.Consumer;

import app.database.TripDatabase;

/**
 * Removes an accommodation of the main voyage from the local trip data once the server has
 * deleted it: its voyage item and relation, its nights and its booking row. Runs through
 * TripDatabase.execute, in one transaction.
 */
public final class AccommodationRemoval implements Consumer<TripDatabase> {
    public final int poiId;

    public AccommodationRemoval(int poiId) {
        this.poiId = poiId;
    }

    @Override
    public void accept(TripDatabase db) {
        int segmentId = Accommodation.findSegmentId(poiId, db);
        String[] poi = {String.valueOf(poiId)};
        if (segmentId > 0) {
            String[] segment = {String.valueOf(segmentId)};
            db.deleteRows("ZTI_RELATION", "ZTRIPITEMID=? AND ZTRIPTYPEID=" + com.velbevik.dao.model.container.travel.ItemType.ACCOMMODATION.getId(), segment);
            db.deleteRows("ZTI_ACCOMMODATION", "ZID=?", segment);
        }
        db.deleteRows("ZVISIT", "ZPOI=(SELECT ZIDMTRIP FROM ZPOI WHERE Z_PK=?) AND ZPERIODTYPE=" + app.travel.model.DayPeriod.ACCOMMODATION.id, poi);
        db.deleteRows("ZACCOMMODATION", "ZPOIIDSHARE=(SELECT ZIDSHARE FROM ZPOI WHERE Z_PK=?)", poi);
    }
}
