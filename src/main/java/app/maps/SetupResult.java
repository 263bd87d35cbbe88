package app.maps;

/**
 * Outcome of setting up one downloaded map package: whether it worked and, if not, why.
 */
public final class SetupResult {
    public final boolean success;
    public final String message;

    public SetupResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    @Override
    public String toString() {
        return success ? "ok" : message;
    }
}
