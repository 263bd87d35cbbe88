package app.model;

/** A state change posted to LiveDataObserver (kind 11); it carries no data of its own. */
public final class StateEvent {
}
