package webdialog;

import android.content.Intent;
import android.view.View;

import accessibility.AccessibilityActionArgs;

/**
 * The buttons of a web dialog. Kind 0 shares the page URL, kind 1 closes the dialog, and kind 2
 * goes back: to the previous stacked page while there is one, else out of the dialog.
 */
public final class WebDialogClickListener implements View.OnClickListener {
    public final WebViewDialog dialog;
    public final int kind;

    public WebDialogClickListener(WebViewDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, dialog.url);
                AccessibilityActionArgs.share(intent, view.getContext());
                return;
            }
            case 1:
                dialog.dismissOrGoBack();
                return;
            default:
                if (dialog.webViewPool != null && !dialog.webViewPool.isEmpty()) {
                    dialog.removeLastWebView();
                } else {
                    dialog.dismissOrGoBack();
                }
        }
    }
}
