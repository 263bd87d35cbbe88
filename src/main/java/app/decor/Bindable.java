package app.decor;

/**
 * Marks a row holder that draws its own separation: SpacingDecoration draws no divider under it.
 */
public interface Bindable {
}
