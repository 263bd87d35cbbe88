/*
 * Shows a page in a WebView that this fragment builds at runtime from its arguments Bundle: either
 * a remote url loaded directly or content read from the arguments and handed to a background task.
 * Call order matters: onCreate reads the flags that getLayoutId needs in onCreateView, and
 * onViewCreated looks up the spinner and navigation helper before setupViews. setupViews then
 * wires the bars and buttons, creates and configures the WebView, starts loadUrl and only
 * afterwards adds the view to the container. The web view, the pooled web views, the container and
 * the navigation helper are shared fields, released in onDestroy.
 */
package webdialog;

import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.actions.ClickDispatcher;
import app.risk.RiskAlertDialog;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import app.schedule2.WebUtils;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.util3.AppUtils;
import app.web.WebNavigationButtons;
import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import fragments.BaseFragment;
import v1.ColorUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * WebView dialog.
 */
public class WebViewDialog extends BaseFragment {

    /**
     * Button tag that onPositiveBtnClick answers by dismissing the parent dialog.
     */
    private final static int UP_TAG = 56800;

    /**
     * Chooses the mode: true loads url into the WebView, false loads content taken from
     * getWebViewData; it also picks the layout, the initial spinner state and whether sharing is
     * possible.
     */
    public boolean isLoadWebView;

    public WebView webView;

    public int retainCount = 0;

    public View loadingView;

    /**
     * Set from the url_web_view_key argument in setupViews and cleared in onDestroy.
     */
    public String url;

    public boolean removeTopBottomBar;

    /**
     * Assigned in setupViews and nulled in onDestroy, so it is null before setup.
     */
    public FrameLayout webContainer;

    /**
     * Created in onViewCreated only when the layout has a nextPictureIV view; setupViews reads its
     * prevView and nextView.
     */
    public WebNavigationButtons nextPictureHelper;

    /**
     * Raw list whose elements are cast to WebView when taken out, so only WebView instances or
     * null may be added.
     */
    public LinkedList webViewPool = new LinkedList<>();

    /**
     * Retries with the stored url and mode; data is passed as null here, so in content mode the
     * task receives no data.
     */
    @Override
    public final void onPositiveAction() {
        loadUrl(null, url, isLoadWebView);
    }

