package app.text.paint;

/** The values of Paint.Align, by the same names. */
public enum PaintAlign {
    LEFT, CENTER, RIGHT
}
