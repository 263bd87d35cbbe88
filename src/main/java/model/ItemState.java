package model;

import app.poi2.PointOfInterest2;

/**
 * A point of interest with a display label and selection flag.
 */
public final class ItemState extends PointOfInterest2 {

    public String label;

    public boolean selected;

    /** The row type; -88 marks an item without a position of its own. */
    public int itemType;

    /** True while the item waits for a pending update. */
    public boolean updating;
}
