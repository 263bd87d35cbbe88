package app.cruise.map;

/** A screen holding the trip presenter state that a dialog over it may clear. */
public interface PresenterHost {
    void clearPresenterState();
}
