package browser;

/** Told once a text has been copied to the clipboard (AppUtils.copyToClipboard), e.g. to say so. */
public interface CopyCallback {
    void onDone();
}
