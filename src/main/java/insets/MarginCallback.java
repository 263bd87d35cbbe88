package insets;

/** Applies a view's margins once the window insets are known; UiTask kind 3 runs it. */
public interface MarginCallback {
    void apply();
}
