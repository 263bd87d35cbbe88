package webdialog;

import android.view.View;
import android.webkit.WebView;

import settings.WebSettingsHelper;

import webview.WebViewUtils;

public class UrlWebDialog extends WebViewDialog {
    @Override
    public final void loadUrl(String title, String url, Boolean trackOnApp) {
        // The spinner is shown before loading. MainWebViewClient hides it when the page finishes.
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
        WebSettingsHelper.configureWebView(webView);
        // This is set after the shared helper, so pages loaded from file URLs cannot read other
        // origins here whatever the helper sets.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public final void applySystemMargin(View contentView) {
        WebViewUtils.applySystemMargin(contentView, new com.google.firebase.remoteconfig.internal.d_2(this, 25));
    }
}
