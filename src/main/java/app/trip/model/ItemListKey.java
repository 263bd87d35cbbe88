/*
 * Value key that pairs a PriceFormatter header with an ArrayList of entries. equals and hashCode
 * cover both parts, so keys over an equal header and an equal list match. toString prints them as
 * a=header and b=entries after the prefix SqlFormatter.appendClassName writes.
 */
package app.trip.model;

import app.poi2.PriceFormatter;

import format.SqlFormatter;

import java.util.ArrayList;

public final class ItemListKey extends SqlFormatter {
    public final ArrayList entries;
    public final PriceFormatter header;

    public ItemListKey(PriceFormatter header, ArrayList arrayList) {
        super(0);
        this.header = header;
        this.entries = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ItemListKey)) {
            return false;
        }
        ItemListKey itemListKey = (ItemListKey) obj;
        // header and entries must be non-null; a null header on this side throws
        // NullPointerException.
        return this.header.equals(itemListKey.header) && this.entries.equals(itemListKey.entries);
    }

    @Override
    public final int hashCode() {
        // Example: entries hash 5 and header hash 2 give 5 + 2 × 31 = 67.
        return this.entries.hashCode() + (this.header.hashCode() * 31);
    }

    @Override
    public final String toString() {
        Object[] objArr = {this.header, this.entries};
        // Splitting "a;b" yields the two labels "a" and "b", which are paired with objArr by
        // index.
        String[] split = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder sb = new StringBuilder();
        SqlFormatter.appendClassName(ItemListKey.class, sb, "[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
