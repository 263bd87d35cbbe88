package app.checks;

/** Checks on the int flags of trip items. */
public final class Flags {
    private Flags() {
    }

    /** Whether any flag is set. */
    public static boolean isSet(int flags) {
        return flags != 0;
    }
}
