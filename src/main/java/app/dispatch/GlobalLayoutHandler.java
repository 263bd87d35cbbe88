package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.ActivityChooserView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.i0_2;

import app.guide.poi.PoiDetailBaseFragment;
import app.map8.AbstractGoogleMapFragment;

import com.google.android.material.navigation.NavigationView;
import com.velbevik.ar.AugmentedLayout;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;

/**
 * One global-layout listener shared by several view types. `kind` picks the branch and the cast of
 * `target`, so the two must be passed as a matching pair or the cast throws ClassCastException.
 */
public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;

    public final Object target;

    public GlobalLayoutHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        Activity activity;
        int kind = this.kind;
        Object target = this.target;
        boolean isRtl = false;
        boolean visible = true;
        switch (kind) {
            case 0:
                NavigationView navigationView = (NavigationView) target;
                int[] location = navigationView.R;
                // The location array is reused from the view, not allocated per pass. location[0]
                // is the on-screen x and location[1] the y.
                navigationView.getLocationOnScreen(location);
                // A y of 0 means the view starts at the very top of the screen, under the status
                // bar.
                boolean atTop = location[1] == 0;
                uikit.NavigationMenuHost menuHost = navigationView.x;
                // Padding is recomputed only when the at-top state flips, so an unchanged state
                // costs no setPadding call.
                if (menuHost.behindStatusBar != atTop) {
                    menuHost.behindStatusBar = atTop;
                    // The status-bar inset is used as top padding only when the header has no
                    // children and the menu sits at the top. Otherwise the padding is 0.
                    int paddingTop = (menuHost.headerLayout.getChildCount() > 0 || !menuHost.behindStatusBar) ? 0 : menuHost.statusBarInset;
                    View menuView = menuHost.menuView;
                    menuView.setPadding(0, paddingTop, 0, menuView.getPaddingBottom());
                }
                navigationView.setDrawTopInsetForeground(atTop && navigationView.n0);
                if (navigationView.getLayoutDirection() == 1) {
                    isRtl = true;
                }
                int left = location[0];
                // The view touches the left edge when x is 0, or when x equals minus its width.
                navigationView.setDrawLeftInsetForeground((left == 0 || navigationView.getWidth() + left == 0) && (isRtl ? navigationView.q0 : navigationView.p0));
                Context context = navigationView.getContext();
                // Walk the wrapper chain to find the hosting activity, if any.
                while (true) {
                    // A context that is not a wrapper ends the walk with null. The bottom and
                    // right inset flags are then left as they were.
                    if (!(context instanceof ContextWrapper)) {
                        activity = null;
                        break;
                    } else if (context instanceof Activity) {
                        activity = (Activity) context;
                        break;
                    } else {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                }
                if (activity != null) {
                    Rect bounds = uikit.WindowUtils.getWindowBounds(activity);
                    // Bottom edge test: y must equal window height minus view height. For example,
                    // a window of 2000 and a view of 1800 need y = 200.
                    boolean atBottom = bounds.height() - navigationView.getHeight() == location[1];
                    // A navigation bar colour with alpha 0 counts as not visible, so no bottom
                    // inset foreground is drawn.
                    boolean navigationBarVisible = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
                    navigationView.setDrawBottomInsetForeground(atBottom && navigationBarVisible && navigationView.o0);
                    // Right edge test: x equals the window width, or the window width minus the
                    // view width.
                    navigationView.setDrawRightInsetForeground(((bounds.width() != location[0] && bounds.width() - navigationView.getWidth() != location[0]) || (isRtl ? !navigationView.p0 : !navigationView.q0)) ? false : true);
                    return;
                }
                return;
            case 1:
                AugmentedRealityActivity augmentedRealityActivity = (AugmentedRealityActivity) target;
                AugmentedLayout augmentedLayout = augmentedRealityActivity.arLayout;
                float cameraState = augmentedRealityActivity.cameraState;
                float infoHeight = augmentedRealityActivity.infoHolder.infoView.getMeasuredHeight();
                if (augmentedLayout.overlay == null) {
                    // The overlay is created lazily with zero values. Both fields are overwritten
                    // right below.
                    augmentedLayout.overlay = new arview.ArOverlay(augmentedLayout.getContext(), 0.0f, 0.0f);
                }
                arview.ArOverlay arOverlay = augmentedLayout.overlay;
                arOverlay.cameraState = cameraState;
                arOverlay.infoHeight = infoHeight;
                // One-shot. The overlay takes the first measured info height, and the listener
                // must have been added to infoView's observer for this removal to work.
                augmentedRealityActivity.infoHolder.infoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            case 2:
                ActivityChooserView activityChooserView = (ActivityChooserView) target;
                if (activityChooserView.b()) {
                    // If the chooser view is no longer shown, its popup is dismissed instead of
                    // repositioned.
                    if (!activityChooserView.isShown()) {
                        activityChooserView.getListPopupWindow().dismiss();
                        return;
                    }
                    activityChooserView.getListPopupWindow().c();
                    viewcompat.ActionProviderBase provider = activityChooserView.i;
                    if (provider != null) {
                        menus.MenuPresenterBase presenter = provider.subUiListener;
                        if (presenter != null) {
                            menus.MenuCallback callback = presenter.callback;
                            if (callback != null) {
                                callback.onOpenSubMenu(presenter.menu);
                            }
                        }
                    }
                    return;
                }
                return;
            case 3:
                AppCompatSpinner appCompatSpinner = (AppCompatSpinner) target;
                if (!appCompatSpinner.getInternalPopup().b()) {
                    appCompatSpinner.f.k(appCompatSpinner.getTextDirection(), appCompatSpinner.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = appCompatSpinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    // One-shot: removed after the first layout pass.
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            case 4:
                i0_2 popup = (i0_2) target;
                View anchor = popup.D0;
                popup.getClass();
                // The popup is dismissed once its anchor is detached or has no visible area on
                // screen. B0 receives that visible rect.
                if (!anchor.isAttachedToWindow() || !anchor.getGlobalVisibleRect(popup.B0)) {
                    popup.dismiss();
                    return;
                } else {
                    popup.s();
                    popup.c();
                    return;
                }
            case 5:
                PoiDetailBaseFragment poiDetailBaseFragment = (PoiDetailBaseFragment) target;
                // Once the fragment's view is destroyed, nothing here is touched.
                if (!poiDetailBaseFragment.isViewDestroyed()) {
                    Layout layout = poiDetailBaseFragment.descriptionView.getLayout();
                    if (layout != null) {
                        // getLayout() is null before the first layout, and an empty text has 0
                        // lines. In both cases the read-more visibility is left unchanged.
                        int lineCount = layout.getLineCount();
                        if (lineCount > 0) {
                            // Only the last line is checked. A positive ellipsis count there means
                            // the text was cut, so read-more becomes VISIBLE (0); otherwise it is
                            // GONE (8).
                            int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                            if (ellipsisCount <= 0) {
                                visible = false;
                            }
                            poiDetailBaseFragment.readMoreView.setVisibility(visible ? 0 : 8);
                        }
                    }
                    poiDetailBaseFragment.descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            case 6:
                menus.CascadingPopup cascadingPopup = (menus.CascadingPopup) target;
                ArrayList showingMenus = cascadingPopup.showingMenus;
                // The size check comes before get(0), so an empty list never reaches the index.
                if (cascadingPopup.isShowing() && showingMenus.size() > 0 && !((menus.CascadingMenuEntry) showingMenus.get(0)).window.v0) {
                    View anchorView = cascadingPopup.shownAnchorView;
                    if (anchorView != null && anchorView.isShown()) {
                        int size = showingMenus.size();
                        int index = 0;
                        // Every open cascade level is repositioned, not only the first.
                        while (index < size) {
                            Object entry = showingMenus.get(index);
                            index++;
                            ((menus.CascadingMenuEntry) entry).window.c();
                        }
                        return;
                    }
                    // If the anchor is gone or hidden, the whole cascade is dismissed.
                    cascadingPopup.dismiss();
                    return;
                }
                return;
            case 7:
                menus.StandardPopup standardPopup = (menus.StandardPopup) target;
                ListPopupWindow listPopupWindow = standardPopup.popupWindow;
                if (standardPopup.isShowing() && !listPopupWindow.v0) {
                    View shownAnchor = standardPopup.shownAnchorView;
                    if (shownAnchor != null && shownAnchor.isShown()) {
                        listPopupWindow.c();
                        return;
                    } else {
                        standardPopup.dismiss();
                        return;
                    }
                } else {
                    return;
                }
            default:
                AbstractGoogleMapFragment abstractGoogleMapFragment = (AbstractGoogleMapFragment) target;
                ((GoogleMtripMap) abstractGoogleMapFragment.map).googleMap.setPadding(abstractGoogleMapFragment.getDefaultMargin(), 0, 0, abstractGoogleMapFragment.getBalloonHeight());
                // One-shot: removed from balloonView's observer after the padding is set.
                abstractGoogleMapFragment.balloonView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
        }
    }
}
