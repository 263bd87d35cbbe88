package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import app.prefs.UserPrefs
import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.velbevik.view.component.PinchPdfImageView
import fling.FlingRunnable
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import kotlin.math.max
import kotlin.math.min
import maps.MapGestureHandler
import org.mapsforge.android.maps.MapView
import org.mapsforge.android.maps.b_2
import overlay.LongPressHost
import photozoom.ZoomAttacher
import zoom.DoubleTapTracker

/**
 * One listener serves several targets, and kind decides which one. Every branch casts target to
 * the type that kind implies, so a kind/target mismatch throws ClassCastException. Kinds with no
 * branch fall back to the default behaviour.
 */
class GestureDispatcher(val target: Any, val kind: Int) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                e.x
                e.y
                return true
            }
            2 -> {
                ((target as MapGestureHandler).primary as b_2).j(1.toByte(), 1.0f)
                return true
            }
            3 -> {
                val view = target as BottomSheetDragHandleView
                val bottomSheetBehavior = view.e
                val result = if (bottomSheetBehavior != null && bottomSheetBehavior.F0) {
                    bottomSheetBehavior.I(5)
                    true
                } else {
                    super.onDoubleTap(e)
                }
                return result
            }
            6 -> {
                val view = target as ImageViewTouch
                if (view.G0) {
                    view.T = true
                    val scale = view.getScale()
                    var nextScale = view.getMaxScale()
                    if (view.D0 == 1) {
                        val step = view.C0
                        // Step up only while two more steps still fit under the maximum. With
                        // scale 1, step 1 and max 3, the first tap goes to 2. At 2 the check is 4
                        // > 3, so the scale jumps to max and D0 flips to -1, which makes the next
                        // double tap reset to 1.
                        if (2f * step + scale <= nextScale) {
                            nextScale = scale + step
                        } else {
                            view.D0 = -1
                        }
                    } else {
                        nextScale = 1f
                        view.D0 = 1
                    }
                    var target2 = nextScale
                    val maxScale = view.getMaxScale()
                    val minScale = view.getMinScale()
                    // Clamp between min and max so a step or reset never leaves the allowed range.
                    target2 = min(maxScale, max(target2, minScale))
                    view.zoomAt(target2, e.x, e.y, 200f)
                    view.invalidate()
                }
                view.javaClass
                return super.onDoubleTap(e)
            }
            7 -> {
                val view = target as PinchPdfImageView
                if (view.panEnabled) {
                    view.T = true
                    val scale = view.getScale()
                    var nextScale = view.getMaxScale()
                    if (view.ready == 1) {
                        val step = view.scaleStep
                        // Same stepping rule as kind 6, using ready and scaleStep in place of D0
                        // and C0.
                        if (2f * step + scale <= nextScale) {
                            nextScale = scale + step
                        } else {
                            view.ready = -1
                        }
                    } else {
                        nextScale = 1f
                        view.ready = 1
                    }
                    var target3 = nextScale
                    val maxScale = view.getMaxScale()
                    val minScale = view.getMinScale()
                    target3 = min(maxScale, max(target3, minScale))
                    view.zoomAt(target3, e.x, e.y, 200f)
                    view.invalidate()
                }
                return super.onDoubleTap(e)
            }
        }
        return super.onDoubleTap(e)
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        when (kind) {
            5 -> {
                // actionMasked 0 is ACTION_DOWN, so only the second tap's down sets the point.
                // Move and up events of the double tap are still consumed.
                if (e.actionMasked == 0) {
                    val view = target as DoubleTapTracker
                    view.doubleTapping = true
                    view.doubleTapPoint = android.graphics.PointF(e.x, e.y)
                }
                return true
            }
        }
        return super.onDoubleTapEvent(e)
    }

    override fun onDown(e: MotionEvent): Boolean {
        when (kind) {
            // Claiming the down event keeps the rest of the gesture arriving at this detector. The
            // drag handle claims it only when clickable.
            2 -> {
                return true
            }
            3 -> {
                return (target as BottomSheetDragHandleView).isClickable
            }
        }
        return super.onDown(e)
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        when (kind) {
            2 -> {
                val view = target as MapGestureHandler
                (view.secondary as MapView).e()
                return false
            }
            4 -> {
                val view = target as ZoomAttacher
                val handler = view.flingHandler
                if (handler != null) {
                    // The fling handler runs only at scale 1 or below and with one finger in both
                    // events. e1!! throws if the detector supplies no start event.
                    if (!(view.getScale() > 1.0f) && e1!!.pointerCount <= 1 && e2.pointerCount <= 1) {
                        handler.onFling(e1, e2, velocityX)
                    }
                }
                return false
            }
            6 -> {
                val view = target as ImageViewTouch
                if (!view.I0) return false
                if (e1!!.pointerCount > 1 || e2.pointerCount > 1) return false
                if (view.A0.isInProgress()) return false
                // An image at exactly scale 1.0 has nothing to pan, so flings and scrolls are left
                // unhandled.
                if (view.getScale() == 1.0f) return false
                val diffX = e2.x - e1.x
                val diffY = e2.y - e1.y
                // Either axis above 800 px/s starts a fling, and slower releases return false. The
                // runnable gets half the total drag, so a 300 px drag right passes 150.
                if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
                    view.T = true
                    val now = System.currentTimeMillis()
                    view.y.post(FlingRunnable(view, now, diffX / 2f, diffY / 2f))
                    view.invalidate()
                    return true
                }
                return false
            }
            7 -> {
                val view = target as PinchPdfImageView
                if (!view.doubleTapEnabled) return false
                if (e1!!.pointerCount > 1 || e2.pointerCount > 1) return false
                if (view.scaleDetector.isInProgress()) return false
                if (view.getScale() == 1.0f) return false
                val diffX = e2.x - e1.x
                val diffY = e2.y - e1.y
                if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
                    view.T = true
                    val now = System.currentTimeMillis()
                    view.y.post(FlingRunnable(view, now, diffX / 2f, diffY / 2f))
                    view.invalidate()
                    return true
                }
                return false
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY)
    }

    override fun onLongPress(e: MotionEvent) {
        when (kind) {
            1 -> {
                val view = target as LongPressHost
                view.javaClass
                return
            }
            4 -> {
                val view = target as ZoomAttacher
                val onLongClickListener = view.longClickListener
                onLongClickListener?.onLongClick(view.imageView)
                return
            }
            6 -> {
                val view = target as ImageViewTouch
                if (!view.isLongClickable()) return
                if (view.A0.isInProgress()) return
                view.setPressed(true)
                view.performLongClick()
                return
            }
            7 -> {
                val view = target as PinchPdfImageView
                if (!view.isLongClickable()) return
                if (view.scaleDetector.isInProgress()) return
                view.setPressed(true)
                view.performLongClick()
                return
            }
        }
        return super.onLongPress(e)
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        when (kind) {
            2 -> {
                val view = target as MapGestureHandler
                val prefs = UserPrefs.getInstance((view.secondary as MapView).getContext())
                // The GPS_MODE change happens before the pinch check, so any scroll leaves mode 2
                // even when a scale gesture swallows it.
                if (prefs.readInt(0, "GPS_MODE") == 2) prefs.writeInt(801, "GPS_MODE")
                val gestureDetector = view.quaternary as ScaleGestureDetector?
                if (gestureDetector != null && gestureDetector.isInProgress()) return true
                val mapView = view.primary as b_2
                // Subtracting the negated distance adds it. Scroll distance is previous minus
                // current, so the centre moves against the finger and the map follows the drag.
                // Values are world pixels at zoom d.
                val pixelX = AppUtils.longitudeToPixelX(mapView.c, mapView.d) - -distanceX
                val pixelY = AppUtils.latitudeToPixelY(mapView.b, mapView.d) - -distanceY
                val mapSize = AppUtils.getMapSize(mapView.d).toDouble()
                // Clamp into [0, mapSize] so the centre stays on the world map. For example, with
                // mapSize 512, -10 becomes 0 and 600 becomes 512.
                val clampedX = Math.min(Math.max(0.0, pixelX), mapSize)
                // g takes latitude first, then longitude.
                mapView.g(
                    AppUtils.pixelYToLatitude(Math.min(Math.max(0.0, pixelY), mapSize), mapView.d),
                    AppUtils.pixelXToLongitude(clampedX, mapView.d)
                )
                mapView.a.f()
                return false
            }
            6 -> {
                val view = target as ImageViewTouch
                if (!view.I0) return false
                if (e1 == null || e2 == null) return false
                if (e1.pointerCount > 1 || e2.pointerCount > 1) return false
                if (view.A0.isInProgress()) return false
                if (view.getScale() == 1.0f) return false
                view.T = true
                // Negated so j receives movement in the finger's direction.
                val dx = -distanceX
                val dy = -distanceY
                view.j(dx, dy)
                view.invalidate()
                return true
            }
            7 -> {
                val view = target as PinchPdfImageView
                if (!view.doubleTapEnabled) return false
                if (e1 == null || e2 == null) return false
                if (e1.pointerCount > 1 || e2.pointerCount > 1) return false
                if (view.scaleDetector.isInProgress()) return false
                if (view.getScale() == 1.0f) return false
                view.T = true
                val dx = -distanceX
                val dy = -distanceY
                view.j(dx, dy)
                view.invalidate()
                return true
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        when (kind) {
            2 -> {
                val view = target as MapGestureHandler
                return (view.secondary as MapView).c(e, null)
            }
            3 -> {
                val view = target as BottomSheetDragHandleView
                return view.c()
            }
            6 -> {
                val view = target as ImageViewTouch
                view.javaClass
                return super.onSingleTapConfirmed(e)
            }
        }
        return super.onSingleTapConfirmed(e)
    }
}
