package app.text2;

/** States of {@link SplitIterator}. */
public enum IteratorState {
    /**
     * FAILED remains set when computing the next piece throws.
     */
    READY, NOT_READY, DONE, FAILED
}
