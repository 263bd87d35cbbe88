/*
 * Immutable row model for the notification list, built by one of two constructors that set
 * viewType 1 or 2. Identity (equals, hashCode, id) depends only on itemId, while
 * areContentsTheSame compares every field, so list diffing can tell a moved or same row from a
 * changed one.
 */
package app.notification.item;

import java.util.Objects;

import ui.listadapter.DiffItem;

public final class NotificationItem implements DiffItem {

    public final int viewType;
    public final int sortOrder;
    public final String badge;
    public final String title;
    public final String subtitle;
    public final int itemId;

    /**
     * viewType 2 row: badge is fixed and itemId is always 1, so all such items count as the same
     * item to equals and id.
     */
    public NotificationItem(String title, int sortOrder, String subtitle) {
        viewType = 2;
        this.sortOrder = sortOrder;
        badge = "Ā";
        this.title = title;
        this.itemId = 1;
        this.subtitle = subtitle;
    }

    /**
     * viewType 1 row with caller-chosen id and badge; subtitle is empty, never null.
     */
    public NotificationItem(String badge, int itemId, int sortOrder, String title) {
        viewType = 1;
        this.sortOrder = sortOrder;
        this.badge = badge;
        this.title = title;
        this.itemId = itemId;
        subtitle = "";
    }

    @Override
    public final int id() {
        return this.itemId;
    }

    @Override
    public final boolean areContentsTheSame(Object obj) {
        // Requires a non-null argument; a different class yields false.
        if (NotificationItem.class == obj.getClass()) {
            NotificationItem notificationItem = (NotificationItem) obj;
            if (this.sortOrder == notificationItem.sortOrder && this.viewType == notificationItem.viewType && this.itemId == notificationItem.itemId
                    && Objects.equals(this.title, notificationItem.title) && this.badge.equals(notificationItem.badge)
                    && Objects.equals(this.subtitle, notificationItem.subtitle)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals, which also compares only itemId.
        return Integer.hashCode(this.itemId);
    }

    @Override
    public final boolean equals(Object obj) {
        // Example: two items with itemId 7 but different titles are equal here even though
        // areContentsTheSame returns false for them.
        if (obj == null || NotificationItem.class != obj.getClass() || this.itemId != ((NotificationItem) obj).itemId) {
            return false;
        }
        return true;
    }
}
