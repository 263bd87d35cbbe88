package app.scroll;

/**
 * A saved scroll state of the trip screen: the collapsing header's progress (offset) and the first
 * visible row of the list (position).
 */
public final class ScrollInfo {
    public final float offset;
    public final int position;

    public ScrollInfo(float offset, int position) {
        this.offset = offset;
        this.position = position;
    }
}
