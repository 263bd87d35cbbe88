package ui.listadapter;

/**
 * A single-argument callback that takes an untyped value.
 */
public interface Consumer2 {
    void accept(Object argument1);
}
