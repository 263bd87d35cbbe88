/*
 * TaskRunnable is a Runnable that carries an untyped target, an untyped payload and an integer
 * action code. run() switches on the code, casts target and payload to the types that branch
 * expects, and performs one short step. These steps include adding map annotations, setting a
 * drawable, registering a GL output surface, cancelling work, finishing a job, attaching a media
 * controller, releasing surfaces, listing cameras and completing futures. Callers must pair each
 * code with objects of the matching types. Action 11 schedules action 12 on the map view's event
 * queue.
 */
package app.dispatch7

import androidx.concurrent.futures.CallbackToFutureAdapter

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.view.Surface
import android.view.View

import androidx.media3.ui.PlayerView

import app.audio.ATUtils
import app.camera.CaptureSessionController as CaptureControl
import app.camera.access.CameraAccessWrapperException
import app.camera.access.CameraManagerWrapper
import camera.core.SurfaceCallback
import androidx.camera.core.SurfaceOutput as City
import app.camera.surface.CityData as TextureSurfaceProcessor
import app.collections.ArrayUtils
import app.collections.IterableUtils
import app.core.OutputConfig as CaptureSessionSpec
import app.core.SessionError
import app.core.SessionErrorListener
import document.DocumentVideoFragment
import app.futures.FutureUtils
import app.guide.sync.CameraEnumerationException
import app.guide.sync.CameraAvailabilityFetcher as CameraEnumerator
import app.guide.sync.ContentSyncer
import app.guide.sync.GuideSyncHelper
import app.map.ui.AnnotationMapFragment
import app.map12.SkMapFragment
import app.media.session.ButtonClickListener
import journal6.ValueObserver
import app.prefs.DispatchTask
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

import org.maplibre.android.snapshotter.MapSnapshotter

/**
 * Runs one of several small deferred tasks, chosen by [action], on [target] with [payload].
 */
