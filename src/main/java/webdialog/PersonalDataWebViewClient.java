/*
 * WebView client used for popup windows. When a page under the personal-data request address
 * finishes, or a Facebook OAuth dialog page finishes, the most recent popup WebView is removed
 * from the dialog. Other finished pages notify the dialog. Every navigation is also passed to an
 * outside handler, yet still returns false, so the WebView keeps loading it.
 */
package webdialog;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;


import util.AppUtils;

public final class PersonalDataWebViewClient extends BaseWebViewClient {
    public final WebViewDialog hostDialog;

    public PersonalDataWebViewClient(WebViewDialog dialog) {
        super(dialog);
        this.hostDialog = dialog;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewDialog webViewDialog = this.hostDialog;
        // This check comes first, so these pages never reach onWebViewReady.
        if (url.startsWith("https://www.tripguide.example/personal-data-access-request/")) {
            webViewDialog.removeLastWebView();
            return;
        }
        webViewDialog.onWebViewReady(view);
        String host = Uri.parse(url).getHost();
        // Example: a finished page on a facebook host with dialog/oauth in its URL closes the
        // popup after onWebViewReady has run.
        if (!AppUtils.isBlank(host) && !AppUtils.isBlank(url) && host.contains("facebook") && url.contains("dialog/oauth")) {
            webViewDialog.removeLastWebView();
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        super.shouldOverrideUrlLoading(view, request);
        String url = request.getUrl().toString();
        WebViewDialog webViewDialog = this.hostDialog;
        if (url.startsWith("https://www.tripguide.example/personal-data-access-request/")) {
            // These links open in a custom tab instead of going through the generic URL handler.
            app.navigation2.AppUtils.openCustomTabUrl(webViewDialog.getActivity(), url);
            return false;
        }
        // Uses the dialog arguments' id plus one and forces a new dialog; the host dialog must
        // have arguments set.
        AppUtils.handleUrlClick(url, webViewDialog.getArguments().getInt("id") + 1, true, false, false, false, webViewDialog.getActivity());
        return false;
    }
}
