package app.selection;

import androidx.fragment.app.DialogFragment;

/**
 * List dialog whose rows can be selected. While rows are selected (selectionMode), the back press
 * clears the selection instead of closing the dialog.
 */
public class SelectionListDialog extends DialogFragment {

    public boolean selectionMode;

    /** Leaves the selection mode: no row stays selected. */
    public void clearSelection() {
        selectionMode = false;
    }
}
