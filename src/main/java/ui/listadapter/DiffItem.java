/*
 * Gives list items a numeric id and a content comparison; the adapters read the id for their item
 * ids.
 */
package ui.listadapter;

public interface DiffItem {
    int id();

    boolean areContentsTheSame(Object other);
}
