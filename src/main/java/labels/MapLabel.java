package labels;

/**
 * A text label placed on the map canvas at (x, y). The text and both paints are looked up by id in
 * BPlusFormFields; a primary paint id of -1 means the label has no first pass.
 */
public final class MapLabel {
    public int primaryPaintId = -1;
    public int secondaryPaintId;
    public int textId;
    public double x;
    public double y;
}
