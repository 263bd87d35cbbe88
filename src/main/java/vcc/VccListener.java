package vcc;

/**
 * A parent fragment or activity that opens the media of a VCC chosen in VccSelectDialogFragment.
 */
public interface VccListener {
    void openMedia(VccItem item);
}
