package state;

/** The state TripActivity keeps for its current screen; cleared when the activity is destroyed. */
public final class ScreenState {
}
