package app.sync2;

/**
 * Reads the trip id that a screen keeps as its key (a number in text form), as the trip requests
 * (activities, invitations) send it.
 */
public final class SessionStore {

    private SessionStore() {
    }

    /** The id held by key; -1 when there is none or it is not a number. */
    public static int parseId(String key) {
        if (key == null) {
            return -1;
        }
        try {
            return Integer.parseInt(key.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
