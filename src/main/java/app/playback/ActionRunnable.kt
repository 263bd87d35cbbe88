/*
 * Turns a finished route lookup into map and pager updates on a fragment: the target supplies the
 * fragment, the payload the list of advices and the index a minute count. Both handled kinds
 * report the cached fresh location to the positioner, delete the routing marker by its fixed id,
 * and fill a pager with an adapter over the advices. They then select a page and add a marker at
 * the selected advice's point. A saved page index on the fragment is read for this and then reset
 * to -1, so it carries over into one run only.
 */
package app.playback

import android.view.View
import app.location3.LocationCache
import app.route3.RouteAdvicePagerAdapter
import app.route3.RouteCallback
import app.support.TripHelper
import app.util3.AppUtils
import com.velbevik.map.SKMapSurfaceViewIMap
import com.zentatec.ngx.positioner.SKPosition
import com.zentatec.ngx.positioner.SKPositionerManager
import com.zentatec.ngx.routing.SKRouteAdvice
import routing.RouteAdvicePagerAdapter as AdviceBannerAdapter
import routing.RouteResultListener

/**
 * Runs one posted action chosen by kind, on target with index and payload. Each kind casts target
 * and payload to fixed types, so the poster must pair kind with matching objects or run throws
 * ClassCastException. Only kinds 5 and 6 (a route's advices) are posted by the app; the other
 * kinds drove library internals (result registry, media session, camera callbacks), were
 * constructed nowhere and are left out.
 */
class ActionRunnable : Runnable {
    /**
     * Only 5 and 6 have a branch in run; any other value makes run return without doing anything.
     */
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
     * Stores the same four fields as the first constructor, with payload and index swapped in the
     * parameter list, so callers may pass them in either order.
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
            5 -> {
                val listener = target as RouteResultListener
                val advices = payload as List<SKRouteAdvice>?
                val fragment = listener.fragment
                // The position is reported before the availability check, so it is sent even when
                // the run then returns early.
                val location = LocationCache.instance.freshLocation
                if (null != location) {
                    SKPositionerManager.a.reportNewGPSPosition(SKPosition(location))
                }
                val mapView = fragment.mapView as SKMapSurfaceViewIMap
                // The marker is removed before any early return, so an old marker is cleared even
                // if no new one is drawn.
                mapView.deleteAnnotation(-2147483647)
                if (fragment.bannerGallery == null || TripHelper.isFragmentUnavailable(fragment)) {
                    return
                }
                fragment.bannerGallery.visibility = View.VISIBLE
                fragment.destinationInfoView.visibility = View.VISIBLE
                // index becomes a minutes label only up to 90: 45 gives a formatted label, while
                // 91 leaves the text empty.
                if (index > 90) {
                    fragment.estimatedTimeView.text = ""
                } else {
                    fragment.estimatedTimeView.text = AppUtils.formatMinutesLabel(index, fragment.context)
                }
                if (advices != null && !advices.isEmpty()) {
                    fragment.bannerGallery.adapter = AdviceBannerAdapter(fragment, advices)
                    // savedRouteMode holds a page to restore, and -1 means none is saved.
                    val savedMode = fragment.savedRouteMode
                    val hasPower = savedMode > -1
                    // Falls back to the first advice when nothing is saved or the saved index is
                    // not below the adapter's count: with three advices, saved 2 selects page 2,
                    // while saved 3 falls back to page 0.
                    if (!hasPower || fragment.bannerGallery.adapter == null
                            || fragment.bannerGallery.adapter!!.count <= savedMode) {
                        // If the first advice is null, no marker is added and the current item is
                        // left unchanged.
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
                    // Dropping the adapter empties the pager when the route gave no advices.
                    fragment.bannerGallery.adapter = null
                }
                // After this reset, later runs start at the first advice unless a page is saved
                // again; the early return above skips the reset.
                fragment.savedRouteMode = -1
            }
            6 -> {
                val listener = target as RouteCallback
                val advices = payload as List<SKRouteAdvice>?
                val fragment = listener.fragment
                // The waiting view is hidden before the availability check, so it goes away even
                // when nothing else is shown.
                if (fragment.waitingView != null) {
                    fragment.waitingView.visibility = View.GONE
                }
                if (TripHelper.isFragmentUnavailable(fragment)) {
                    return
                }
                // Unlike kind 5, the pager and destination views are made visible only when there
                // are advices.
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
                    // A second check made after the map work and just before the page and marker
                    // are set.
                    if (TripHelper.isFragmentUnavailable(fragment)) {
                        return
                    }
                    // distanceUnit serves here as the page index to restore, with -1 meaning none;
                    // the same bound check as in kind 5 applies.
                    val position = fragment.distanceUnit
                    val hasPower = position > -1
                    if (!hasPower || fragment.directionGallery.adapter == null
                            || fragment.directionGallery.adapter!!.count <= position) {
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
                    // Reset only when advices were present, so with a null or empty list the saved
                    // index stays for a later run.
                    fragment.distanceUnit = -1
                } else {
                    fragment.directionGallery.adapter = null
                }
            }
        }
    }
}
