/*
 * Holds a point's closed flag and the color it is shown in.
 */
package app.guide.poi;

public final class StatusResult {
    public Integer color;
    public Boolean closed;
}
