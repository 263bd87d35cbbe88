/*
 * Tracks whether the dialog's page is mid-load and uses that flag to count history entries added
 * during a load on the dialog's shared retainCount. The count is reset when a navigation begins
 * after a finished page. Subclasses extend the finish and navigation hooks and call these versions
 * first.
 */
package webdialog;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class BaseWebViewClient extends WebViewClient {
    public final WebViewDialog dialog;
    /**
     * Starts true, so a navigation before any page start is treated as coming after a finished
     * page.
     */
    public boolean pageFinished = true;

    public BaseWebViewClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // Only history updates that arrive between page start and page finish are counted.
        if (!this.pageFinished) {
            this.dialog.retainCount++;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.pageFinished = true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.pageFinished = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both branches return false, so the WebView always loads the URL itself; the branches
        // differ only in resetting retainCount.
        if (this.pageFinished) {
            this.dialog.retainCount = 0;
            return false;
        }
        return false;
    }
}
