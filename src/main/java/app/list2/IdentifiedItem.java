/*
 * ListItem with an extra string key. A content match needs the exact same class, equality under
 * equals and an equal key.
 */
package app.list2;

import java.util.Objects;

public final class IdentifiedItem extends ListItem {

    public final String key;

    public IdentifiedItem(int id, String key) {
        super(id);
        this.key = key;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), key);
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        boolean result;
        Class<? extends Object> otherClass = other.getClass();

        if (IdentifiedItem.class == otherClass) {
            result = this.equals(other);
        } else {
            return false;
        }

        // key must be non-null here, because it is dereferenced directly.
        return result && key.equals(((IdentifiedItem) other).key);
    }
}
