/*
 * Shows a back-camera preview beneath an AugmentedLayout and turns touches on that layout into
 * marker hits. onCreateValidate inflates the layout, makes this activity its touch listener,
 * starts fetching the camera provider and creates the LocationPermissionFlow. bindCamera then
 * attaches a Preview to this activity's lifecycle. onStart and the dialog button callbacks pass
 * locationUpdater to LocationPermissionFlow. A location with id 722 calls updateLocation and
 * requests updates for orientationListener. onDestroy nulls the views and releases both location
 * objects, which is why bindCamera and onSensorChanged check for null or isFinishing first.
 */
package com.velbevik.ar

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.location.Location
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.camera.core.CameraProvider
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.ui.action.ActionTask
import app.ui.action.LocationUpdateCallback
import app.ui.action.MarkerSorter
import com.globus.avalon.guides.R
import com.google.common.util.concurrent.ListenableFuture
import app.dispatch.DispatchRunnable
import a10.MultiDispatchListener
import app.location.LocationHelper
import app.location5.LocationPermissionFlow
import app.marker.MapMarker
import app.util.AppUtils

abstract class BaseAugmentedActivity : BaseCompassLocationActivity(), View.OnTouchListener {

	companion object {
		const val INITIAL_STATE: Int = 0
	}

	// NOTE we are not using CameraState to indicate any thing
	@JvmField
	var cameraState: Int = INITIAL_STATE
	@JvmField
	var previewView: PreviewView? = null
	@JvmField
	var bindingFuture: ListenableFuture<ProcessCameraProvider>? = null
	@JvmField
	var locationUpdater: LocationPermissionFlow? = null
	@JvmField
	var arLayout: AugmentedLayout? = null
	/** The left system inset, kept by the insets listener. */
	@JvmField
	var leftInset: Int = 0
	@JvmField
	var orientationListener: LocationUpdateCallback? = LocationUpdateCallback(LocationUpdateCallback(this, 0))

	@CallSuper
	override fun onCreateValidate(savedInstanceState: Bundle?) {
		super.onCreateValidate(savedInstanceState)
		setContentView(R.layout.augmented_reality_activity)

		arLayout = findViewById(R.id.arLayoutARL)
		// From here on, every touch on the layout goes to onTouch.
		arLayout!!.setOnTouchListener(this)

		previewView = findViewById(R.id.cameraPreviewView)

		// The process camera provider; once it is ready the preview is bound on the main executor.
		bindingFuture = ProcessCameraProvider.getInstance(this)
		bindingFuture!!.addListener(DispatchRunnable(this, 2), ContextCompat.getMainExecutor(this))

		val view: View = findViewById<View>(android.R.id.content)!!
		AppUtils.setInsetsListener(view, MultiDispatchListener(this, 4))

		// Listener to track location of user
		locationUpdater =
			LocationPermissionFlow(60, 2460000, false, ActionTask(this, 0), this)
	}

	@CallSuper
	override fun onDestroy() {
		super.onDestroy()
		previewView = null
		arLayout?.let {
			it.overlay = null;
			arLayout = null;
		}
		orientationListener?.let { LocationHelper.removeUpdates(it, this) }
		// It is nulled once its updates are removed, so the destroyed activity keeps no reference
		// to it.
		orientationListener = null
		LocationPermissionFlow.release(locationUpdater)
		locationUpdater = null
	}

	fun bindCamera(holder: CameraProvider) {
		// The provider future can complete after onDestroy has cleared previewView, or while the
		// activity is finishing. Returning here skips binding in both cases.
		if (isFinishing || previewView == null) return
		val provider = holder as ProcessCameraProvider
		val preview = Preview.Builder().build()
		preview.setSurfaceProvider(previewView!!.surfaceProvider)
		val cameraSelector = CameraSelector.Builder()
			.requireLensFacing(CameraSelector.LENS_FACING_BACK)
			.build()
		// unbindAll runs before binding, so calling this again never leaves an earlier Preview
		// bound. Binding to this activity ties the camera to its lifecycle.
		provider.unbindAll()
		provider.bindToLifecycle(this, cameraSelector, preview)
	}

