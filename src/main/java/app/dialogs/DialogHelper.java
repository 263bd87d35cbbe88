package app.dialogs;

import app.web.PasswordResetDialog;

/**
 * Steps of the dialog flows that run after a background request.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Runs once the push token is registered after a back press on the password reset dialog.
     * The reset itself happened in the web page and the dialog was dismissed before the request,
     * so nothing is left to do for it.
     */
    public static void onResetRequested(PasswordResetDialog dialog) {
    }
}
