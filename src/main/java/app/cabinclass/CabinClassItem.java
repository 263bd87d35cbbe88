/*
 * Immutable row model for one cabin class, holding an id, a display label and whether it is the
 * current choice. Identity, through id, equals and hashCode, rests on the class id alone, while
 * areContentsTheSame also compares the label and the selection flag. A static helper maps the
 * English class names, in any letter case, to localized strings.
 */
package app.cabinclass;

import android.content.Context;

import com.globus.avalon.guides.R;

import java.util.Objects;

import format.SqlFormatter;

import app.util3.AppUtils;

import ui.listadapter.DiffItem;

public final class CabinClassItem extends SqlFormatter implements DiffItem {
    public final int classId;
    public final String label;
    public final boolean selected;

    public CabinClassItem(int classId, String label, boolean selected) {
        super(0);
        this.classId = classId;
        this.label = label;
        this.selected = selected;
    }

    @Override
    public boolean areContentsTheSame(Object obj) {
        if (this == obj) {
            return true;
        }
        // Precondition: obj must be non-null, since obj.getClass() throws on null, unlike the null
        // check in equals below.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CabinClassItem cabinClassItem = (CabinClassItem) obj;
        return this.classId == cabinClassItem.classId && this.selected == cabinClassItem.selected && Objects.equals(this.label, cabinClassItem.label);
    }

    @Override
    public int id() {
        return this.classId;
    }

    // Identity is the class id alone; label and selection are compared by areContentsTheSame.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CabinClassItem cabinClassItem = (CabinClassItem) obj;
        return this.classId == cabinClassItem.classId;
    }

    @Override
    public int hashCode() {
        // Hashes only classId to stay consistent with equals, so two items that differ only in
        // label or selection share a hash.
        return Objects.hash(Integer.valueOf(this.classId));
    }

    @Override
    public String toString() {
        Object[] values = new Object[]{Integer.valueOf(this.classId), this.label, Boolean.valueOf(this.selected)};
        // Names are paired by index with values, giving for example CabinClassItem[a=2, b=Premium
        // Economy, c=true].
        String[] names = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
        StringBuilder builder = new StringBuilder();
        builder.append(CabinClassItem.class.getSimpleName()).append("[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    /**
     * Blank input gives an empty string. The four English names, in any case, give the matching
     * localized string, so "business class" yields R.string.Business_Class. Any other text is
     * returned unchanged.
     */
    public static String translateClassName(Context context, String str) {
        if (AppUtils.isBlank(str)) {
            return "";
        }
        if ("Economy".equalsIgnoreCase(str)) {
            return context.getString(R.string.Economy);
        }
        if ("Premium Economy".equalsIgnoreCase(str)) {
            return context.getString(R.string.Premium_Economy);
        }
        if ("Business Class".equalsIgnoreCase(str)) {
            return context.getString(R.string.Business_Class);
        }
        return "First Class".equalsIgnoreCase(str) ? context.getString(R.string.First_Class) : str;
    }
}
