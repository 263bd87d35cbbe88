/*
 * Holds one entry of the add-item list: a fixed id, title and type key, plus mutable extras that
 * only some entries fill, such as the forwarding emails or the calendar range. kind() classifies
 * the entry from its type key, and the DiffItem methods match entries by id and compare their
 * content.
 */
package app.trip.items;

import java.time.LocalDateTime;
import java.util.Objects;

import app.util3.AppUtils;

import ui.listadapter.DiffItem;

public final class AddItemOption implements DiffItem {
    public final int itemId;
    public final String typeKey;
    public final String title;
    public       String searchKey;

    public       String         senderEmail;
    public       String         forwardEmail;
    public       LocalDateTime startTime;
    public       LocalDateTime endTime;

    public AddItemOption(int itemId, String title, String typeKey) {
        this.itemId = itemId;
        this.typeKey = typeKey;
        this.title = title;

        this.searchKey = AppUtils.getVehicleIcon(typeKey);
    }

    @Override
    public int id() {
        return itemId;
    }

    public int kind() {
        // Matching ignores case. The three header keys give 3, forward_email gives 1,
        // description_mf_adding gives 4, and every other key gives 2.
        if ("description_mf_adding".equalsIgnoreCase(typeKey)) {
            return 4;
        }
        else if ("header_calendar_import".equalsIgnoreCase(typeKey) || "header_manual_adding".equalsIgnoreCase(typeKey)
                || "header_email_forwarding".equalsIgnoreCase(typeKey)) {
            return 3;
        }
        else if ("forward_email".equalsIgnoreCase(typeKey)) {
            return 1;
        }
        return 2;
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        // Compares id, searchKey, title and typeKey only; the email and time fields are not part
        // of the check.
        if (getClass() == o.getClass()) {
            AddItemOption s = (AddItemOption) o;
            if (itemId == s.itemId && Objects.equals(searchKey, s.searchKey) && Objects.equals(title, s.title)
                    && typeKey.equals(s.typeKey)) {
                return true;
            }
        }
        return false;
    }

    @Override
	public boolean equals(Object o) {
		// Equality and hashCode use only itemId, so two entries with the same id but different
		// titles are equal; content differences are left to areContentsTheSame.
		if (o == null) return false;
		if (getClass() != o.getClass()) return false;
		AddItemOption that = (AddItemOption) o;
		if (this.itemId != that.itemId) return false;
		return true;
	}

    @Override
    public int hashCode() {
        return Integer.hashCode(itemId);
    }

}
