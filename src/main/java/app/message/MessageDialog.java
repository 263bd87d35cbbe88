package app.message;

import androidx.fragment.app.FragmentManager;

import app.web.BaseWebDialog;

/** Opens the flight check-in page in the web dialog, running the given script once it loads. */
public final class MessageDialog {
    private MessageDialog() {
    }

    public static void show(int transportId, boolean showCpTc, String url, String javascript, FragmentManager fragmentManager) {
        BaseWebDialog.showWebDialogIfUrl(transportId, showCpTc, url, javascript, fragmentManager);
    }
}
