package badgestate;

import android.content.res.ColorStateList;

/**
 * The look a notification badge takes while it shows no unread count: its background color, its
 * icon colors and whether it is selected.
 */
public final class BadgeState {
    public final int pendingCount;
    public final ColorStateList iconColorStateList;
    public final boolean selected;

    public BadgeState(int pendingCount, ColorStateList iconColorStateList, boolean selected) {
        this.pendingCount = pendingCount;
        this.iconColorStateList = iconColorStateList;
        this.selected = selected;
    }
}
