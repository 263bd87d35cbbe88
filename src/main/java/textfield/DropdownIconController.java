package textfield;

/**
 * A text field's dropdown icon: it follows the field's focus, and a dropdown requested while the
 * field had no focus waits in dropdownPending.
 */
public abstract class DropdownIconController {

    public boolean editTextFocused;

    public boolean dropdownPending;

    public abstract void refreshState();

    public abstract void setDropdownShown(boolean shown);
}
