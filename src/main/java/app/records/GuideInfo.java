package app.records;

import app.sync.db.PoiStatus;
import app.util3.AppUtils;

/** A guide of a trip, known by its SKU. */
public final class GuideInfo {
    public String sku;
    /** The guide belongs to the user's voyage (its data comes with the trip). */
    public boolean isVoyage;
    /** Only the guide's free content may be downloaded. */
    public boolean restricted;

    public GuideInfo() {
    }

    /**
     * True for a guide whose content lives in other guides (the ghost city and the shared
     * "avalon_guides" guide): it has no database or maps of its own.
     */
    public boolean hasSubGuides() {
        return AppUtils.isBlank(sku) || "ghost_city".equalsIgnoreCase(sku) || "avalon_guides".equals(sku);
    }

    /** The download status the sync steps carry for this guide. */
    public PoiStatus toStatus() {
        PoiStatus status = new PoiStatus();
        status.guideName = sku;
        status.isTransport = isVoyage;
        return status;
    }
}
