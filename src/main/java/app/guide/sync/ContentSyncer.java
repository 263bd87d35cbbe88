package app.guide.sync;

import java.util.List;

/**
 * One camera entry of an enumeration: the ids it is made of and its shared info, if any.
 */
public final class ContentSyncer {
    public final List cameraIds;
    public final Object info;

    public ContentSyncer(List cameraIds, Object info) {
        this.cameraIds = cameraIds;
        this.info = info;
    }

    @Override
    public String toString() {
        return "Camera" + this.cameraIds;
    }
}
