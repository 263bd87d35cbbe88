package app.guide.sync;

/**
 * The picture bubble of a chat message row, as an image load's target: holder is the row's image
 * holder, whose bubble view shows the picture or, when the load is cancelled, the default
 * background.
 */
public final class BubbleImageTarget {
    public final Object holder;

    public BubbleImageTarget(Object holder) {
        this.holder = holder;
    }
}
