package pool;

import app.database.TripDatabase;

/** A journal item whose file is being downloaded: its id and the database its state is kept in. */
public final class ArrayPool {
    public final String itemId;
    public final TripDatabase database;

    public ArrayPool(String itemId, TripDatabase database) {
        this.itemId = itemId;
        this.database = database;
    }
}
