package app.records;

import app.sync.db.Poi;

/** A POI row as imported from the backend, with its description text (HTML) beside it. */
public class PoiRecord extends Poi {
    public String description;

    public PoiRecord() {
    }
}
