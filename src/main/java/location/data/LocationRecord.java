/*
 * Value object pairing a kind number with a Location. Two records are equal when both fields
 * match, and the hash is consistent with that. toString prints the class name followed by labelled
 * fields in brackets.
 */
package location.data;

import android.location.Location;

import java.util.Objects;

import format.SqlFormatter;

public final class LocationRecord extends SqlFormatter {

    public final int kind;
    public final Location location;

    public LocationRecord(int kind, Location location) {
        super(0);
        this.kind = kind;
        this.location = location;
    }

    @Override
    public final boolean equals(Object obj2) {
        if (obj2 instanceof LocationRecord) {
            LocationRecord other = (LocationRecord) obj2;
            if (this.kind == other.kind && Objects.equals(this.location, other.location)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Records that are equal get equal hashes, and a null location hashes as 0. For example,
        // kind 2 with a null location gives 0 + 2 * 31 = 62.
        return Objects.hashCode(this.location) + (this.kind * 31);
    }

    @Override
    public final String toString() {
        Integer num = this.kind;
        Object[] objArr = {num, this.location};
        String[] split;
        // The label string "a;b" splits into two names that are matched by index with objArr, so
        // the output reads a=kind, b=location.
        if ("a;b".length() == 0) {
            split = new String[0];
        } else {
            split = "a;b".split(";");
        }
        StringBuilder b2 = new StringBuilder();
        SqlFormatter.appendClassName(LocationRecord.class, b2, "[");
        for (int i2 = 0; i2 < split.length; i2++) {
            b2.append(split[i2]);
            b2.append("=");
            b2.append(objArr[i2]);
            // The separator goes only between entries, never after the last one.
            if (i2 != split.length - 1) {
                b2.append(", ");
            }
        }
        b2.append("]");
        return b2.toString();
    }
}
