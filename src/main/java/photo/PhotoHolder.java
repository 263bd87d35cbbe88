package photo;

/**
 * The picture of a POI row: its image controller (an app.image.ImageViewController) and whether
 * the current row's picture has loaded.
 */
public final class PhotoHolder {
    public Object imageController;
    public boolean loaded;

    public PhotoHolder() {
    }
}
