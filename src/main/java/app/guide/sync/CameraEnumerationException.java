package app.guide.sync;

/**
 * The camera ids could not be listed; the cause is the access failure.
 */
public class CameraEnumerationException extends Exception {
    public CameraEnumerationException(Throwable cause) {
        super(cause);
    }
}
