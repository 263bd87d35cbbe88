package voyage;

/** Tells the map screens that the current voyage changed; the maps re-apply their bounds on it. */
public final class VoyageEvent {
}
