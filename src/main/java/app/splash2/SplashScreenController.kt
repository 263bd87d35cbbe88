/*
 * Installs a splash screen for the activity by applying its theme. On API levels below 33, it also
 * waits through a decor-view hierarchy listener for the splash view. Setting an exit listener
 * stores the callback and attaches a fresh pre-draw listener to the content view. That replaces
 * any listener a previous call attached, so only the latest one stays registered.
 */
package app.splash2

import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.guide.view.ResponseCallback
import com.velbevik.view.GuideContainerSplashScreenActivity

class SplashScreenController(activity: GuideContainerSplashScreenActivity) : SplashScreenCompat(activity) {
    val hierarchyListener = HierarchyChangeListener(this, activity)
    var preDrawListener: PreDrawListener? = null

    override fun install() {
        val splashActivity = this.hostActivity as GuideContainerSplashScreenActivity
        applyTheme(splashActivity.theme, TypedValue())
        // Only API levels below 33 register the hierarchy listener on the decor view.
        if (Build.VERSION.SDK_INT < 33) {
            (splashActivity.window.decorView as ViewGroup).setOnHierarchyChangeListener(hierarchyListener)
        }
    }

    override fun setExitAnimationListener(splashScreenViewProvider: ResponseCallback) {
        exitListener = splashScreenViewProvider
        val splashActivity = this.hostActivity as GuideContainerSplashScreenActivity
        // This throws if the activity has no content view yet, so it must be called after the
        // content is set.
        val findViewById = splashActivity.findViewById<View>(android.R.id.content)!!
        val viewTreeObserver = findViewById.viewTreeObserver
        val preDrawListener = this.preDrawListener
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, so the removal is skipped in that case.
        if (preDrawListener != null && viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
        val preDrawListener2 = PreDrawListener(this, findViewById, 1)
        this.preDrawListener = preDrawListener2
        viewTreeObserver.addOnPreDrawListener(preDrawListener2)
    }
}
