package app.text2;

/** Holds one value, handed out by get(). */
public interface ParcelableContainer {
    Object get();
}
