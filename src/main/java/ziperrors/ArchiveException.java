package ziperrors;

import java.io.IOException;

/**
 * A zip archive could not be read or extracted.
 */
public class ArchiveException extends IOException {

    public ArchiveException(String message) {
        super(message);
    }

    public ArchiveException(Throwable cause) {
        super(cause);
    }
}
