/*
 * Marker type for CategoryListFragment's row consumers; it adds nothing to Consumer2.
 */
package app.category;

import ui.listadapter.Consumer2;

public interface CategoryItemSource extends Consumer2 {
}
