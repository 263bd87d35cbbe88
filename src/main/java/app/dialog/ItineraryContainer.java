package app.dialog;

/**
 * Marker type. StartPlanningDialog tests for it and then casts the host to
 * FenvoLioActivity.
 */
public interface ItineraryContainer {
}