	@CallSuper
	final override fun onLocationReceived(locationId: Int, location: Location?) {
		super.onLocationReceived(locationId, location)
		// Only id 722 is handled here. Any other id only reaches super.
		when (locationId) {
			722 -> {
				updateLocation(location);
				LocationHelper.requestUpdatesSafely(orientationListener, this)
			}
		}
	}

	@CallSuper
	final override fun onNegativeBtnClick(id: Int, tag: String?, value: Any?) {
		super.onNegativeBtnClick(id, tag, value)
		LocationPermissionFlow.dispatchResult(id, this, locationUpdater)
	}

	@CallSuper
	final override fun onNeutralBtnClick(id: Int, tag: String?, value: Any?) {
		super.onNeutralBtnClick(id, tag, value)
		LocationPermissionFlow.recordSkip(id, this, locationUpdater)
	}

	@CallSuper
	final override fun onPause() {
		super.onPause()
		window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
	}

	@CallSuper
	final override fun onPositiveBtnClick(id: Int, tag: String?, value: Any?) {
		super.onPositiveBtnClick(id, tag, value)
		LocationPermissionFlow.dispatchAny(id, this, locationUpdater)
	}

	@CallSuper
    final override fun onSensorChanged(event: SensorEvent?) {
        super.onSensorChanged(event)
		if (!isFinishing && arLayout != null && event != null) {
			try {
                when (event.sensor.type) {
                    // The overlay is redrawn on each accelerometer or magnetic reading, and other
                    // sensor types are ignored. Any exception thrown while reading the event is
                    // swallowed.
                    Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD -> arLayout?.postInvalidate()
                }
            } catch (ignore: Exception) {
            }
		}
    }

	@CallSuper
	final override fun onStart() {
		super.onStart()
		LocationPermissionFlow.requestStart(locationUpdater, this)
	}

	final override fun onTouch(v: View, event: MotionEvent): Boolean {
		// Markers are tested in the order updateAndSort returns them, and the first one whose box
		// contains the touch wins.
		for (item in MarkerSorter.updateAndSort()) {
			val ma = item as MapMarker
			val rx = event.x
			val ry = event.y
			// Markers that are not ready or not on screen can never be hit.
			if (ma.ready && ma.onScreen) {
				// Project the marker to its screen position
				val vector = ma.screenVector
				val target = ma.offsetVector
				if (target != null) {
					// When present, offsetVector overrides the stored position before reading the
					// screen point.
					vector.set(target.x, target.y, target.z)
				}
				val point = ma.screenCoords
				vector.copyTo(point)
				val px = point[0]
				val py = point[1]
				// The hit box is the marker's label.
				val label = ma.labelRenderer
				// For example, a 100 by 40 label centred at (200, 300) accepts x from 150 to 250
				// and y from 280 to 320. Without a label the box shrinks to the single point (px,
				// py).
				val halfWidth = if (label != null) label.width / 2f else 0f
				val halfHeight = if (label != null) label.height / 2f else 0f
				val isTouched = rx >= px - halfWidth && rx <= px + halfWidth && ry >= py - halfHeight && ry <= py + halfHeight
				// Any action inside the box returns true, but only ACTION_UP calls
				// onObjectTouched.
				if (isTouched) {
					when (event.action) {
						MotionEvent.ACTION_UP -> onObjectTouched(ma)
					}
					return true
				}
			}
		}
		// This runs for every action that hits no marker, including down and move, and then the
		// event goes to the activity's onTouchEvent.
		onNoObjectTouched()
		return super.onTouchEvent(event)
	}

	open fun onObjectTouched(marker: MapMarker) {
		// Override to handle a touch released on an object.
	}

	open fun onNoObjectTouched() {
		// Override to handle a touch that hits no object.
	}
}
