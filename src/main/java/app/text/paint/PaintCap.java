package app.text.paint;

/** The values of Paint.Cap, by the same names. */
public enum PaintCap {
    BUTT, ROUND, SQUARE
}
