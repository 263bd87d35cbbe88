/*
 * Web dialog that loads its content straight from a URL, with universal access from file URLs
 * turned off and padding taken from the system bar insets.
 */
package webdialog;

import android.view.View;
import android.webkit.WebView;

import webview.WebViewUtils;


public class UrlWebDialog extends WebViewDialog {
    @Override
    public final void loadUrl(String title, String url, Boolean trackOnApp) {
        // title and trackOnApp are unused here; the loading view, if present, is shown before
        // loading starts.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(url);
    }

    @Override
    public final void onWebViewReady(WebView webView) {
        WebViewUtils.setupWebView(webView);
    }

    @Override
    public final void configureWebView(WebView webView) {
        WebViewUtils.configureWebView(webView);
        // Applied after the shared configuration, so this setting overrides any value set there.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public final void applySystemMargin(View contentView) {
        // The content is padded by the system bars.
        WebViewUtils.applySystemMargin(contentView, (v, insets) -> {
            androidx.core.graphics.Insets bars = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }
}
