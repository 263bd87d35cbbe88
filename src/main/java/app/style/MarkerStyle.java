package app.style;

/**
 * Drawing style shared by the AR map markers; MapMarker.defaultStyle holds the one in use, none
 * while no style is set.
 */
public final class MarkerStyle {
}
