/*
 * A one-shot global-layout listener for work that needs measured views; kind picks the target
 * type. Each branch unregisters itself after it acts, so it runs once per registration. With kind
 * 1, the AR overlay line is created on first use and its start is set from the camera state and
 * the measured details height. With kind 5, the read-more control is shown only when the
 * description's last line is cut off. The default branch pads the Google map by the left margin
 * and the balloon height.
 */
package app.dispatch;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;


import app.guide.poi.PoiDetailBaseFragment;
import app.map8.AbstractGoogleMapFragment;

import com.velbevik.ar.AugmentedLayout;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.map.google.GoogleMtripMap;


public final class GlobalLayoutHandler implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;

    public final Object target;

    public GlobalLayoutHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        int kind = this.kind;
        Object target = this.target;
        // Starts as true and becomes false only when the last line has no ellipsis, choosing
        // between VISIBLE and GONE.
        boolean visible = true;
        switch (kind) {
            case 1:
                AugmentedRealityActivity augmentedRealityActivity = (AugmentedRealityActivity) target;
                AugmentedLayout augmentedLayout = augmentedRealityActivity.arLayout;
                float cameraState = augmentedRealityActivity.cameraState;
                float infoHeight = augmentedRealityActivity.infoHolder.detailsLayout.getMeasuredHeight();
                if (augmentedLayout.overlay == null) {
                    // The overlay is created at most once, with a zero start point that the next
                    // two assignments replace.
                    augmentedLayout.overlay = new app.shape.LineShape(augmentedLayout.getContext(), 0.0f, 0.0f);
                }
                app.shape.LineShape arOverlay = augmentedLayout.overlay;
                arOverlay.startX = cameraState;
                arOverlay.startY = infoHeight;
                // The listener must be removed from the same observer it was added to, here the
                // details layout's, or it would keep firing on every layout pass.
                augmentedRealityActivity.infoHolder.detailsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            case 5:
                PoiDetailBaseFragment poiDetailBaseFragment = (PoiDetailBaseFragment) target;
                // Once the fragment's view is destroyed, its views are left untouched and the
                // method returns.
                if (!poiDetailBaseFragment.isViewDestroyed()) {
                    Layout layout = poiDetailBaseFragment.descriptionView.getLayout();
                    // The text layout can still be null before the view is laid out, and then the
                    // visibility is left unchanged.
                    if (layout != null) {
                        int lineCount = layout.getLineCount();
                        if (lineCount > 0) {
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
            default:
                AbstractGoogleMapFragment abstractGoogleMapFragment = (AbstractGoogleMapFragment) target;
                ((GoogleMtripMap) abstractGoogleMapFragment.mapView).googleMap.setPadding(abstractGoogleMapFragment.getDefaultMargin(), 0, 0, abstractGoogleMapFragment.getBalloonHeight());
                abstractGoogleMapFragment.balloonView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
        }
    }
}
