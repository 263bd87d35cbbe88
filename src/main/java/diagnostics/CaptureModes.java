package diagnostics;

/** Names of the surface-request error codes, for logs. */
public final class CaptureModes {
    private CaptureModes() {
    }

    public static String describeCaptureModes(int errorCode) {
        switch (errorCode) {
            case 0: return "SUCCESS";
            case 1: return "REQUEST_CANCELLED";
            case 2: return "INVALID_SURFACE";
            case 3: return "SURFACE_ALREADY_PROVIDED";
            case 4: return "WILL_NOT_PROVIDE_SURFACE";
            default: return "UNKNOWN(" + errorCode + ")";
        }
    }
}
