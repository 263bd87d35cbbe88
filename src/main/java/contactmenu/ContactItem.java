/*
 * Immutable list row for one contact entry or one section header in the contact menu, built by
 * ContactMenuDialog from contact JSON. All fields are set once in the constructors.
 * areContentsTheSame and hashCode cover every field, so list diffing can tell when a row with the
 * same identity has changed what it shows.
 */
package contactmenu;

import app.list2.ListItem;

import java.util.Objects;

public final class ContactItem extends ListItem {
    public final String method;
    public final String label;
    public final String type;
    public final boolean first;
    public final String title;
    public final String icon;
    public final String text;
    public final String detail;
    public final boolean pinned;
    public final boolean enabled;
    /**
     * Header row: only title and icon are set, the other strings are empty, first and enabled are
     * false, and pinned is true, which ContactMenuDialog maps to view type 0.
     */
    public ContactItem(int id, String title, String icon) {
        this(id, title, "", "", "", "", "", icon, false, true, false);
    }


    public ContactItem(int id, String title, String detail, String method, String label, String text, String type, String icon, boolean first, boolean pinned, boolean enabled) {
        super(id);
        this.method = method;
        this.label = label;
        this.type = type;
        this.first = first;
        this.title = title;
        this.icon = icon;
        this.text = text;
        this.detail = detail;
        this.pinned = pinned;
        this.enabled = enabled;
    }

    @Override
    public final boolean areContentsTheSame(Object obj) {
        // A null obj throws here because getClass is called on it; the inherited equals check must
        // also pass before any field is compared.
        if (ContactItem.class != obj.getClass() || !equals(obj)) {
            return false;
        }
        ContactItem contactItem = (ContactItem) obj;
        return this.first == contactItem.first && this.pinned == contactItem.pinned && this.enabled == contactItem.enabled && Objects.equals(this.method, contactItem.method) && Objects.equals(this.label, contactItem.label) && Objects.equals(this.text, contactItem.text) && Objects.equals(this.detail, contactItem.detail) && Objects.equals(this.type, contactItem.type) && Objects.equals(this.title, contactItem.title) && Objects.equals(this.icon, contactItem.icon);
    }

    @Override
    public final int hashCode() {
        // The parent's hash is folded in with every field, matching the fields compared in
        // areContentsTheSame.
        return Objects.hash(Integer.valueOf(super.hashCode()), this.method, this.label, this.text, this.detail, this.type, this.title, this.icon, Boolean.valueOf(this.first), Boolean.valueOf(this.pinned), Boolean.valueOf(this.enabled));
    }
}
