package com.velbevik.ar

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.location.Location
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.camera.view.PreviewView
import app.ui.action.ActionTask
import app.ui.action.LocationUpdateCallback
import app.ui.action.MarkerSorter
import builders.OptionsBuilder
import callbacks.InitCallback
import camera.CameraCore
import camera.CameraFilterSelector
import camera.CameraUseCase
import camera.PreviewUseCase
import camera.UseCaseBundle
import cameraprovider.CameraBindingProvider
import cameraprovider.CameraProviderHolder
import com.globus.avalon.guides.R
import com.google.common.util.concurrent.ListenableFuture
import compat.MainExecutorProvider
import config.ConfigChecks
import config.ConfigSnapshot
import config.ConfigSource
import config.LensFacingFilter
import config.UseCaseSettings
import app.dispatch.DispatchRunnable
import functions.BoundFunction
import futures.CameraFuture
import futures.FutureCallbackRunner
import futures.FutureSequence
import futures.FutureUtils
import a10.MultiDispatchListener
import app.location.LocationHelper
import app.location5.LocationPermissionFlow
import app.marker.MapMarker
import org.apache.commons.lang3.function.t0_2
import tracing.TraceHelper
import transforms.FunctionAdapter
import adapters.AsyncFunctionAdapter
import app.util.AppUtils
import kotlin.synchronized

