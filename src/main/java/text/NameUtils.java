package text;

/** Names built from a prefix and a key, e.g. the file name of a helper database. */
public final class NameUtils {
    private NameUtils() {
    }

    /** prefix + name ("rh" and "notif" give "rhnotif"). */
    public static String buildName(String prefix, String name) {
        return prefix + (name == null ? "" : name);
    }
}
