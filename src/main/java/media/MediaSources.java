package media;

import com.google.common.collect.ImmutableList;

/**
 * Factories for the immutable lists the media code passes around: a builder, or a list of one
 * element.
 */
public final class MediaSources {
    private MediaSources() {
    }

    public static MediaSourceBuilder builder() {
        return new MediaSourceBuilder();
    }

    /** A list holding just the given element. */
    public static ImmutableList<Object> from(Object element) {
        return ImmutableList.of(element);
    }

    /** A list holding just the given source. */
    public static ImmutableList<Object> wrap(Object source) {
        return ImmutableList.of(source);
    }
}