/**
 * Camera preview activity whose overlay is redrawn on accelerometer and magnetic-field events, and
 * whose touches are hit-tested against visible markers.
 */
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
	var bindingFuture: CameraFuture? = null
	@JvmField
	var locationUpdater: LocationPermissionFlow? = null
	@JvmField
	var arLayout: AugmentedLayout? = null
	@JvmField
	var orientationListener: LocationUpdateCallback? = LocationUpdateCallback(LocationUpdateCallback(this, 0))

	@CallSuper
	override fun onCreateValidate(savedInstanceState: Bundle?) {
		super.onCreateValidate(savedInstanceState)
		setContentView(R.layout.augmented_reality_activity)

		arLayout = findViewById(R.id.arLayoutARL)
		arLayout!!.setOnTouchListener(this)

		previewView = findViewById(R.id.cameraPreviewView)

		// Obtain the camera provider future, starting its initialization once if not done yet
		val provider = CameraProviderHolder.instance.provider
		var providerFuture: ListenableFuture<*>?
		synchronized(provider.lock) {
			providerFuture = provider.initializeFuture
			if (providerFuture == null) {
				val cameraCore = CameraCore(this, null)
				// Initialization is chained after shutdownFuture, so a new start never overlaps a
				// pending shutdown.
				val shutdownChain = FutureSequence.from(provider.shutdownFuture)
				val initFunction = BoundFunction(cameraCore, 6)
				val initChain = FutureUtils.transform(shutdownChain, AsyncFunctionAdapter(initFunction, 24), com.bumptech.glide.d_2.i())
				// Stored while still holding the lock, so a concurrent caller sees this chain and
				// does not build a second one.
				provider.initializeFuture = initChain
				val callback = InitCallback(provider, cameraCore, this, 27)
				val executor = com.bumptech.glide.d_2.i()
				initChain.addListener(FutureCallbackRunner(initChain, callback, 0), executor)
				providerFuture = FutureUtils.wrap(initChain)
			}
		}
		val providerFunction = t0_2(com.google.firebase.sessions.c_2(4))
		bindingFuture =
			FutureUtils.transform(providerFuture, FunctionAdapter(providerFunction, 28), com.bumptech.glide.d_2.i())
		// The binding listener runs on this activity's main executor.
		bindingFuture!!.addListener(DispatchRunnable(this, 2), MainExecutorProvider.getMainExecutor(this))

		val view: View = findViewById(android.R.id.content)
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
		LocationHelper.removeUpdates(orientationListener, this)
		orientationListener = null
		LocationPermissionFlow.release(locationUpdater)
		locationUpdater = null
	}

	fun bindCamera(holder: CameraProviderHolder) {
		// Initialization can complete after the activity finishes or after onDestroy clears
		// previewView; nothing is bound then.
		if (isFinishing || previewView == null) return
		val optionsBuilder = OptionsBuilder(21)
		val settings = UseCaseSettings(ConfigSnapshot.copyOf(optionsBuilder.options as ConfigSource))
		ConfigChecks.check(settings)
		val previewBuilder = PreviewUseCase(settings)
		previewBuilder.option = PreviewUseCase.DEFAULT_OPTION
		val filters = LinkedHashSet<LensFacingFilter>()
		filters.add(LensFacingFilter(1))
		val cameraSelector = CameraFilterSelector(filters)
		previewBuilder.setSurfaceProvider(
			previewView!!.surfaceProvider
		)
		val useCases = arrayOf<CameraUseCase>(previewBuilder)
		val provider = holder.provider
		// The trace section is closed in finally, so it ends even when binding throws.
		TraceHelper.beginSection("CX:bindToLifecycle")
		try {
			// Stays 0 when no cameraCore exists yet, so the concurrent-mode check below passes.
			var mode = 0
			val cameraCore = provider.cameraCore
			if (cameraCore != null) {
				val runtime = cameraCore.runtime
					?: throw IllegalStateException("CameraX not initialized yet.")
				mode = runtime.coordinator.currentMode()
			}
			// Per the message, mode 2 is concurrent camera mode, where single-camera binding is
			// refused.
			if (mode == 2) {
				throw UnsupportedOperationException("bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first")
			}
			CameraBindingProvider.applyMode(provider, 1)
			CameraBindingProvider.bindToLifecycle(
				provider, this, cameraSelector,
				UseCaseBundle(kotlin.collections.c_2.W(useCases), emptyList())
			)
		} finally {
			TraceHelper.endSection()
		}
	}

	@CallSuper
	final override fun onLocationReceived(locationId: Int, location: Location?) {
		super.onLocationReceived(locationId, location)
		// Only id 722 updates the location and starts orientation updates; other ids reach super
		// only.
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
		LocationPermissionFlow.handleResult(id, this, locationUpdater)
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
		// Events can arrive after finishing or after onDestroy clears arLayout. Exceptions during
		// redraw are swallowed, so this callback never throws.
		if (!isFinishing && arLayout != null && event != null) {
			try {
                when (event.sensor.type) {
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
		// Markers are tested in MarkerSorter order and the first hit consumes the event, so the
		// earliest marker wins where markers overlap.
		for (ma: MapMarker in MarkerSorter.sortAndGet()) {
			val rx = event.x
			val ry = event.y
			if (ma.isVisible && ma.isInView) {
				// Project the marker to its screen position
				val vector = ma.positionVector
				val target = ma.screenVector
				if (target != null) {
					// When present, screenVector overrides the stored position before reading the
					// screen point.
					vector.set(target.x, target.y, target.z)
				}
				val point = ma.screenPoint
				vector.get(point)
				val px = point[0]
				val py = point[1]
				val bounds = ma.bounds
				val halfWidth = bounds.halfWidth
				val halfHeight = bounds.halfHeight
				// Inclusive box around the projected point. With point (100, 200), halfWidth 30
				// and halfHeight 20, x 70..130 and y 180..220 hit.
				val isTouched = rx >= px - halfWidth && rx <= px + halfWidth && ry >= py - halfHeight && ry <= py + halfHeight
				if (isTouched) {
					when (event.action) {
						// Every action on a marker is consumed, but only ACTION_UP reports it, so
						// DOWN and MOVE never call onObjectTouched.
						MotionEvent.ACTION_UP -> onObjectTouched(ma)
					}
					return true
				}
			}
		}
		// Runs for every action that misses all markers, including MOVE.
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
