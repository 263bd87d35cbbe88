/*
 * Handles a click for a WebViewDialog using an action code fixed at construction. Code 0 shares
 * the dialog's URL as plain text, code 1 calls onPageLoaded, and any other code dismisses the
 * parent dialog.
 */
package webdialog;

import android.content.Intent;
import android.view.View;

import accessibility.AccessibilityActionArgs;

public final class DialogActionListener implements View.OnClickListener {
    public final int action;
    public final WebViewDialog dialog;

    public DialogActionListener(WebViewDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int i = this.action;
        WebViewDialog webViewDialog = this.dialog;
        switch (i) {
            case 0:
                // The URL goes out as plain text through a SEND intent started with the dialog's
                // activity.
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                sendIntent.putExtra("android.intent.extra.TEXT", webViewDialog.url);
                AccessibilityActionArgs.startIntentSafely(sendIntent, webViewDialog.getActivity());
                break;
            case 1:
                webViewDialog.onPageLoaded();
                break;
            // Every code other than 0 and 1 lands here and closes the dialog.
            default:
                webViewDialog.dismissParentDialog();
                break;
        }
    }
}
