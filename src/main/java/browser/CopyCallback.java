package browser;

import app.navigation2.Refreshable;

/**
 * Told once a text has been copied to the clipboard (AppUtils.copyToClipboard, which calls
 * refresh()), e.g. to say so.
 */
public interface CopyCallback extends Refreshable {
    void onDone();

    @Override
    default void refresh() {
        onDone();
    }
}
