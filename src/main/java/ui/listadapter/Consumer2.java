package ui.listadapter;

/**
 * A single-argument callback; raw uses take an untyped value.
 */
public interface Consumer2<T> {
    void accept(T argument1);
}
