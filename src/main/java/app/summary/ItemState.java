/*
 * Pairs a fixed count and source reference with a mutable selected flag that starts false.
 */
package app.summary;

import app.guide.TripItemRef;

public final class ItemState {
    public final TripItemRef source;
    public final int count;
    public boolean selected = false;

    public ItemState(int count, TripItemRef source, int extra) {
        this.count = count;
        this.source = source;
    }
}
