/*
 * Gallery list entry whose name is fixed at construction, while its size, offsets and label stay
 * writable for later assignment.
 */
package ui.gallery;

import app.list2.ListItem;

public final class PictureItem extends ListItem {
    public final String name;
    public int width;
    public int height;
    public int startOffset;
    public int endOffset;
    public String label;

    public PictureItem(int titleId, String name) {
        super(titleId);
        this.name = name;
    }
}
