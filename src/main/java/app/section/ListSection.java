package app.section;

/**
 * A titled part of a row that shows a nested list: container is the section's view (shown or
 * hidden as a whole) and adapter the list adapter of its RecyclerView. Both are typed Object, as
 * the rows cast them to their own view and adapter types.
 */
public final class ListSection {

    public final Object container;
    public final Object adapter;

    public ListSection(Object container, Object adapter) {
        this.container = container;
        this.adapter = adapter;
    }
}
