package model;

import app.poi2.PointOfInterest2;

/**
 * A point of interest with a display label and selection flag.
 */
public final class ItemState extends PointOfInterest2 {

    public String label;

    public boolean selected;

    /** True while the item waits for a pending update. */
    public boolean updating;

    /** The visit row id; -88 when no stop was found (an item without a position of its own). */
    public int id;

    /** Whether the stop's rating column holds a rating. */
    public boolean hasRating;

    /** The picture name of the stop ("name" of a "name###index" picture value). */
    public String pictureName;

    /** The picture index of the stop ("index" of a "name###index" value), -1 when none. */
    public int pictureIndex;

    /** The trip day the stop belongs to. */
    public int dayNumber;

    /** The period type of the stop's visit. */
    public int periodType;

    /** Where the state was built (1 = the itinerary's current stop). */
    public int origin;

    /** The name of the stop's city area. */
    public String cityAreaName;

    /** The stop's picture cursor value. */
    public String pictureCursor;

    /** True for a visit kept only on this device. */
    public boolean local;
}
