/*
 * Serves popup windows opened by page script inside a WebViewDialog. Each new window gets its own
 * WebView, added to the dialog's container and tracked in its pool, and closing a window removes
 * the last one added. Popups use PersonalDataWebViewClient and a fresh instance of this chrome
 * client, so nested popups follow the same path.
 */
package webdialog;

import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import webview.WebViewUtils;

public final class DialogChromeClient extends WebChromeClient {
    public final WebViewDialog dialog;

    public DialogChromeClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCloseWindow(WebView window) {
        this.dialog.removeLastWebView();
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning false leaves console messages to the default handling.
        return false;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebViewDialog dialog = this.dialog;
        WebView newWebView = new WebView(dialog.getContext());
        newWebView.setWebViewClient(new PersonalDataWebViewClient(dialog));
        WebViewUtils.configureWebView(newWebView);
        newWebView.setWebChromeClient(new DialogChromeClient(dialog));
        // The popup WebView is sized to fill its parent container.
        newWebView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        dialog.webContainer.addView(newWebView);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        // The transport must hold the new WebView before the message is sent, because sending the
        // message completes the window creation for the page.
        resultMsg.sendToTarget();
        dialog.webViewPool.add(newWebView);
        // True tells the WebView that a window was created.
        return true;
    }
}
