package sz;

/** Marker read so that the collection-info classes are initialised. */
public enum InitSentinel {
    INSTANCE
}