    /**
     * load is unboxed, so it must not be null. When the network check fails, the spinner is hidden and
     * nothing is loaded.
     */
    public void loadUrl(final String data, final String url, final Boolean load) {
        // The true branch loads the remote page in webView, which must already exist; the false
        // branch skips the network check and leaves all loading to a task on the disk thread.
        if (load) {

            if (com.bumptech.glide.d_2.ensureNetworkOrShowDialog(R.string.You_are_not_connected_to_the_Internet, this)) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }

                HashMap<String, String> header = null;

                Bundle args = getArguments();
                if (args != null) {
                    // The header argument must be a HashMap<String, String> or absent; any other
                    // Serializable makes this cast throw ClassCastException.
                    header = (HashMap<String, String>) args.getSerializable("WEB_VIEW_EXTRA_HEADER");
                }

                if (header != null) {
                    webView.loadUrl(url, header);
                } else {
                    webView.loadUrl(url);
                }

            } else {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        } else {
            // load data
            TaskExecutor.runOnDiskThread(new MultiPurposeTask(this, data, url, 6));
        }
    }

    /**
     * Both flags are read here because onCreateView already depends on isLoadWebView through
     * getLayoutId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        removeTopBottomBar = TripHelper.getBooleanOrFalse(getArguments(), "WEB_VIEW_REMOVE_TOP_BOTTOM_BAR");

        isLoadWebView = TripHelper.getBooleanOrFalse(getArguments(), "is_load_web_view_key");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        // The active WebView is destroyed first, then every pooled one from the front; the pool is
        // then set to null so later removeLastWebView calls find no views.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        while (webViewPool != null && !webViewPool.isEmpty()) {
            WebView webView = (WebView) webViewPool.removeFirst();
            if (webView != null) {
                webView.destroy();
            }
        }

        webViewPool = null;

        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer = null;
        }

        loadingView = null;

        // The helper's item list is emptied and dropped before the helper itself, so nothing it
        // holds outlives the fragment.
        if (nextPictureHelper != null) {
            ArrayList items = nextPictureHelper.items;
            if (items != null) {
                items.clear();
            }
            nextPictureHelper.items = null;
            nextPictureHelper = null;
        }

        url = null;

        super.onDestroy();
    }

    @Override
    public final void onPositiveBtnClick(final int tag, final String toastMessage, final Object extras) {
        // The base handling runs first for every tag; only UP_TAG adds a dismissal of the parent
        // dialog.
        super.onPositiveBtnClick(tag, toastMessage, extras);

        switch (tag) {
            case UP_TAG:
                dismissParentDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lookups come before setupViews, which sets the spinner's visibility and reads the
        // helper's previous and next views.
        loadingView = view.findViewById(R.id.loadingViewProgress);

        View nextPicView = view.findViewById(R.id.nextPictureIV);
        if (nextPicView != null) {
            nextPictureHelper = new WebNavigationButtons(this, nextPicView);
        }

        try {
            setupViews(view);

            // url is only known after setupViews, so this check must follow it; content mode and
            // an empty url log nothing.
            if (isLoadWebView && !AppUtils.isEmpty(url)) {
                AnalyticsParams webUrlParams = new AnalyticsParams();

                // log the url without query and fragment, or its host name if it can't be parsed
                String webUrlParam;
                try {
                    URI allLink = new URI(url);
                    // Rebuilding with null query and fragment keeps scheme, authority and path: a
                    // url with path /a/b, query ?x=1 and fragment #top is logged with scheme, host
                    // and /a/b only.
                    URI googleLink = new URI(allLink.getScheme(), allLink.getAuthority(), allLink.getPath(), null, null);
                    webUrlParam = googleLink.toString();
                } catch (final Exception ex) {
                    // Reached when the url cannot be parsed, for example when it contains a space.
                    webUrlParam = WebUtils.hostName(url, true);
                }

                webUrlParams.putParam("item_id", webUrlParam);
                webUrlParams.putParam("item_category", "URL");
                AnalyticsLogger.logViewItemEvent(getContext(), webUrlParams.bundle);
            }

        } catch (final AndroidRuntimeException ex) {
            // Shows the error from view setup in a dialog; onPageLoaded and the margins still run
            // afterwards.
            com.bumptech.glide.d_2.Z(getString(R.string.An_error_has_occurred), ex.getMessage(), getActivity());
        }

        // Runs whether setup succeeded or threw AndroidRuntimeException; any other exception skips
        // it and applySystemMargin.
        onPageLoaded();

        applySystemMargin(view);
    }

    /**
     * Hides and detaches the last pooled WebView, then removes it from the pool and destroys it;
     * with no pool, an empty pool or a null last element nothing happens.
     */
    public final void removeLastWebView() {
        WebView webView = null;
        if (webViewPool != null && !webViewPool.isEmpty()) {
            webView = (WebView) webViewPool.getLast();
        }

        if (webView != null) {
            webView.setVisibility(View.GONE);
            webContainer.removeView(webView);

            // getLast and removeLast yield the same element here, so the view just detached is the
            // one destroyed.
            if (webViewPool != null && !webViewPool.isEmpty()) {
                WebView previous = (WebView) webViewPool.removeLast();
                if (previous != null) {
                    previous.destroy();
                }
            }
        }
    }

    public int getLayoutId() {
        return isLoadWebView ? R.layout.web_view_dialog : R.layout.web_view_content_dialog;
    }

    public View.OnClickListener createBackClickListener() {
        return new WebDialogClickListener(this, 2);
    }

    public String getWebViewData(Bundle args) {
        return args.getString("data_web_view_key");
    }

    /**
     * Hook for subclasses; the default returns false.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    public void onWebViewReady(WebView view) {

    }

    /**
     * Called after both clients are set and before the first load, so its settings apply to that
     * load.
     */
    public void configureWebView(WebView webView) {
        app.dispatch3.AppUtils.configureWebView(webView);
    }

    public boolean shouldShowTopBar() {
        return !removeTopBottomBar;
    }

    public final void setupViews(View view) {
        final Bundle args = getArguments();

        // Without arguments no WebView is created, url stays null and no button is wired.
        if (args != null) {
            if (removeTopBottomBar) {
                View topBarLayout = view.findViewById(R.id.top_bar_layout);
                if (topBarLayout != null) {
                    topBarLayout.setVisibility(View.GONE);
                }
            }

            // get title
            final String title = args.getString("title_key");

            if (!AppUtils.isEmpty(title)) {
                // title
                TextView titleTV = (TextView) view.findViewById(R.id.titleTV);
                if (titleTV != null) {
                    titleTV.setText(title);
                }
            }

            if (loadingView != null) {
                loadingView.setVisibility(isLoadWebView ? View.VISIBLE : View.GONE);
            }

            // get web url
            url = args.getString("url_web_view_key");

            if (nextPictureHelper != null) {
                // Defaults to true, so the previous and next views stay hidden unless the argument
                // is explicitly false.
                boolean forceOpenInNewDialog = args.getBoolean("url_web_force_new_dialog_for_new_url_key", true);

                int visibility = forceOpenInNewDialog ? View.GONE : View.VISIBLE;

                View previousView = nextPictureHelper.prevView;
                if (previousView != null) {
                    previousView.setVisibility(visibility);
                }

                View nextView = nextPictureHelper.nextView;
                if (nextView != null) {
                    nextView.setVisibility(visibility);
                }
            }

            View shareBtn = view.findViewById(R.id.shareBtn);
            if (shareBtn != null) {
                boolean needShowShareBtn = isLoadWebView && args.getBoolean("HAS_SHARE_FEATURE", false);

                if (needShowShareBtn) {
                    shareBtn.setVisibility(View.VISIBLE);

                    shareBtn.setOnClickListener(new WebDialogClickListener(this, 0));
                } else {
                    shareBtn.setVisibility(View.GONE);
                }
            }

            // check web view bkg
            int webViewBkgColor = args.getInt("KW_VIEW_BKG", -18);

            // load web view
            final String data = getWebViewData(args);

            FragmentActivity context = getActivity();

            if (webView != null) {
                webView.destroy();
            }
            webView = new WebView(context);

            Fragment fragment = getParentFragment();

            // Nested scrolling is turned on only when the parent fragment is a RiskAlertDialog.
            if (fragment instanceof RiskAlertDialog) {
                webView.setNestedScrollingEnabled(true);
            }

            android.widget.LinearLayout.LayoutParams wlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            webView.setLayoutParams(wlp);

            webView.setWebViewClient(new MainWebViewClient(this));
            webView.setWebChromeClient(new DialogChromeClient(this));
            configureWebView(webView);

            // Loading starts before the view is added to the container and before its background
            // is set.
            loadUrl(data, url, isLoadWebView);

            // getView() is used, so setupViews only works once the fragment's view exists, as it
            // does in onViewCreated.
            webContainer = (FrameLayout) getView().findViewById(R.id.webViewLL);

            // -18 is the default meaning no color was given, so a requested color whose int value
            // is -18 is treated the same as none.
            if (webViewBkgColor != -18) {
                webContainer.setBackgroundColor(webViewBkgColor);
                webView.setBackgroundColor(webViewBkgColor);
            } else {
                webView.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.cell_background_color));
                webView.setBackgroundResource(0);
            }

            // put in front of all other pages
            webContainer.addView(webView);

            final View closePubBtn = getView().findViewById(R.id.closePub);
            if (closePubBtn != null) {
                if (args.getBoolean("is_pub") || args.getBoolean("showClosedBtn")) {
                    closePubBtn.setVisibility(View.VISIBLE);

                    closePubBtn.setOnClickListener(new WebDialogClickListener(this, 1));
                } else {
                    closePubBtn.setVisibility(View.GONE);
                }
            }

            final View backButton = getView().findViewById(R.id.backBtnLL);
            if (backButton != null) {
                backButton.setOnClickListener(createBackClickListener());
            }

            View copyTravelInfoBtn = getView().findViewById(R.id.copyTravelInfoBtn);
            if (copyTravelInfoBtn != null) {
                if (args.getBoolean("SHOW_CP_T_C", false)) {
                    copyTravelInfoBtn.setVisibility(View.VISIBLE);
                    copyTravelInfoBtn.setOnClickListener(new ClickDispatcher(this, args, 20));
                } else {
                    copyTravelInfoBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onPageLoaded() {
    }

    /** Hook of the page's own close action (a subclass may close its screen here); does nothing by default. */
    public void onPageReady() {
    }

    /**
     * Runs last in onViewCreated, after setup, and hands a DelegatingAdapter for this view to
     * BaseInAppActivity.setupSystemMargin.
     */
    public void applySystemMargin(View view) {
        DelegatingAdapter systemMarginListener = new DelegatingAdapter(this, view, 2);

        BaseInAppActivity.setupSystemMargin(view, systemMarginListener);
    }
}
