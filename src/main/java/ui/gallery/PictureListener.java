package ui.gallery;

/**
 * This defines a standard listener for picture navigation states.
 */
public interface PictureListener {
    /**
     * Called when the current picture of the navigator changes.
     * @param picture the current picture
     */
    void onPictureChanged(PictureItem picture);
}
