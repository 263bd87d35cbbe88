package ziperrors;

/** A zip entry's encryption can't be read or applied. */
public class CipherException extends java.io.IOException {
    public CipherException(String message) {
        super(message);
    }
}
