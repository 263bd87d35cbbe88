package app.dispatch;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.camera.view.PreviewView;
import androidx.media3.ui.PlayerControlView;

import app.dispatch2.ActionRunnable;
import app.util.AppHelpers;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * One layout listener shared by several targets. `kind` selects the branch and the cast of
 * `target`, so the pair must match.
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;

    public final Object target;

    public LayoutChangeHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int horizontalPadding;
        int verticalPadding;
        int kind = this.kind;
        Object target = this.target;
        boolean changed = false;
        switch (kind) {
            case 0:
                DelayedRequestTask delayedRequestTask = (DelayedRequestTask) target;
                View contentView = delayedRequestTask.contentView;
                View anchorView = delayedRequestTask.anchorView;
                // 0 is VISIBLE. The badge bounds follow the anchor's drawing rect only while the
                // anchor is visible.
                if (anchorView.getVisibility() == 0) {
                    badges.BadgeIcon badgeIcon = delayedRequestTask.badgeDrawable;
                    if (badgeIcon != null) {
                        Rect rect = new Rect();
                        anchorView.getDrawingRect(rect);
                        badgeIcon.setBounds(rect);
                        badgeIcon.updateAnchor(anchorView, null);
                    }
                }
                FrameLayout.LayoutParams innerParams = (FrameLayout.LayoutParams) delayedRequestTask.innerView.getLayoutParams();
                // Required size is the inner view's new size plus its margins. For example, width
                // 200 with 16 px margins on each side needs 232.
                int requiredWidth = innerParams.rightMargin + innerParams.leftMargin + (right - left);
                int requiredHeight = innerParams.bottomMargin + innerParams.topMargin + (bottom - top);
                // Resizing happens only in layout mode 1 with width mode -2; any other combination
                // returns here.
                if (delayedRequestTask.layoutMode != 1 || delayedRequestTask.widthMode != -2) {
                    return;
                }
                FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                int widthMode = delayedRequestTask.widthMode;
                if (widthMode == -2 && contentView.getMeasuredWidth() != requiredWidth) {
                    // Width is at least the required width, otherwise capped by maxWidth and by
                    // the parent width minus both margins. For example, required 232, maxWidth
                    // 400, parent 360 and margin 24 give max(232, min(400, 312)) = 312.
                    contentParams.width = Math.max(requiredWidth, Math.min(delayedRequestTask.maxWidth, delayedRequestTask.getMeasuredWidth() - (delayedRequestTask.horizontalMargin * 2)));
                    changed = true;
                }
                // Height only grows; a taller content view is never shrunk.
                if (contentView.getMeasuredHeight() < requiredHeight) {
                    contentParams.height = requiredHeight;
                    changed = true;
                }
                // setLayoutParams is called only when a value changed, since it triggers another
                // layout.
                if (changed) {
                    contentView.setLayoutParams(contentParams);
                    return;
                }
                return;
            case 1:
                PlayerControlView playerControlView = (PlayerControlView) target;
                int popupOffset = playerControlView.r0;
                PopupWindow popupWindow = playerControlView.q0;
                // A move without a size change is ignored.
                if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
                    return;
                }
                if (popupWindow.isShowing()) {
                    playerControlView.u();
                    // Places the popup at the right edge, above the view, inset by the offset.
                    // Width and height of -1 keep the popup's current size.
                    popupWindow.update(view, (playerControlView.getWidth() - popupWindow.getWidth()) - popupOffset, (-popupWindow.getHeight()) - popupOffset, -1, -1);
                    return;
                }
                return;
            case 2:
                androidx.media3.ui.x_2 layoutManager = (androidx.media3.ui.x_2) target;
                View playerView = layoutManager.a;
                // Usable player area excludes its padding.
                int width = (playerView.getWidth() - playerView.getPaddingLeft()) - playerView.getPaddingRight();
                int height = (playerView.getHeight() - playerView.getPaddingBottom()) - playerView.getPaddingTop();
                View bottomBar = layoutManager.c;
                int barWidth = androidx.media3.ui.x_2.c(bottomBar);
                if (bottomBar != null) {
                    horizontalPadding = bottomBar.getPaddingRight() + bottomBar.getPaddingLeft();
                } else {
                    horizontalPadding = 0;
                }
                int contentWidth = barWidth - horizontalPadding;
                int barHeight = 0;
                if (bottomBar != null) {
                    barHeight = bottomBar.getHeight();
                    ViewGroup.LayoutParams barParams = bottomBar.getLayoutParams();
                    if (barParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams barMargins = (ViewGroup.MarginLayoutParams) barParams;
                        barHeight += barMargins.topMargin + barMargins.bottomMargin;
                    }
                }
                if (bottomBar != null) {
                    verticalPadding = bottomBar.getPaddingBottom() + bottomBar.getPaddingTop();
                } else {
                    verticalPadding = 0;
                }
                int contentHeight = barHeight - verticalPadding;
                // The minimum width is the larger of the bottom bar's content width and the
                // combined widths of views k and i.
                int minWidth = Math.max(contentWidth, androidx.media3.ui.x_2.c(layoutManager.k) + androidx.media3.ui.x_2.c(layoutManager.i));
                View topBar = layoutManager.d;
                int topBarHeight = 0;
                if (topBar != null) {
                    topBarHeight = topBar.getHeight();
                    ViewGroup.LayoutParams topBarParams = topBar.getLayoutParams();
                    if (topBarParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams topBarMargins = (ViewGroup.MarginLayoutParams) topBarParams;
                        topBarHeight += topBarMargins.topMargin + topBarMargins.bottomMargin;
                    }
                }
                boolean useMinimalLayout = false;
                // Switches to the minimal layout when the width does not exceed minWidth, or the
                // height does not exceed twice the top bar plus the bar content. For example, a
                // top bar of 48 and content of 100 require a height above 196.
                if (width <= minWidth || height <= (topBarHeight * 2) + contentHeight) {
                    useMinimalLayout = true;
                }
                // Work is posted only when the mode flips, which also defers it until after this
                // layout pass.
                if (layoutManager.A != useMinimalLayout) {
                    layoutManager.A = useMinimalLayout;
                    view.post(new androidx.media3.ui.t_2(layoutManager, 1));
                }
                boolean widthChanged = right - left != oldRight - oldLeft;
                // In the full layout, a width change alone also reposts work.
                if (!layoutManager.A && widthChanged) {
                    view.post(new androidx.media3.ui.t_2(layoutManager, 2));
                    return;
                }
                return;
            case 3:
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    // Posting defers the carousel update until after the current layout pass. Only
                    // size changes trigger it.
                    view.post(new ActionRunnable(carouselLayoutManager, 8));
                    return;
                }
                return;
            default:
                PreviewView previewView = (PreviewView) target;
                PreviewView.a_2 defaultMode = PreviewView.m0;
                // Only a size change refreshes the preview; a pure move is ignored.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    previewView.a();
                    AppHelpers.assertMainThread();
                    previewView.getViewPort();
                    return;
                }
                return;
        }
    }
}
