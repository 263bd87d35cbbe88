/*
 * Main WebView client for a WebViewDialog. When a page finishes, it runs optional script taken
 * from the dialog arguments, notifies the dialog, marks the first load done and hides the loading
 * view. On navigation it first asks the dialog's shouldOverrideUrl, then handles two close links.
 * Once a page has loaded, it sends any URL other than the dialog's start URL to the app's URL
 * handler.
 */
package webdialog;

import android.os.BaseBundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.support.TripHelper;

import util.AppUtils;

public final class MainWebViewClient extends BaseWebViewClient {
    public final WebViewDialog hostDialog;
    /**
     * Stays false until the first page finishes; before that, navigations are never handed to the
     * URL handler.
     */
    public boolean pageLoaded = false;

    public MainWebViewClient(WebViewDialog dialog) {
        super(dialog);
        this.hostDialog = dialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewDialog webViewDialog = this.hostDialog;
        // Returns early when the fragment is unavailable, so the later steps never touch a
        // detached dialog.
        if (TripHelper.isFragmentUnavailable(webViewDialog)) {
            return;
        }
        BaseBundle arguments = webViewDialog.getArguments();
        if (arguments != null) {
            String webViewJavascript = arguments.getString("webview_javascript_key");
            if (!AppUtils.isBlank(webViewJavascript)) {
                // The string under webview_javascript_key is passed to loadUrl after every
                // finished page, not only the first.
                webViewDialog.webView.loadUrl(webViewJavascript);
            }
        }
        webViewDialog.onWebViewReady(view);
        this.pageLoaded = true;
        if (webViewDialog.loadingView != null) {
            webViewDialog.loadingView.setVisibility(View.GONE);
        }
        // The force-new-dialog flag defaults to true, so the items are cleared only when the
        // arguments set it to false explicitly.
        if (webViewDialog.nextPictureHelper != null && arguments != null && !arguments.getBoolean("url_web_force_new_dialog_for_new_url_key", true)) {
            webViewDialog.nextPictureHelper.setItems(null, -1);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The base call runs for its retainCount bookkeeping; its result is ignored.
        super.shouldOverrideUrlLoading(view, request);
        // Redirects skip all checks and load in place.
        if (!request.isRedirect()) {
            String url = request.getUrl().toString();
            WebViewDialog dialog = this.hostDialog;
            if (dialog.shouldOverrideUrl(view, url)) {
                return true;
            }
            if ("tripguide://close_epub".equalsIgnoreCase(url)) {
                dialog.dismissParentDialog();
                return true;
            }
            if ("tripguide://close_missive_chat".equalsIgnoreCase(url)) {
                dialog.dismissParentDialog();
                return true;
            }
            BaseBundle arguments = dialog.getArguments();
            // Example: with arguments id 3, a later link to a different URL goes to the handler
            // with id 4, and the handler's result decides whether the WebView loads it.
            if (arguments != null && !url.equalsIgnoreCase(arguments.getString("url_web_view_key")) && this.pageLoaded) {
                return AppUtils.handleUrlClick(url, arguments.getInt("id") + 1, arguments.getBoolean("url_web_force_new_dialog_for_new_url_key", true), false, false, false, dialog.getActivity());
            }
        }
        return false;
    }
}
