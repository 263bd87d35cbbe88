/*
 * Mutable state for one item, made up of a fixed kind, a count, a selection flag and a coordinate.
 */
package state;

import geo.GeoCoordinate;

public final class ItemState {
    public final int kind;
    public int count;
    public boolean selected;
    public GeoCoordinate details;


    public ItemState(int kind) {
        this.kind = kind;
    }
}
