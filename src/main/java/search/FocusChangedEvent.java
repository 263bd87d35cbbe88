package search;

/**
 * The trip search field gained (true) or lost (false) the focus.
 */
public final class FocusChangedEvent {
    public final boolean hasFocus;

    public FocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }
}
