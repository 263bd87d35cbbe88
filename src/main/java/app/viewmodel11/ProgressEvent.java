package app.viewmodel11;

/**
 * Posted on the album's live data when its pictures changed (a picture was deleted); observers
 * reload on any non-null event and read nothing from it.
 */
public final class ProgressEvent {
}
