package app.region;

/**
 * Result of one download or lookup. Kind 5 is a file or HTTP download: body holds the content,
 * success tells whether it arrived, error what went wrong. Kind 12 is the transfer entry of a
 * flight: the arrival airport's IATA code, whether its airport guide has the transfer article
 * (enabled) and that article.
 */
public final class RegionInfo {
    public final int kind;
    public Object body;
    public boolean success;
    public Exception error;

    public String iata;
    public boolean enabled;
    public Object article;

    public RegionInfo(int kind) {
        this.kind = kind;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final boolean isSuccessful() {
        return success;
    }

    /** The error's message, or an empty text without one. */
    public final String errorMessage() {
        return error == null || error.getMessage() == null ? "" : error.getMessage();
    }
}
