package textfield;

/**
 * A text field's clear icon, shown while the field holds text.
 */
public interface ClearIconController {

    boolean shouldShowIcon();

    void updateIcon(boolean show);
}