class TaskRunnable(val target: Any?, val payload: Any?, val action: Int) : Runnable {
    /**
     * The when has no else branch, so any code not listed, such as 2 or 6, returns without doing
     * anything. Each cast is unchecked: a target or payload of the wrong type throws
     * ClassCastException at the first cast of its branch.
     */
    override fun run() {
        when (action) {
            0 -> {
                // The fragment is reached through the DispatchTask's own target, not passed
                // directly. The payload may be null because it is cast to a nullable list.
                val dispatchTask = target as DispatchTask
                val welmeRiaFragment = dispatchTask.target as WelmeRiaFragment
                val arrayList = payload as ArrayList<*>?
                (welmeRiaFragment.mapView as SKMapSurfaceViewIMap).addAnnotations(arrayList, SKAnimationSettings.d, true)
            }

            1 -> {
                val imageViewTouchBase = target as ImageViewTouchBase
                // The drawable may be null and is passed to setImageDrawable as it is.
                val drawable = payload as Drawable?
                ImageViewTouchBase.ZOOM_INVALID
                imageViewTouchBase.setImageDrawable(drawable)
            }

            3 -> {
                val processor = target as TextureSurfaceProcessor
                val city = payload as City
                // The surface is obtained with the processor's GL executor and a SurfaceCallback
                // built with code 2. It is registered with the renderer before it is stored in
                // outputSurfaces under the City output, so that map only holds surfaces the
                // renderer already has.
                val surface = city.getSurface(processor.glExecutor, SurfaceCallback(processor, city, 2))
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(city, surface)
            }

            4 -> {
                val workManager = target as androidx.work.WorkManager
                // The payload must be a non-null UUID. Cancellation targets that one work request
                // by id.
                val id = payload as UUID
                workManager.cancelWorkById(id)
            }

            5 -> {
                val jobService: JobService = target as JobInfoSchedulerService
                // jobFinished is called with wantsReschedule false, so the job is reported done
                // and is not retried.
                val jobParameters = payload as JobParameters?
                jobService.jobFinished(jobParameters, false)
            }

            7 -> {
                val documentVideoFragment = target as DocumentVideoFragment
                // The ListenableFuture is used only through the plain Future API, so get() blocks
                // this thread until it resolves.
                val future: Future<*> = payload as ListenableFuture<*>
                val listener = documentVideoFragment.playerErrorHandler
                try {
                    // get() blocks until the controller is ready; any exception, including a
                    // failed get, is logged and the view stays unattached.
                    val controller = future.get() as androidx.media3.session.MediaController
                    // The fragment's error handler is added before the branch below, so both paths
                    // report player errors to it.
                    controller.addListener(listener as androidx.media3.common.Player.Listener)
                    // The current session is reused only when the controller is not idle, has a
                    // current item, and that item's mediaId matches the fragment's mediaId
                    // ignoring case, for example "Clip1" and "clip1". In that case it is only
                    // attached and prepared, and its item is not replaced.
                    if (controller.playbackState != androidx.media3.common.Player.STATE_IDLE && controller.currentMediaItem != null && documentVideoFragment.player.mediaId.equals(controller.currentMediaItem!!.mediaId, ignoreCase = true)) {
                        (documentVideoFragment.binding.thirdChild as PlayerView).setPlayer(controller)
                        controller.prepare()
                    } else {
                        val mediaItem = documentVideoFragment.player as androidx.media3.common.MediaItem
                        // A controller that is not connected would ignore setMediaItem, so only a
                        // warning is logged. The view is still attached and prepare is still
                        // called.
                        if (!controller.isConnected) {
                            android.util.Log.w("MediaController", "The controller is not connected. Ignoring setMediaItem().")
                        } else {
                            controller.setMediaItem(mediaItem)
                        }
                        (documentVideoFragment.binding.thirdChild as PlayerView).setPlayer(controller)
                        controller.prepare()
                    }
                } catch (e: Exception) {
                    android.util.Log.e("MediaController", "Failed to attach the media controller.", e)
                }
            }

            8 -> {
                val context = target as Context
                val listener = payload as android.os.ConditionVariable
                // "audio" is the Context.AUDIO_SERVICE name. The manager is stored in the shared
                // static field before the ConditionVariable opens, so any thread blocked on it
                // wakes after the field is set.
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
                    // A route without multiple legs gets no polyline, but its points are still
                    // annotated.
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
                // This works like action 0: the fragment is reached through the DispatchTask's
                // target.
                val skMapFragment = dispatchTask.target as SkMapFragment
                val arrayList = payload as ArrayList<*>?
                (skMapFragment.mapView as SKMapSurfaceViewIMap).addAnnotations(arrayList, SKAnimationSettings.d, true)
            }

            15 -> {
                val captureControl = target as CaptureControl
                val completer = payload as CallbackToFutureAdapter.Completer<Any?>?
                val requestId = captureControl.currentRequestId()
                // The request id is read once and passed with the controller into
                // ButtonClickListener. propagate then forwards the resolved future's value or
                // failure to the completer, which finishes the caller's adapter future.
                FutureUtils.propagate(GuideSyncHelper.resolveToFuture(ButtonClickListener(requestId, captureControl)), completer)
            }

            17 -> {
                val errorListener = target as SessionErrorListener
                // The spec may be null. The listener always receives
                // SESSION_ERROR_SURFACE_NEEDS_RESET.
                val sessionSpec = payload as CaptureSessionSpec?
                errorListener.onError(sessionSpec, SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET)
            }

            18 -> {
                val surface = target as Surface
                val surfaceTexture = payload as SurfaceTexture
                // The Surface is released before the SurfaceTexture. Neither may be used for
                // rendering afterwards.
                surface.release()
                surfaceTexture.release()
            }

            20 -> {
                val cameraSource = target as CameraEnumerator
                val completer = payload as CallbackToFutureAdapter.Completer<Any?>
                try {
                    val cameraIds = (cameraSource.cameraManager as CameraManagerWrapper).getCameraIdList()
                    // Each camera id becomes its own ContentSyncer wrapping a one-element list and
                    // null. For example, ids "0" and "1" give two entries.
                    val cameraList = ArrayList<ContentSyncer>(cameraIds.size)
                    for (cameraId in cameraIds) {
                        val ids = ArrayUtils.toArrayList(arrayOf(cameraId))
                        cameraList.add(ContentSyncer(ids, null))
                    }
                    IterableUtils.joinToText(cameraList, null, null, null, null, 63)
                    // On success, the fetcher receives the list with a null error, and then the
                    // completer receives the same list.
                    cameraSource.onCameraIdsResult(cameraList, null)
                    completer.set(cameraList)
                } catch (e: CameraAccessWrapperException) {
                    // The access failure is wrapped once. The same CameraEnumerationException goes
                    // to the fetcher and fails the completer. Other exception types are not caught
                    // here.
                    val error = CameraEnumerationException(e)
                    cameraSource.onCameraIdsResult(null, error)
                    completer.setException(error)
                }
            }

            22 -> {
                val typefaceTarget = target as androidx.core.content.res.ResourcesCompat.FontCallback
                val typeface = payload as Typeface
                // The retrieved typeface is passed straight to the font callback on whatever
                // thread runs this task.
                typefaceTarget.onFontRetrieved(typeface)
            }

            26 -> {
                val trustedFuture = target as ListenableFuture<*>
                val delegate: Future<*> = payload as ListenableFuture<*>
                // Cancellation is passed on in one direction only. If the target was cancelled,
                // the delegate is cancelled without interrupting a running task; otherwise nothing
                // happens.
                if (trustedFuture.isCancelled) {
                    delegate.cancel(false)
                }
            }

            27 -> {
                val valueObserver = target as ValueObserver
                val arrayList = payload as ArrayList<*>?
                val noteEditDialog = valueObserver.owner
                // The step is skipped when the owner is unavailable. The picture list is VISIBLE
                // when AppUtils.isNullOrEmpty reports false for the payload, and GONE otherwise,
                // including when the payload is null.
                if (!TripHelper.isFragmentUnavailable(noteEditDialog)) {
                    noteEditDialog.pictureList.setVisibility(if (!AppUtils.isNullOrEmpty(arrayList)) View.VISIBLE else View.GONE)
                }
            }

            28 -> {
                // This is the same annotation step as actions 0, 12 and 13, applied here to the
                // AnnotationMapFragment's map view.
                val annotationMapFragment = target as AnnotationMapFragment
                val arrayList = payload as ArrayList<*>?
                (annotationMapFragment.mapView as SKMapSurfaceViewIMap).addAnnotations(arrayList, SKAnimationSettings.d, true)
            }
        }
    }
}
