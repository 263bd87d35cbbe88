package app.splash2

import android.graphics.Rect
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.window.SplashScreenView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.velbevik.view.GuideContainerSplashScreenActivity
import compat.DescriptionEntity

// Mode 0 waits for the splash screen view to be attached; mode 1 forwards to the coordinator layout's listener.
class HierarchyChangeListener private constructor(
    val mode: Int,
    val target: KeyEvent.Callback,
) : ViewGroup.OnHierarchyChangeListener {
    /**
     * The controller argument is not stored; only the activity is kept as the target.
     */
    constructor(
        splashScreenController: SplashScreenController,
        activity: GuideContainerSplashScreenActivity,
    ) : this(0, activity)

    constructor(coordinatorLayout: CoordinatorLayout) : this(1, coordinatorLayout)

    override fun onChildViewAdded(parent: View, child: View) {
        when (this.mode) {
            // After the first splash screen view is added, the listener detaches itself from the
            // decor view, so later children are never inspected.
            0 -> if (child is SplashScreenView) {
                val svi = DescriptionEntity.insetsBuilder().build()
                val rect = Rect(Int.MIN_VALUE, Int.MIN_VALUE, Int.MAX_VALUE, Int.MAX_VALUE)
                if (svi === child.rootView.computeSystemWindowInsets(svi, rect)) {
                    rect.isEmpty
                }
                ((target as GuideContainerSplashScreenActivity).window.decorView as ViewGroup)
                    .setOnHierarchyChangeListener(null)
            }
            else -> (this.target as CoordinatorLayout).q0?.onChildViewAdded(parent, child)
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
        when (this.mode) {
            0 -> {}
            else -> {
                val coordinatorLayout = this.target as CoordinatorLayout
                coordinatorLayout.t(2)
                // When q0 is null, nothing is forwarded; t(2) still runs first on every removal.
                coordinatorLayout.q0?.onChildViewRemoved(parent, child)
            }
        }
    }
}
