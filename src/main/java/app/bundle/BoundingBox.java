package app.bundle;

/** Holds one wrapped platform value. */
public interface BoundingBox {
    Object getValue();
}
