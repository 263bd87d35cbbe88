/*
 * Room list item with an empty second field, compared and hashed only through RoomItem state.
 */
package app.placeholder;

import java.util.Objects;

import app.document.model.RoomItem;

public final class PlaceholderItem extends RoomItem {
	
	public PlaceholderItem(int imageResId, String text, boolean userContent) {
		super(imageResId, "", text, userContent);
	}
	
	@Override
    public final boolean areContentsTheSame(Object other) {
        if (PlaceholderItem.class != other.getClass() || !super.areContentsTheSame(other)) {
            return false;
        }
        PlaceholderItem item = (PlaceholderItem) other;
        return true;
    }

	@Override
    public final int hashCode() {
        // The four zero longs are constants, so the hash differs from super's yet equal items
        // still hash alike.
        return Objects.hash(super.hashCode(), 0L, 0L, 0L, 0L);
    }
}
