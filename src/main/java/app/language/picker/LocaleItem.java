/*
 * An immutable list row that pairs a Locale with a flag for the current one and carries an id for
 * list diffing.
 */
package app.language.picker;

import java.util.Locale;
import java.util.Objects;

import ui.listadapter.DiffItem;

public final class LocaleItem implements DiffItem {
    public final int itemId;
    public final Locale locale;
    public final boolean isCurrent;

    public LocaleItem(int i, Locale locale, boolean z) {
        this.itemId = i;
        this.locale = locale;
        this.isCurrent = z;
    }

    /**
     * Contents match when both the locale and isCurrent match. itemId is left out, so rows with
     * different ids but the same locale and flag count as the same content.
     */
    @Override
    public final boolean areContentsTheSame(Object obj) {
        if (LocaleItem.class != obj.getClass()) {
            return false;
        }
        LocaleItem localeItem = (LocaleItem) obj;
        if (this.isCurrent == localeItem.isCurrent && this.locale.equals(localeItem.locale)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the same two fields as areContentsTheSame, and a null argument gives false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null || LocaleItem.class != obj.getClass()) {
            return false;
        }
        LocaleItem localeItem = (LocaleItem) obj;
        if (this.isCurrent == localeItem.isCurrent && this.locale.equals(localeItem.locale)) {
            return true;
        }
        return false;
    }

    /**
     * Hashes the fields that equals compares, so equal items hash alike.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(this.locale, Boolean.valueOf(this.isCurrent));
    }

    /**
     * Diffing uses this id to match rows, separately from the content check.
     */
    @Override
    public final int id() {
        return this.itemId;
    }
}
