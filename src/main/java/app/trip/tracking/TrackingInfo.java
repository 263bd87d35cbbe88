package app.trip.tracking;

import java.util.Objects;

/**
 * What the trip screen's header shows: the group logo (image folder and file) or, without a logo,
 * the group name, and the traveller's name for the welcome line.
 */
public final class TrackingInfo {
    public boolean visible;
    public String imageFolder;
    public String imageFile;
    public String text;
    public String title;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrackingInfo)) {
            return false;
        }
        TrackingInfo other = (TrackingInfo) o;
        return visible == other.visible && Objects.equals(imageFolder, other.imageFolder)
                && Objects.equals(imageFile, other.imageFile) && Objects.equals(text, other.text)
                && Objects.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(visible, imageFolder, imageFile, text, title);
    }
}
