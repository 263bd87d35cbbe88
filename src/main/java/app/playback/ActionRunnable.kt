package app.playback

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.RemoteException
import android.util.Pair
import android.view.View
import activityhost.RegistryHost
import app.camera.StateCallbackAdapter
import app.core.ListenerRegistry
import app.core.Observer
import app.dispatch2.PendingRequest
import app.dispatch2.RequestHandler
import app.guide.sync.ClientHolder
import app.location3.LocationCache
import app.route3.RouteAdvicePagerAdapter
import app.route3.RouteCallback
import app.support.TripHelper
import app.util3.AppUtils
import capture.CaptureHolder
import com.velbevik.map.SKMapSurfaceViewIMap
import com.zentatec.ngx.positioner.SKPosition
import com.zentatec.ngx.positioner.SKPositionerManager
import com.zentatec.ngx.routing.SKRouteAdvice
import common.Invoker
import common.Logger
import common.Preconditions
import common.Subscriber
import dateui.DateAdapter
import delivery.ResultSink
import events.Event
import a00.CollectionInfoHolder
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import messaging.Dispatcher
import resultregistry.ResultRegistry
import routing.RouteAdvicePagerAdapter as AdviceBannerAdapter
import routing.RouteResultListener
import session.ResultCallback
import session.SessionResult
import session.SessionTask
import state.RouteState

/**
 * Runs one posted action chosen by kind, on target with index and payload. Each kind casts target
 * and payload to fixed types, so the poster must pair kind with matching objects or run throws
 * ClassCastException.
 */
class ActionRunnable : Runnable {
    val kind: Int
    val target: Any?
    val index: Int
    val payload: Any?

    constructor(target: Any?, index: Int, payload: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.index = index
        this.payload = payload
    }

    /**
     * Same fields as the other constructor; only the order of the index and payload parameters
     * differs.
     */
    constructor(target: Any?, payload: Any?, index: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.payload = payload
        this.index = index
    }

