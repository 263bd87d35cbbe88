/*
 * An abstract coordinate base with an optional timestamp; when it is unset, getTimestamp returns
 * the current time on each call, never null.
 */
package app.poi2;

import androidx.annotation.NonNull;

import geo.GeoCoordinate;

import java.time.OffsetDateTime;

public abstract class TimestampedModel extends GeoCoordinate {

    public OffsetDateTime timestamp;


    @NonNull
    public final OffsetDateTime getTimestamp() {
        return (timestamp == null) ? OffsetDateTime.now() : timestamp;
    }
}
