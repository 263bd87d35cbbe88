package app.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The interface Location listener.
 */
public interface LocationListener {

    /**
     * On location received.
     *
     * @param positionID  the position id
     * @param location the location
     */
    void onLocationReceived(final int positionID, @Nullable final Location location);

    /**
     * On location waiting start.
     *
     * @param positionID the position id
     */
    void onLocationWaitingStart(final int positionID);

    /**
     * On location waiting end.
     *
     * @param positionID the position id
     */
    void onLocationWaitingEnd(final int positionID);

    /**
     * On location out of bound.
     *
     * @param positionID  the position id
     * @param location the location
     */
    void onLocationOutOfBound(final int positionID, @NonNull final Location location);
}