    override fun run() {
        // kind selects which posted action is run
        when (kind) {
            0 -> {
                val host = target as ServiceHolder
                val data = payload as Pair<Int, RouteState>
                (host.holder.sink as ResultSink).deliver(data.first, data.second, index)
            }
            1 -> {
                val host: ResultRegistry = target as RegistryHost
                val data = payload as CollectionInfoHolder
                val value = data.value
                // A request code with no registered key drops the result.
                val key = host.keyByCode[index] ?: return
                val entry = host.entries[key]
                val callback = entry?.callback
                // With no callback yet, the value is parked in pendingResults and the key leaves
                // pendingKeys.
                if (callback == null) {
                    host.pendingKeys.remove(key)
                    host.pendingResults[key] = value
                    return
                }
                // remove() makes delivery one-shot: a second result for the same key finds it gone
                // and skips the callback.
                if (host.pendingDispatch.remove(key)) {
                    callback.onResult(value)
                }
            }
            2 -> {
                val host: ResultRegistry = target as RegistryHost
                val exception = payload as IntentSender.SendIntentException
                // A failed IntentSender launch is reported as RESULT_CANCELED, with the exception
                // carried under the androidx contract extra.
                val intent = Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                host.dispatchResult(index, Activity.RESULT_CANCELED, intent)
            }
            3 -> {
                val task = target as SessionTask<*>
                val future = payload as Future<SessionResult>
                // get() blocks this thread until the session work ends. Cancellation maps to code
                // 1; failure or interruption maps to -1.
                val result = try {
                    val sessionResult = future.get()
                    Preconditions.checkNotNull(sessionResult, "SessionResult must not be null")
                    sessionResult
                } catch (e: CancellationException) {
                    Logger.error("Session operation cancelled", e)
                    SessionResult(1)
                } catch (e: ExecutionException) {
                    Logger.error("Session operation failed", e)
                    SessionResult(-1)
                } catch (e: InterruptedException) {
                    Logger.error("Session operation failed", e)
                    SessionResult(-1)
                }
                val callback: ResultCallback? = task.callback
                // Without a callback the result is discarded. A RemoteException from the callback
                // is only logged.
                if (callback != null) {
                    try {
                        callback.onSessionResult(task.token, index, result.resultCode)
                    } catch (e: RemoteException) {
                        Logger.warn("Error in sending")
                    }

                }
            }
            4 -> {
                val pending = target as PendingRequest
                val requestCode = pending.requestCode
                val requestBytes = pending.state
                val handler = payload as RequestHandler
                handler.handle(requestCode, requestBytes, index)
            }
            5 -> {
                val listener = target as RouteResultListener
                val advices = payload as List<SKRouteAdvice>?
                val fragment = listener.fragment
                // The fresh fix, when present, is fed to the positioner before the marker is
                // redrawn.
                val location = LocationCache.instance.freshLocation
                if (null != location) {
                    SKPositionerManager.a.reportNewGPSPosition(SKPosition(location))
                }
                val mapView = fragment.mapView as SKMapSurfaceViewIMap
                // The same id is used when the marker is added below, so deleting it first leaves
                // at most one routing marker.
                mapView.deleteAnnotation(-2147483647)
                if (fragment.bannerGallery == null || TripHelper.isFragmentUnavailable(fragment)) {
                    return
                }
                fragment.bannerGallery.visibility = View.VISIBLE
                fragment.destinationInfoView.visibility = View.VISIBLE
                // Values above 90 blank the label; 90 and below are passed to formatMinutesLabel.
                if (index > 90) {
                    fragment.estimatedTimeView.text = ""
                } else {
                    fragment.estimatedTimeView.text = AppUtils.formatMinutesLabel(index, fragment.context)
                }
                if (advices != null && !advices.isEmpty()) {
                    fragment.bannerGallery.adapter = AdviceBannerAdapter(fragment, advices)
                    val savedMode = fragment.savedRouteMode
                    // -1 means no saved page. The saved page is restored only when adapter.b() is
                    // greater than it. For example, with savedMode 2, a b() of 3 selects page 2,
                    // while a b() of 2 falls back to page 0.
                    val hasPower = savedMode > -1
                    if (!hasPower || fragment.bannerGallery.adapter == null
                            || fragment.bannerGallery.adapter.b() <= savedMode) {
                        val advice = advices[0]
                        if (advice != null) {
                            val point = advice.h
                            mapView.addAnnotation(AppUtils.createRoutingMarker(-2147483647, point.b, point.a, fragment.context))
                            fragment.bannerGallery.currentItem = 0
                        }
                    } else {
                        fragment.bannerGallery.currentItem = fragment.savedRouteMode
                        val advice = advices[fragment.savedRouteMode]
                        if (advice != null) {
                            val point = advice.h
                            mapView.addAnnotation(AppUtils.createRoutingMarker(-2147483647, point.b, point.a, fragment.context))
                        }
                    }
                } else {
                    fragment.bannerGallery.adapter = null
                }
                // Reset after every run, even with no advices, so a saved page is applied once.
                fragment.savedRouteMode = -1
            }
            6 -> {
                val listener = target as RouteCallback
                val advices = payload as List<SKRouteAdvice>?
                val fragment = listener.fragment
                // Hidden before the availability check, so the waiting view goes away even when
                // the fragment is unavailable.
                if (fragment.waitingView != null) {
                    fragment.waitingView.visibility = View.GONE
                }
                if (TripHelper.isFragmentUnavailable(fragment)) {
                    return
                }
                if (advices != null && !advices.isEmpty()) {
                    fragment.directionGallery.visibility = View.VISIBLE
                    fragment.destinationInfo.visibility = View.VISIBLE
                    if (index > 90) {
                        fragment.estimatedTimeText.text = ""
                    } else {
                        fragment.estimatedTimeText.text = AppUtils.formatMinutesLabel(index, fragment.context)
                    }
                    fragment.directionGallery.adapter = RouteAdvicePagerAdapter(fragment, advices)
                    val location = LocationCache.instance.freshLocation
                    if (null != location) {
                        SKPositionerManager.a.reportNewGPSPosition(SKPosition(location))
                    }
                    val mapView = fragment.mapView as SKMapSurfaceViewIMap
                    mapView.deleteAnnotation(-2147483647)
                    // Checked again because the fragment can become unavailable after the first
                    // check.
                    if (TripHelper.isFragmentUnavailable(fragment)) {
                        return
                    }
                    // Here distanceUnit holds the saved page index, with -1 meaning none, as in
                    // case 5.
                    val position = fragment.distanceUnit
                    val hasPower = position > -1
                    if (!hasPower || fragment.directionGallery.adapter == null
                            || fragment.directionGallery.adapter.b() <= position) {
                        val advice = advices[0]
                        if (advice != null) {
                            val point = advice.h
                            mapView.addAnnotation(AppUtils.createRoutingMarker(-2147483647, point.b, point.a, fragment.context))
                            fragment.directionGallery.currentItem = 0
                        }
                    } else {
                        fragment.directionGallery.currentItem = position
                        val advice = advices[fragment.distanceUnit]
                        if (advice != null) {
                            val point = advice.h
                            mapView.addAnnotation(AppUtils.createRoutingMarker(-2147483647, point.b, point.a, fragment.context))
                        }
                    }
                    // Unlike case 5, the saved page is cleared only when advices were non-empty.
                    fragment.distanceUnit = -1
                } else {
                    fragment.directionGallery.adapter = null
                }
            }
            7 -> {
                val dispatcher = target as ClientHolder
                (dispatcher.client as Dispatcher).dispatch(index, payload)
            }
            8 -> {
                val adapter = target as DateAdapter
                val updater = payload as PoiUpdater
                // The selection is set before the updater runs so the updater sees the new
                // position.
                adapter.setSelectedPosition(index)
                updater.run()
            }
            9 -> {
                val host = target as ListenerRegistry
                val event = payload as Event<*>
                host.dispatchEvent(index, event)
            }
            10 -> {
                val host = target as ListenerRegistry
                val observer = payload as Observer<*>
                host.register(index, observer)
            }
            11 -> {
                // Iterating a CopyOnWriteArraySet walks a snapshot, so subscribers added or
                // removed during delivery don't affect this pass.
                val registry = target as CopyOnWriteArraySet<Subscriber>
                val invoker = payload as Invoker<Any?>
                for (subscriber in registry) {
                    if (subscriber.cancelled) {
                        continue
                    }
                    // An index of -1 skips the handler, but the listener is still invoked and
                    // marked delivered.
                    if (index != -1) {
                        subscriber.handler.handle(index)
                    }
                    subscriber.delivered = true
                    invoker.invoke(subscriber.listener)
                }
            }
            12 -> {
                val host = target as CaptureHolder
                val session = payload as CameraCaptureSession
                val callback = host.callback as CameraCaptureSession.CaptureCallback
                // index is forwarded as the aborted sequence id.
                callback.onCaptureSequenceAborted(session, index)
            }
            else -> {
                val adapter = target as StateCallbackAdapter
                val device = payload as CameraDevice
                val callback = adapter.callback as CameraDevice.StateCallback
                // index is forwarded as the camera error code.
                callback.onError(device, index)
            }
        }
    }
}
