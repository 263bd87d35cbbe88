package app.text2;

import java.io.Serializable;

public abstract class Optional<T> implements Serializable {
    /**
     * Returns {@code true} if this holder contains an instance.
     */
    public abstract boolean isPresent();

    /**
     * PresentOptional returns its stored reference; other subclasses decide their own result.
     */
    public abstract T get();
}
