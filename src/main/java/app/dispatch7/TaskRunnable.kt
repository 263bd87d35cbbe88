package app.dispatch7

import androidx.concurrent.futures.CallbackToFutureAdapter

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.IntentFilter
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.hardware.camera2.TotalCaptureResult
import android.media.AudioManager
import android.media.ImageWriter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.util.ArrayMap
import android.view.Surface
import android.view.View

import androidx.appcompat.widget.u_2
import androidx.media3.ui.PlayerView

import app.airport.AirportInfoParser
import app.airportdata.ParseRequest
import app.audio.ATUtils
import app.camera.AccountRequests
import app.camera.CaptureSessionController as CaptureControl
import app.camera.CaptureResultMatcher
import app.camera.access.CameraAccessWrapperException
import app.camera.access.CameraManagerWrapper
import camera.core.SurfaceCallback
import app.camera.device.DeviceCoordinator
import app.camera.group.CameraSelection
import render.SurfaceOutput as City
import app.camera.result.CaptureResultDispatcher
import app.camera.surface.SurfaceTextureReleaser
import app.camera.surface.CityData as TextureSurfaceProcessor
import app.collections.ArrayUtils
import app.collections.IterableUtils
import app.core.OutputConfig as CaptureSessionSpec
import app.core.SessionCaptureCallback
import app.core.SessionError
import app.core.SessionErrorListener
import app.core.UseCaseEntry
import document.DocumentVideoFragment
import app.futures.FutureUtils
import app.glutil.BoundingBox
import app.guide.sync.CameraEnumerationException
import app.guide.sync.CameraAvailabilityFetcher as CameraEnumerator
import app.guide.sync.ContentSyncer
import app.guide.sync.GuideSyncHelper
import app.guide.sync.ImageWriterOwner
import app.guide.sync.InputSurfaceRequest
import app.map.ui.AnnotationMapFragment
import app.map12.SkMapFragment
import app.media.session.AirportGuideClickListener
import app.media.session.ButtonClickListener
import app.media.session.CaptureListener
import app.media.util.DisplayInfoCallback
import app.media.util.LooperHandler
import app.media.util.MediaTask
import app.media.util.NetworkStateTracker
import app.misc.RatingBinder
import journal6.ValueObserver
import app.playback.ConstantFunction
import app.prefs.DispatchTask
import app.receivers.NotificationReceiver
import app.route4.RouteData
import app.support.TripHelper
import app.util3.AppUtils

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.util.concurrent.ListenableFuture
import com.velbevik.map.SKMapSurfaceViewIMap
import com.zentatec.ngx.map.SKAnimationSettings
import com.zentatec.ngx.routing.SKRouteInfo
import com.zentatec.ngx.routing.SKRouteManager

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

import java.util.UUID
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

import org.maplibre.android.snapshotter.MapSnapshotter

/**
 * Runs one of several small deferred tasks, chosen by [action], on [target] with [payload].
 */
