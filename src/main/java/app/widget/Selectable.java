/*
 * Single query for whether the implementing object counts as selected.
 */
package app.widget;

public interface Selectable
{
    boolean isSelected();
}
