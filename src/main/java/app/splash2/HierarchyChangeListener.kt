/*
 * Listens for children added to the activity's decor view and reacts once a SplashScreenView
 * appears. At that point it computes the splash view's system window insets and then unregisters
 * itself from the decor view, so it handles a single splash view. Only mode 0 has behaviour, and
 * the public constructor always picks it.
 */
package app.splash2

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.window.SplashScreenView
import com.velbevik.view.GuideContainerSplashScreenActivity
import android.view.WindowInsets

// Waits for the splash screen view to be attached to the decor view.
class HierarchyChangeListener private constructor(
    val mode: Int,
    val target: KeyEvent.Callback,
) : ViewGroup.OnHierarchyChangeListener {
    /**
     * The controller argument is not kept. Only the activity becomes the target, and the mode is
     * fixed at 0.
     */
    constructor(
        splashScreenController: SplashScreenController,
        activity: GuideContainerSplashScreenActivity,
    ) : this(0, activity)

    override fun onChildViewAdded(parent: View, child: View) {
        when (this.mode) {
            0 -> if (child is SplashScreenView) {
                val svi = WindowInsets.Builder().build()
                val rect = Rect(Int.MIN_VALUE, Int.MIN_VALUE, Int.MAX_VALUE, Int.MAX_VALUE)
                // An all-extreme rect is passed as the out-parameter for the inset computation.
                if (svi === child.rootView.computeSystemWindowInsets(svi, rect)) {
                    rect.isEmpty
                }
                ((target as GuideContainerSplashScreenActivity).window.decorView as ViewGroup)
                    .setOnHierarchyChangeListener(null)
            }
        }
    }

    /**
     * Removing a child needs no handling.
     */
    override fun onChildViewRemoved(parent: View, child: View) {
    }
}