class TaskRunnable(val target: Any?, val payload: Any?, val action: Int) : Runnable {
    /**
     * Each branch casts target and payload to the types its action expects, so pairing an action
     * with the wrong objects throws ClassCastException here.
     */
    override fun run() {
        when (action) {
            0 -> {
                val dispatchTask = target as DispatchTask
                val welmeRiaFragment = dispatchTask.target as WelmeRiaFragment
                val arrayList = payload as ArrayList<*>?
                (welmeRiaFragment.mapView as SKMapSurfaceViewIMap).addAnnotations(arrayList, SKAnimationSettings.d, true)
            }

            1 -> {
                val imageViewTouchBase = target as ImageViewTouchBase
                val drawable = payload as Drawable?
                ImageViewTouchBase.ZOOM_INVALID
                imageViewTouchBase.setImageDrawable(drawable)
            }

            // Builds an input SurfaceTexture on the GL thread; the renderer must be initialized
            // and this must run on its GL thread before a texture id is used.
            2 -> {
                val processor = target as TextureSurfaceProcessor
                val request = payload as InputSurfaceRequest
                // The count is raised before the surface is handed out, so it already includes
                // this request.
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                val isPrimary = request.isPrimary
                val size = request.resolution
                BoundingBox.checkInitialized(renderer.initialized, true)
                BoundingBox.checkGlThread(renderer.glThread)
                val textureId = if (isPrimary) renderer.primaryTextureId else renderer.secondaryTextureId
                val surfaceTexture = SurfaceTexture(textureId)
                // Without a default buffer size the producer would not write at the requested
                // resolution.
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                // The releaser receives both the texture and its surface so both are released
                // together.
                request.provideSurface(surface, processor.glExecutor, SurfaceTextureReleaser(processor, surfaceTexture, surface))
                if (isPrimary) {
                    processor.primarySurfaceTexture = surfaceTexture
                } else {
                    processor.secondarySurfaceTexture = surfaceTexture
                    // Only the secondary texture gets a frame listener in this branch; the primary
                    // one is only stored.
                    surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler)
                }
            }

            3 -> {
                val processor = target as TextureSurfaceProcessor
                val city = payload as City
                val surface = city.getSurface(processor.glExecutor, SurfaceCallback(processor, city, 2))
                // The surface is registered with the renderer before it is recorded under its
                // output key.
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(city, surface)
            }

            4 -> {
                val workManager = target as androidx.work.WorkManager
                val id = payload as UUID
                workManager.cancelWorkById(id)
            }

            5 -> {
                val jobService: JobService = target as JobInfoSchedulerService
                val jobParameters = payload as JobParameters?
                // Passing false asks the system not to reschedule this job.
                jobService.jobFinished(jobParameters, false)
            }

            6 -> {
                val airportInfoParser = target as AirportInfoParser
                val request = payload as ParseRequest?
                airportInfoParser.deliver(request, Unit)
            }

            7 -> {
                val documentVideoFragment = target as DocumentVideoFragment
                val future: Future<*> = payload as ListenableFuture<*>
                val listener = documentVideoFragment.playerErrorHandler
                try {
                    // get() blocks until the controller is ready; any exception, including a
                    // failed get, is swallowed and the view stays unattached.
                    val controller = future.get() as androidx.media3.session.MediaController
                    controller.addListener(listener as androidx.media3.common.Player.Listener)
                    // The current item is kept only when the controller is prepared and its
                    // mediaId matches the fragment's, ignoring case.
                    if (controller.playbackState != androidx.media3.common.Player.STATE_IDLE && controller.currentMediaItem != null && documentVideoFragment.player.mediaId.equals(controller.currentMediaItem!!.mediaId, ignoreCase = true)) {
                        (documentVideoFragment.binding.playerView as PlayerView).setPlayer(controller)
                        controller.prepare()
                    } else {
                        val mediaItem = documentVideoFragment.player as androidx.media3.common.MediaItem
                        // When the controller is not connected the item is skipped with a warning,
                        // yet the view is still attached and prepare() still called.
                        if (!controller.isConnected) {
                            android.util.Log.w("MediaController", "The controller is not connected. Ignoring setMediaItem().")
                        } else {
                            controller.setMediaItem(mediaItem)
                        }
                        (documentVideoFragment.binding.playerView as PlayerView).setPlayer(controller)
                        controller.prepare()
                    }
                } catch (e: Exception) {
                }
            }

            8 -> {
                val context = target as Context
                val listener = payload as android.os.ConditionVariable
                // The AudioManager is stored before the listener is told, so the listener can read
                // it.
                ATUtils.audioManager = context.getSystemService("audio") as AudioManager?
                listener.open()
            }

            9 -> {
                val routeManager = target as SKRouteManager
                val routeInfo = payload as SKRouteInfo?
                SKRouteManager.a(routeManager, routeInfo)
            }

            10 -> {
                target as MapSnapshotter
            }

            11 -> {
                val skMapFragment = target as SkMapFragment
                val routeData = payload as RouteData?
                if (!TripHelper.isFragmentUnavailable(skMapFragment) && routeData != null) {
                    val points = routeData.points
                    (skMapFragment.mapView as SKMapSurfaceViewIMap).clearOverlay(189)
                    if (routeData.hasMultipleLegs()) {
                        val polyline = AppUtils.createPolyline(routeData.legs)
                        polyline.a = 189
                        (skMapFragment.mapView as SKMapSurfaceViewIMap).addPolyline(polyline)
                    }
                    (skMapFragment.mapView as SKMapSurfaceViewIMap).queueEvent(TaskRunnable(skMapFragment, points, 12))
                }
            }

            12 -> {
                val skMapFragment = target as SkMapFragment
                val arrayList = payload as ArrayList<*>?
                (skMapFragment.mapView as SKMapSurfaceViewIMap).addAnnotations(arrayList, SKAnimationSettings.d, true)
            }

            13 -> {
                val dispatchTask = target as DispatchTask
                val skMapFragment = dispatchTask.target as SkMapFragment
                val arrayList = payload as ArrayList<*>?
                (skMapFragment.mapView as SKMapSurfaceViewIMap).addAnnotations(arrayList, SKAnimationSettings.d, true)
            }

            14 -> {
                // The callback is removed from both the callback set and the executor map, so
                // neither keeps an entry for it.
                val captureControl = target as CaptureControl
                val callback = payload as SessionCaptureCallback?
                val callbackRegistry = captureControl.callbackRegistry
                (callbackRegistry.callbacks as HashSet<Any?>).remove(callback)
                (callbackRegistry.callbackExecutors as ArrayMap<Any?, Any?>).remove(callback)
            }

            15 -> {
                val captureControl = target as CaptureControl
                val completer = payload as CallbackToFutureAdapter.Completer<Any?>?
                val requestId = captureControl.currentRequestId()
                FutureUtils.propagate(GuideSyncHelper.resolveToFuture(ButtonClickListener(requestId, captureControl)), completer)
            }

            // Matching results are collected first and removed after the loop, because removing
            // from the HashSet while iterating it would throw ConcurrentModificationException.
            16 -> {
                val dispatcher = target as CaptureResultDispatcher
                val totalCaptureResult = payload as TotalCaptureResult?
                val matched = HashSet<CaptureResultMatcher>()
                val matchers = dispatcher.matchers as HashSet<CaptureResultMatcher>
                for (matcher in matchers) {
                    if (matcher.matches(totalCaptureResult)) {
                        matched.add(matcher)
                    }
                }
                if (!matched.isEmpty()) {
                    matchers.removeAll(matched)
                }
            }

            17 -> {
                val errorListener = target as SessionErrorListener
                val sessionSpec = payload as CaptureSessionSpec?
                errorListener.onError(sessionSpec, SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET)
            }

            18 -> {
                val surface = target as Surface
                val surfaceTexture = payload as SurfaceTexture
                // The surface is released before the texture it was built on.
                surface.release()
                surfaceTexture.release()
            }

            19 -> {
                val accountRequests = target as AccountRequests
                val str = payload as String
                accountRequests.debugLog("Use case " + str + " INACTIVE")
                // The entry is dropped only when it is both inactive and detached; the session
                // config is updated even for an unknown id.
                val useCaseMap = accountRequests.attachState.useCaseMap
                if (useCaseMap.containsKey(str)) {
                    val entry = useCaseMap.get(str) as UseCaseEntry
                    entry.active = false
                    if (!entry.attached) {
                        useCaseMap.remove(str)
                    }
                }
                accountRequests.updateSessionConfig()
            }

            20 -> {
                val cameraSource = target as CameraEnumerator
                val completer = payload as CallbackToFutureAdapter.Completer<Any?>
                try {
                    val cameraIds = (cameraSource.cameraManager as CameraManagerWrapper).getCameraIdList()
                    val cameraList = ArrayList<ContentSyncer>(cameraIds.size)
                    // Each camera id becomes its own single-id entry.
                    for (cameraId in cameraIds) {
                        val ids = ArrayUtils.toArrayList(arrayOf(cameraId))
                        cameraList.add(ContentSyncer(ids, null))
                    }
                    IterableUtils.joinToText(cameraList, null, null, null, null, 63)
                    // The source is told the result before the completer; on failure both get the
                    // same CameraEnumerationException.
                    cameraSource.onCameraIdsResult(cameraList, null)
                    completer.set(cameraList)
                } catch (e: CameraAccessWrapperException) {
                    val error = CameraEnumerationException(e)
                    cameraSource.onCameraIdsResult(null, error)
                    completer.setException(error)
                }
            }

            21 -> {
                val writerOwner = target as ImageWriterOwner
                val binder = payload as RatingBinder
                // Cleanup runs first, then the active flag is cleared, then the writer is closed
                // if there is one.
                writerOwner.cleanup()
                (binder.active as AtomicBoolean).set(false)
                val imageWriter = binder.imageWriter as ImageWriter?
                if (imageWriter != null) {
                    imageWriter.close()
                }
            }

            22 -> {
                val typefaceTarget = target as androidx.core.content.res.ResourcesCompat.FontCallback
                val typeface = payload as Typeface
                typefaceTarget.onFontRetrieved(typeface)
            }

            23 -> {
                val listenerState = target as u_2
                val constantFunction = payload as ConstantFunction
                val state = constantFunction.apply(listenerState.f)
                listenerState.f = state
                // The new state is stored even when the looper thread has died; only posting the
                // task is skipped.
                val task = MediaTask(1, listenerState, state)
                val looperHandler = listenerState.c as LooperHandler
                if (looperHandler.handler.looper.thread.isAlive) {
                    looperHandler.post(task)
                }
            }

            24 -> {
                val tracker = target as NetworkStateTracker
                val context = payload as Context
                val intentFilter = IntentFilter()
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // Listens for connectivity broadcasts and reports them through the tracker.
                context.registerReceiver(NotificationReceiver(tracker, 6), intentFilter)
            }

            25 -> {
                val notificationReceiver = target as NotificationReceiver
                val context = payload as Context
                val tracker = notificationReceiver.owner as NetworkStateTracker
                // Map the active network onto a network type code.
                val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager?
                var networkType = 6
                if (connectivityManager == null) {
                    networkType = 0
                } else {
                    var networkInfo: NetworkInfo? = null
                    var accessDenied = false
                    // A SecurityException here is reported as 0, the same code as a missing
                    // ConnectivityManager.
                    try {
                        networkInfo = connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        accessDenied = true
                    }
                    if (accessDenied) {
                        networkType = 0
                    } else if (networkInfo == null || !networkInfo.isConnected) {
                        networkType = 1
                    } else {
                        val type = networkInfo.type
                        if (type == 1) {
                            networkType = 2
                        } else if (type != 0 && type != 4 && type != 5) {
                            // Worked mapping: type 6 gives 5, type 9 gives 7, and every other type
                            // outside 0, 1, 4 and 5 gives 8.
                            networkType = if (type != 6) if (type != 9) 8 else 7 else 5
                        } else {
                            // Types 0, 4 and 5 are classified by subtype, e.g. subtype 13 gives 5
                            // and subtype 20 gives 9 from API 29 on, else 0; unlisted subtypes
                            // give 6.
                            networkType = when (networkInfo.subtype) {
                                1, 2 -> 3
                                3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                                13 -> 5
                                18 -> 2
                                20 -> if (Build.VERSION.SDK_INT >= 29) 9 else 0
                                else -> 6
                            }
                        }
                    }
                }
                // From API 31, a result of 5 isn't passed to updateNetworkType by this branch
                // unless registering the callback throws; every other result is passed straight
                // on.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    try {
                        val telephonyManager = context.getSystemService("phone") as TelephonyManager
                        val callback = DisplayInfoCallback(tracker)
                        telephonyManager.registerTelephonyCallback(tracker.executor, callback)
                        // The callback is unregistered right after registering, so it isn't left
                        // attached to the TelephonyManager.
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        // A RuntimeException from either telephony call falls back to reporting 5.
                        tracker.updateNetworkType(5)
                    }
                } else {
                    tracker.updateNetworkType(networkType)
                }
            }

            26 -> {
                val trustedFuture = target as ListenableFuture<*>
                val delegate: Future<*> = payload as ListenableFuture<*>
                // Cancellation reaches the delegate only if the target is already cancelled, and
                // false lets a running delegate finish uninterrupted.
                if (trustedFuture.isCancelled) {
                    delegate.cancel(false)
                }
            }

            27 -> {
                val valueObserver = target as ValueObserver
                val arrayList = payload as ArrayList<*>?
                val noteEditDialog = valueObserver.owner
                if (!TripHelper.isFragmentUnavailable(noteEditDialog)) {
                    // The picture list shows only when AppUtils.isNullOrEmpty returns false for
                    // the payload.
                    noteEditDialog.pictureList.setVisibility(if (!AppUtils.isNullOrEmpty(arrayList)) View.VISIBLE else View.GONE)
                }
            }

            28 -> {
                val annotationMapFragment = target as AnnotationMapFragment
                val arrayList = payload as ArrayList<*>?
                (annotationMapFragment.mapView as SKMapSurfaceViewIMap).addAnnotations(arrayList, SKAnimationSettings.d, true)
            }

            else -> {
                val cameraSelection = target as CameraSelection?
                val cameraSource = payload as CameraEnumerator
                val members: MutableSet<Any?> = HashSet()
                // A null selection leaves the member set empty.
                if (cameraSelection != null) {
                    members.addAll(cameraSelection.members)
                }
                cameraSource.cameraCoordinator as DeviceCoordinator
            }
        }
    }
}
