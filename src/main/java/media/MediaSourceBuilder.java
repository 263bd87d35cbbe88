package media;

import com.google.common.collect.ImmutableList;

/**
 * Collects elements in order and hands them back as one immutable list.
 */
public final class MediaSourceBuilder {
    private final ImmutableList.Builder<Object> builder = ImmutableList.builder();

    public MediaSourceBuilder() {
    }

    public MediaSourceBuilder add(Object element) {
        builder.add(element);
        return this;
    }

    public ImmutableList<Object> build() {
        return builder.build();
    }
}
