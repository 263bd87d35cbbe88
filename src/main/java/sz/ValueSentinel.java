package sz;

/** Marker read so that the collection-info value classes are initialised. */
public enum ValueSentinel {
    INSTANCE
}
