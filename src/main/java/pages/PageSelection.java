package pages;

/** A page of a pager to show, by its position. */
public final class PageSelection {
    public final int index;

    public PageSelection(int index) {
        this.index = index;
    }
}
