/*
 * List row with a key, label, detail and checked flag, compared field by field for list diffing on
 * top of the base item's equality.
 */
package app.listitem;


import java.util.Objects;

public final class ListItem extends app.list2.ListItem {

	public String key, label, detail;
	public boolean checked;

	public ListItem(final int id) {
		super(id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), key, label, detail, checked);
	}

	@Override
	public boolean areContentsTheSame(final Object other) {
		// other must be non-null, and must be exactly this class and equal by the base comparison
		// before the four fields are compared.
		if (ListItem.class == other.getClass() && super.equals(other)) {
			final ListItem item = (ListItem) other;
			return checked == item.checked && Objects.equals(key, item.key) && Objects.equals(label, item.label) && Objects
						.equals(detail, item.detail);
		} else {
			return false;
		}
	}
}
