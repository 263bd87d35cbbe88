package app.dialog;

/**
 * Callback interface for dialog item selection.
 */
public interface ItemSelectionListener {
    /**
     * Takes the index of the chosen item.
     */
    void onItemSelected(int itemIndex);
}
