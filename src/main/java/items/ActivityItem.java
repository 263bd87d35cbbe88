/*
 * Row model for an activity entry that splits identity from content for list diffing. equals and
 * hashCode use only id and viewType, so an item whose title or times change still counts as the
 * same item, while areContentsTheSame compares every field to tell whether its shown data changed.
 */
package items;

import app.list2.ListItem;

import java.util.Objects;

public final class ActivityItem
        extends ListItem {

    public boolean pinned;
    public boolean hidden;
    public String name;
    public String location;
    public int status;
    public boolean selected;
    public String color;
    public String note;
    public long endTime;
    public long startTime;
    public String title;
    public String type;
    public String subtitle;
    public final int viewType;

    /**
     * New items start unpinned, not hidden and typed "activity"; other fields keep Java defaults
     * of null, 0 and false.
     */
    public ActivityItem(int id, int viewType) {
        super(id);
        this.viewType = viewType;
        pinned = false;
        hidden = false;
        type = "activity";
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        Class cls = other.getClass();
        // Needs the exact class; type is compared with type.equals rather than Objects.equals, so
        // this item's type must be non-null.
        if (ActivityItem.class == cls) {
            ActivityItem item = (ActivityItem) other;
            return id == item.id &&
                    viewType == item.viewType &&
                    pinned == item.pinned &&
                    hidden == item.hidden &&
                    status == item.status &&
                    selected == item.selected &&
                    endTime == item.endTime &&
                    startTime == item.startTime &&
                    Objects.equals(name, item.name) &&
                    Objects.equals(location, item.location) &&
                    Objects.equals(color, item.color) &&
                    Objects.equals(note, item.note) &&
                    Objects.equals(title, item.title) &&
                    type.equals(item.type) &&
                    Objects.equals(subtitle, item.subtitle);
        }
        return false;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ActivityItem) {
            ActivityItem item = (ActivityItem) obj;
            return item.id == id && item.viewType == viewType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                id,
                viewType);
    }
}
