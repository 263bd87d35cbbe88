/*
 * A list entry holding a name and a speed beside the id kept by ListItem; contents match only when
 * the other object is exactly a SpeedItem, the ListItem equality holds, and names and speeds are
 * equal.
 */
package app.guide.speed;

import app.list2.ListItem;

import java.util.Objects;

public final class SpeedItem extends ListItem {

    public final String name;
    public final Float speed;

    public SpeedItem(final int id,
                     final String name,
                     final Float speed) {
        super(id);
        this.name = name;
        this.speed = speed;
    }

    @Override
    public boolean areContentsTheSame(final Object object) {
        // getClass() is called on the argument, so object must not be null.
        if (SpeedItem.class != object.getClass() || !super.equals(object)) {
            return false;
        }
        final SpeedItem speedItem = (SpeedItem) object;
        // name may be null on either side, but this.speed must be non-null.
        return Objects.equals(this.name, speedItem.name) && this.speed.equals(speedItem.speed);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), name, speed);
    }
}
