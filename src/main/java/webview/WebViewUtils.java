package webview;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

/** Settings shared by the app's web views (booking, internal browser, web dialogs). */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /** The pages need JavaScript and DOM storage and are fitted to the screen width. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }

    /** As setupWebView, and window.open opens a child web view (onCreateWindow). */
    public static void configureWebView(WebView webView) {
        if (webView == null) return;
        setupWebView(webView);
        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /** The listener pads the content for the system bars. */
    public static void applySystemMargin(View contentView, OnApplyWindowInsetsListener listener) {
        if (contentView == null) return;
        ViewCompat.setOnApplyWindowInsetsListener(contentView, listener);
    }
}
