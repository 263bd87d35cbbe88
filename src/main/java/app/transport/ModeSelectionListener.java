package app.transport;

/**
 * Implemented by the parent fragment or the activity hosting TransportModeFragment.
 */
public interface ModeSelectionListener {
    /**
     * Invoked when a transportation mode is selected.
     * @param mode Selected mode (1 = walk, 2 = subway, 3 = car)
     */
    void onModeSelected(int mode);
}
