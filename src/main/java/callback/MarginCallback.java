package callback;

/** Told once a preview surface is no longer in use, so that its owner can free it. */
public interface MarginCallback {
    void release();
}
