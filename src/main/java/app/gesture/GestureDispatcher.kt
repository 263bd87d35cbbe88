/*
 * Routes GestureDetector callbacks to one of several targets chosen by kind, casting target in
 * each branch. Kinds that a callback does not handle fall through to the SimpleOnGestureListener
 * defaults. Kind 7 drives a PinchPdfImageView: a double tap steps the zoom up or resets it, flings
 * and scrolls pan while zoomed, and a long press performs a long click. Kind 4 forwards flings and
 * long presses from a ZoomAttacher, kind 5 records where a double tap starts on a
 * DoubleTapTracker, and kind 0 consumes double taps without acting on them.
 */
package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent
import com.velbevik.view.component.PinchPdfImageView
import kotlin.math.max
import kotlin.math.min
import photozoom.ZoomAttacher
import zoom.DoubleTapTracker

class GestureDispatcher(val target: Any, val kind: Int) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                // The coordinates are read and discarded; the branch only claims the double tap by
                // returning true.
                e.x
                e.y
                return true
            }
            7 -> {
                val view = target as PinchPdfImageView
                if (view.panEnabled) {
                    view.markUserScaled()
                    val scale = view.getScale()
                    var nextScale = view.getMaxScale()
                    // A ready value of 1 means the zoom keeps stepping up; any other value means
                    // the next tap resets the scale to 1 and sets ready back to 1.
                    if (view.ready == 1) {
                        // With max 3 and step 0.5, successive taps go 1, 1.5, 2, 2.5, then 3. The
                        // last step happens because 2·0.5+2.5 = 3.5 exceeds 3, and the tap after
                        // that returns the scale to 1.
                        val step = view.scaleStep
                        // Step up only while two more steps still fit under the maximum; past
                        // that the scale jumps to max and ready flips to -1, so the next double
                        // tap resets to 1.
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
                    // The target is clamped into [min, max], so a reset to 1 is raised to the
                    // minimum when the minimum is above 1.
                    target3 = min(maxScale, max(target3, minScale))
                    // The zoom is anchored at the tap point.
                    view.zoomAt(target3, e.x, e.y, 200f)
                    view.invalidate()
                }
                // The default result is returned even after a zoom is applied.
                return super.onDoubleTap(e)
            }
        }
        return super.onDoubleTap(e)
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        when (kind) {
            5 -> {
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

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        when (kind) {
            4 -> {
                val view = target as ZoomAttacher
                val handler = view.flingHandler
                if (handler != null) {
                    // The fling is handed on only when the scale is at most 1 and each event has a
                    // single pointer; e1 is assumed non-null.
                    if (!(view.getScale() > 1.0f) && e1!!.pointerCount <= 1 && e2.pointerCount <= 1) {
                        handler.onFling(e1, e2, velocityX)
                    }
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
                // Either axis above 800 counts as a fling, which pans by half the offset between
                // the two events: a drag of 300 px to the right gives flingBy(150, 0).
                if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
                    view.markUserScaled()
                    view.flingBy(diffX / 2f, diffY / 2f)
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
                val view = target as ZoomAttacher
                // Kind 1 takes no action on a long press.
                view.javaClass
                return
            }
            4 -> {
                val view = target as ZoomAttacher
                val onLongClickListener = view.longClickListener
                // The image view is passed to the listener when one is set.
                onLongClickListener?.onLongClick(view.imageView)
                return
            }
            7 -> {
                val view = target as PinchPdfImageView
                // Long presses are ignored while a pinch is in progress or when the view is not
                // long-clickable.
                if (!view.isLongClickable()) return
                if (view.scaleDetector.isInProgress()) return
                // The pressed state is set before the long click is performed.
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
            7 -> {
                val view = target as PinchPdfImageView
                if (!view.doubleTapEnabled) return false
                if (e1 == null || e2 == null) return false
                if (e1.pointerCount > 1 || e2.pointerCount > 1) return false
                if (view.scaleDetector.isInProgress()) return false
                // At scale 1 there is nothing to pan, so the event is left unconsumed.
                if (view.getScale() == 1.0f) return false
                view.markUserScaled()
                // GestureDetector reports scroll distance as the previous position minus the
                // current one, so the values are negated to move the content with the finger.
                val dx = -distanceX
                val dy = -distanceY
                view.scrollBy(dx, dy)
                view.invalidate()
                return true
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }
}
