/*
 * Pairs a camera state with its optional error as a value whose equality and hash cover both
 * fields.
 */
package app.guide.sync;

import java.util.Objects;

/** A camera state with the error that came with it (null when none). */
public final class CameraStateInfo {
    public final CameraState state;
    public final FeatureResult error;

    public CameraStateInfo(CameraState state, FeatureResult error) {
        this.state = state;
        this.error = error;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraStateInfo)) return false;
        CameraStateInfo other = (CameraStateInfo) o;
        // Null errors match each other, while non-null ones match only as the same object, since
        // FeatureResult keeps Object's equals.
        return state == other.state && Objects.equals(error, other.error);
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, error);
    }
}
