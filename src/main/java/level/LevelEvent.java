package level;

/**
 * A place picked on the airport map, posted on the activity's DataViewModel so the airport list
 * scrolls to its row. level holds the place's id.
 */
public final class LevelEvent {
    public int level;
}
