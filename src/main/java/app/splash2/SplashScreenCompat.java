package app.splash2;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import com.globus.avalon.guides.R;

import app.guide.view.ResponseCallback;

/**
 * Splash-screen controller of the launcher before API 31. It switches the activity from the
 * launcher theme to the theme named by postSplashScreenTheme and holds the first frame while the
 * callback asks to stay on screen. SplashScreenController extends it for API 31 and above.
 */
public class SplashScreenCompat {
    public final Activity hostActivity;
    public ResponseCallback exitListener;

    public SplashScreenCompat(Activity activity) {
        this.hostActivity = activity;
    }

    /** Called before the activity's super.onCreate, so the theme is set before any view exists. */
    public final void init() {
        install();
    }

    public void install() {
        applyTheme(hostActivity.getTheme(), new TypedValue());
    }

    public final void applyTheme(Resources.Theme currentTheme, TypedValue typedValue) {
        if (currentTheme.resolveAttribute(R.attr.postSplashScreenTheme, typedValue, true)
                && typedValue.resourceId != 0) {
            hostActivity.setTheme(typedValue.resourceId);
        }
    }

    public final void setCallback(ResponseCallback callback) {
        setExitAnimationListener(callback);
    }

    /** Holds drawing of the content view while the callback's shouldInitSession is true. */
    public void setExitAnimationListener(ResponseCallback callback) {
        exitListener = callback;
        View contentView = hostActivity.findViewById(android.R.id.content);
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnPreDrawListener(new PreDrawListener(this, contentView, 0));
    }
}
