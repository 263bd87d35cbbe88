package n00;

/**
 * Listens to an {@link AutofitHelper}'s text size changes; the helper keeps its listeners in its
 * list c, and a view that the helper resizes adds itself there. No caller needs a call back, so it
 * declares no method.
 */
public interface OnTextSizeChangeListener {
}
