/*
 * Wraps a LocalDate for use as a map or set key. Two keys match when both dates are null or the
 * dates are isEqual, and the hash comes from the date alone.
 */
package app.model4;

import java.time.LocalDate;
import java.util.Objects;

public final class DatedKey {

    public DatedKey(LocalDate date) {
        this.date = date;
    }

    @Override
    public final boolean equals(Object other) {
        if(other != null) {
            Class otherClass = other.getClass();
            if(DatedKey.class == otherClass) {
                LocalDate otherDate = ((DatedKey) other).date;
                LocalDate ownDate = this.date;
                if(ownDate == null) {
                    if(otherDate == null) {
                        return true;
                    }
                } else if(otherDate != null) {
                    return ownDate.isEqual(otherDate);
                }
                return false;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.date});
    }

    public final LocalDate date;

    /**
     * Mutable and left out of equals and hashCode, so changing it never moves a key within a hash
     * map.
     */
    public int index;
}
