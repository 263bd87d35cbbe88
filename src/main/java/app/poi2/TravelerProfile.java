package app.poi2;

import app.database.DatabaseAccessor;
import app.util3.UserSessionManager;

/** The signed-in traveller as web links name them. */
public final class TravelerProfile {
    public final String identifier;

    public TravelerProfile(String identifier) {
        this.identifier = identifier;
    }

    /** The traveller's account id; null when nobody is signed in. */
    public static TravelerProfile load(DatabaseAccessor db) {
        int shareId = UserSessionManager.getShareId(db.context);
        return shareId > 0 ? new TravelerProfile(String.valueOf(shareId)) : null;
    }
}
