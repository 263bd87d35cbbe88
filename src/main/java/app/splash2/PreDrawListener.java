package app.splash2;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the splash screen up: the content view is not drawn while the controller's callback says
 * a session is still starting; then the listener removes itself. Kind 0 is the pre-31
 * controller's, kind 1 the API 31+ controller's; both wait the same way.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final SplashScreenCompat controller;
    public final View contentView;
    public final int kind;

    public PreDrawListener(SplashScreenCompat controller, View contentView, int kind) {
        this.controller = controller;
        this.contentView = contentView;
        this.kind = kind;
    }

    @Override
    public boolean onPreDraw() {
        if (controller.exitListener != null && controller.exitListener.shouldInitSession()) {
            return false;
        }
        contentView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
