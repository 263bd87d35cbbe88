/*
 * Holds an untyped list of items and a dirty flag; it starts empty and clean.
 */
package app.viewmodel19;

import java.util.ArrayList;

public final class ItemBuffer {

	public final ArrayList items;
	public boolean dirty;

	public ItemBuffer() {
		items = new ArrayList<>();
		dirty = false;
	}

}
