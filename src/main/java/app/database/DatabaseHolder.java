package app.database;

/**
 * The process-wide holder of the trip database helper: TaggedDelegate builds the one instance
 * with its DatabaseUpgradeHelper as target, and DatabaseAccessor reaches the database through it.
 * TripDatabase.releaseResources clears it.
 */
public final class DatabaseHolder {
    public static DatabaseHolder instance;

    public final int kind;
    public Object target;

    public DatabaseHolder(int kind, boolean unused) {
        this.kind = kind;
    }
}
