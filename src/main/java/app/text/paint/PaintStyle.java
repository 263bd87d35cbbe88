package app.text.paint;

/** The values of Paint.Style, by the same names. */
public enum PaintStyle {
    FILL, STROKE, FILL_AND_STROKE
}
