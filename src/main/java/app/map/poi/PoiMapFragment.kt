/*
 * Base class for a MapLibre-backed map screen: it forwards the fragment lifecycle to the map view,
 * keeps at most one selected map feature with a highlighted marker and a slide-up balloon, and
 * moves the camera when a point is selected, a list position changes or saved map state is
 * restored. Every selection entry point calls clearSelection first, then stores selectedFeature,
 * adds the selected marker and finally fills the balloon, so the marker layer and the balloon
 * always describe the same feature. balloonView exists only between setupViews and onDestroy. The
 * background task held in loadTask2 is started in setupListeners and cancelled in onDestroy.
 */
package app.map.poi

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.tasks2.MultiPurposeTask
import app.fensaria.LoaderTask
import browser.BackgroundTask
import app.jobs.JobTask
import app.map2.MapClickListener
import app.map.poi2.TravelSafetyMapFragment
import app.map.camera.MapCameraUtils
import app.map.util.CameraHelper
import app.poi2.PointOfInterest
import app.poi2.PointOfInterest2
import app.support.TripHelper
import app.task.TaskExecutor
import app.ui.action2.MapFragment
import app.ui.action2.MapViewState
import app.util3.AppUtils
import app.util3.FontCache
import app.util3.GeoUtils
import app.widget.ImageLoader
import com.globus.avalon.guides.R
import com.google.gson.JsonObject
import com.velbevik.map.MapLibreIMap
import com.velbevik.view.map.explorer.ExplorerMapActivity
import geo.GeoCoordinate
import java.util.ArrayList
import java.util.concurrent.Future
import kotlin.math.max
import map.listener.MapControl
import map.listener.StyleLoadCallback
import org.maplibre.android.MapLibre
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapView
import org.maplibre.android.offline.OfflineManager
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point

/**
 * Subclasses must implement isLocationEnabled. Most lifecycle and map hooks are final here, so
 * per-screen behaviour goes through the open methods only.
 */
abstract class PoiMapFragment<LOAD_POI_DATA> : MapFragment<LOAD_POI_DATA, MapLibreIMap>() {
    /**
     * Looked up in setupViews and cleared in onDestroy. While it is null, showBalloon does nothing
     * and selectFeature refuses to select.
     */
    @JvmField
    var balloonView: View? = null
    /**
     * The one feature whose layers clearSelection removes by id. It is set only after the previous
     * feature has been cleared.
     */
    @JvmField var selectedFeature: Feature? = null

    /** The selected feature, for the Java click listeners that read it through its getter. */
    fun getSelectedFeature(): Feature? = selectedFeature

    /**
     * Only assigns the field: no marker is added and the old feature's layers are not removed.
     * Call clearSelection first when replacing a selection.
     */
    fun setSelectedFeature(feature: Feature?) {
        selectedFeature = feature
    }
    /**
     * A null value is read as "". A code containing "_airport" turns the map offline in initMap
     * and calls setVisibleBounds(false) in onMapStateRestored.
     */
    var locationCode: String? = null
    /**
     * Replaced through TaskExecutor.replaceSave in setupListeners and cancelled in onDestroy.
     */
    @JvmField
    var loadTask2: Future<*>? = null

    /**
     * Each lifecycle forward is skipped when no map view exists, for example after onDestroy has
     * set mapView to null.
     */
    final override fun onStart() {
        super.onStart()
        mapView?.let { (it as MapLibreIMap).onStart() }
    }

    final override fun onResume() {
        super.onResume()
        mapView?.let { (it as MapLibreIMap).onResume() }
    }

    final override fun onPause() {
        super.onPause()
        mapView?.let { (it as MapLibreIMap).onPause() }
    }

    final override fun onStop() {
        super.onStop()
        mapView?.let { (it as MapLibreIMap).onStop() }
    }

    /**
     * A null POI still wires both click listeners and slides the balloon up; only the photo and
     * the verified flag are skipped.
     */
    open fun showBalloon(b_: PointOfInterest?) {
        if (balloonView == null) {
            return
        }

        com.bumptech.glide.d_2.D(b_, FontCache.getSubjectsFont(context), balloonView)
        if (b_ != null) {
            ImageLoader.loadImageWithPlaceholder(b_.phone, b_.flags, null, balloonView!!.findViewById<ImageView>(R.id.photoIV))
            // verified is recomputed on every display from whether phone is blank.
            b_.verified = !AppUtils.isBlank(b_.phone)
        }

        // The whole balloon triggers action 0 and the direction view, when the layout has one,
        // triggers action 1.
        balloonView!!.setOnClickListener(MapActionClickListener(this, b_, 0))
        balloonView!!.findViewById<View>(R.id.directionTV)?.setOnClickListener(MapActionClickListener(this, b_, 1))

        AppUtils.showViewSlideUp(balloonView)
    }

    /**
     * The balloon starts hidden until a selection shows it.
     */
    override fun setupViews(view: View) {
        balloonView = view.findViewById(R.id.balloon_main_layout)
        balloonView?.visibility = View.GONE
        applySystemMargin(balloonView, view)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        b: Bundle?
    ): View {
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * z1 decides whether the camera moves. The old selection is cleared even when the new POI is
     * rejected, so a null or invalid POI leaves nothing selected.
     */
    final override fun onSelectionChanged(b_: PointOfInterest?, z1: Boolean) {
        clearSelection()
        if (TripHelper.isFragmentUnavailable(this) || b_ == null ||
            !GeoUtils.isValidCoordinate(b_)
        ) {
            return
        }
        // The feature id is categoryId as a string. clearSelection later uses this id to remove
        // the marker layers.
        val feature = Feature.fromGeometry(Point.fromLngLat(b_.a, b_.b), null, b_.categoryId.toString())
        selectedFeature = feature
        val obj = JsonObject()
        obj.addProperty("poiPk", b_.categoryId)
        obj.addProperty("poiName", b_.title)
        obj.addProperty("poiRating", b_.rating)
        obj.addProperty("subjectId", b_.groupId)
        obj.addProperty("categoryId", b_.sortOrder)
        obj.addProperty("subjectMainColor", b_.capacity)
        obj.addProperty("subjectSymbol", b_.symbol)
        feature.addStringProperty("mt_icon", b_.symbol)
        // RGB part of the subject color, without alpha
        feature.addStringProperty("mt_s_m_color", String.format("#%06X", b_.capacity and 0xffffff))
        // For mt_s_m_color, a capacity of 0xFF3366CC is masked to 0x3366CC and formatted as
        // "#3366CC".
        feature.addProperty("marker-data", obj)
        (mapView as MapLibreIMap).addSelectedMarker(selectedFeature)
        showBalloon(b_)
        if (z1) {
            val y = mapView as MapLibreIMap
            // The zoom never goes below the current level. For example, at zoom 14, if clampFloat
            // limits 22 to a map maximum of 20, the target is 20.
            val max = max(
                y.zoomLevel.toDouble(),
                GeoUtils.clampFloat(y.zoomLevelMin, y.zoomLevelMax, 22f).toDouble()
            ).toFloat()
            // The camera moves only for a valid POI. The marker and balloon are already shown at
            // this point either way.
            if (b_.isValid) {
                MapCameraUtils.applyCameraUpdate(
                    false,
                    true,
                    GeoUtils.createBounds(b_, 160.934).toMapLibreBounds(),
                    max,
                    y
                )
            }
        }
    }

    final override fun isMapReady(): Boolean {
        return false
    }

    override fun onDataLoaded(result: Any?, isFinished: Boolean) {
    }

    /**
     * Loading runs on the disk thread with mode 4, and the key is always reported as handled.
     */
    override fun handleKey(key: Int, z1: Boolean): Boolean {
        TaskExecutor.runOnDiskThread(LoaderTask(key, 4, this, z1))
        return true
    }

    final override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        // MapLibre has to be initialised before the layout holding the MapView is inflated in
        // onCreateView.
        MapLibre.getInstance(requireContext())
    }

    abstract fun isLocationEnabled(): Boolean

    /**
     * A null or empty list is ignored. An out-of-range position falls back to the first item:
     * position 5 in a 3-item list uses index 0. The casts assume the list holds GeoCoordinate
     * items for TravelSafetyMapFragment and PointOfInterest2 items otherwise.
     */
    final override fun onListUpdated(position: Int, result: ArrayList<*>?) {
        if (AppUtils.isNullOrEmpty(result)) {
            return
        }
        if (this is TravelSafetyMapFragment) {
            val a_ = if (AppUtils.isValidIndex(position, result)) {
                result!![position] as GeoCoordinate?
            } else {
                result!![0] as GeoCoordinate?
            }
            val y = mapView as MapLibreIMap
            // This branch only recentres the camera with zoom -1f; no marker or balloon is shown.
            if (a_ != null && a_.isValid) {
                MapCameraUtils.applyCameraUpdate(
                    false,
                    true,
                    GeoUtils.createBounds(a_, 321.868).toMapLibreBounds(),
                    -1f,
                    y
                )
            }
        } else {
            val poi =
                if (AppUtils.isValidIndex(position, result)) {
                    result!![position] as PointOfInterest2?
                } else {
                    result!![0] as PointOfInterest2?
                }
            // The item is wrapped in a PointOfInterest and selected with a camera move.
            onSelectionChanged(PointOfInterest(poi), true)
        }
    }

    /**
     * A blank id or a missing balloon view leaves nothing selected. With z1 false, only the marker
     * is shown and no balloon.
     */
    fun selectFeature(x0: Feature, z1: Boolean) {
        clearSelection()
        if (AppUtils.isBlank(x0.id()) || balloonView == null) {
            return
        }

        selectedFeature = x0

        (mapView as MapLibreIMap).addSelectedMarker(x0)

        if (!z1) return

        selectedFeature?.let {
            // A non-numeric id becomes -1 before the POI lookup.
            var poi = CameraHelper.loadPoi(AppUtils.toIntOrMinusOne(x0.id()), appHelper,
                false)
            showBalloon(poi)
        }
    }

    /**
     * Returns true only when the id is blank and nothing was selected. Unlike selectFeature, it
     * does not need balloonView, since showBalloon returns early without it.
     */
    open fun selectFeatureIfChanged(x0: Feature, z1: Boolean): Boolean {
        clearSelection()
        if (AppUtils.isBlank(x0.id())) {
            return true
        }
        selectedFeature = x0
        // add selected marker 1st, then open info window
        (mapView as MapLibreIMap).addSelectedMarker(x0)
        if (z1) {
            selectedFeature?.let {
                var poi = CameraHelper.loadPoi(AppUtils.toIntOrMinusOne(x0.id()), appHelper, false)
                showBalloon(poi)
            }
        }
        return false
    }

    /**
     * Same steps as selectFeatureIfChanged, but with no result. The POI lookup reads the id from
     * the stored feature.
     */
    fun updateSelectedFeature(x0: Feature, z1: Boolean) {
        clearSelection()
        if (AppUtils.isBlank(x0.id())) {
            return
        }
        selectedFeature = x0
        // add selected marker 1st, then open info window
        (mapView as MapLibreIMap).addSelectedMarker(x0)
        if (z1) {
            selectedFeature?.let {
                var poi = CameraHelper.loadPoi(AppUtils.toIntOrMinusOne(it.id()), appHelper, false)
                showBalloon(poi)
            }
        }
    }

    /**
     * The balloon is hidden even when nothing was selected, so this also serves as a plain "hide
     * balloon".
     */
    fun clearSelection() {
        selectedFeature?.let {
            (mapView as MapLibreIMap).removeSelectedLayers(it.id())
            selectedFeature = null
        }
        balloonView?.visibility = View.GONE
    }

    override fun onLocationUpdate(count: Int, location: Location?, isMapEmpty: Int, isMap_All: Int, message: String?,
                                  i2: Int, reloadFilters: Boolean, sectionName: String?, targetPk: Int,
        isNavState: Boolean) {
    }

    /**
     * The map view is reset before the reference is dropped, and the pending background task is
     * cancelled last.
     */
    override fun onDestroy() {
        super.onDestroy()
        balloonView = null
        mapView?.let {
            (it as MapLibreIMap).reset()
            mapView = null
        }
        selectedFeature = null
        TaskExecutor.cancelTask(loadTask2)
        loadTask2 = null
    }

    final override fun onLowMemory() {
        super.onLowMemory()
        mapView?.let { (it as MapLibreIMap).onLowMemory() }
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.let { (it as MapLibreIMap).onSaveInstanceState(outState) }
    }

    /**
     * Returns null when no map view exists.
     */
    final override fun getCenterPoint(): GeoCoordinate? {
        return mapView?.let { (it as MapLibreIMap).getCenterPoint() }
    }

    final override fun getZoomLevel(): Float {
        return (mapView as MapLibreIMap).getZoomLevel()
    }

    final override fun loadPoiData(): LOAD_POI_DATA? {
        return null
    }

    /**
     * Saved position and zoom win unless map defaults are requested, or search mode has a map
     * definition. For example, with isSearchMode true and mapDef present, the camera fits mapDef
     * with zoom -1f.
     */
    final override fun onMapStateRestored(d_: MapViewState) {
        if (!d_.useMapDefaults && (!isSearchMode || d_.mapDef == null)) {
            if (d_.hasLocation()) {
                val position = d_.position
                if (position != null && position.isValid) {
                    MapCameraUtils.applyCameraUpdate(
                        false, true, GeoUtils.createBounds(
                            position, 321.868).toMapLibreBounds(),
                        d_.zoom, mapView as MapLibreIMap)
                }
            }
        } else {
            val mapDef = d_.mapDef
            if (mapDef != null) MapCameraUtils.applyCameraUpdate(
                false,
                false,
                mapDef.toMapLibreBounds(),
                -1f,
                mapView as MapLibreIMap
            )
        }
        // Airport codes take precedence over the TravelSafetyMapFragment case. Other screens leave
        // the visible bounds untouched.
        if (AppUtils.nonNullOr(locationCode, "").contains("_airport")) {
            (mapView as MapLibreIMap).setVisibleBounds(false, d_.mapDef)
        } else {
            if (this is TravelSafetyMapFragment) {
                (mapView as MapLibreIMap).setVisibleBounds(true, d_.mapDef)
            }
        }
    }

    /**
     * Both map lookups resolve the same view id, so the inflated and control views are one object.
     */
    final override fun inflateMapView(view: View): MapLibreIMap? {
        return view.findViewById(R.id.mapLibreIMap)
    }

    final override fun createMapView(view: View): MapControl? {
        return view.findViewById<MapLibreIMap>(R.id.mapLibreIMap)
    }

    final override fun onZoomLevelSet(f: Float) {
    }

    final override fun updateHeading(f: Float) {
    }

    override fun initUi() {
    }

    /**
     * The zoom value i is not used. Nothing runs until the map has a map definition.
     */
    override fun onMapZoomSet(i: Int) {
        val mapDef = (mapView as MapLibreIMap).getMapDef()
        if (mapDef == null) return
        TaskExecutor.runOnIoThread(JobTask(this, mapDef, false, 24))
    }

    final override fun initMap() {
        (mapView as MapLibreIMap).let {
            val locationCode = locationCode
            val mapReadyListener = MapReadyListener(this)
            val mapView: MapView = it
            val context = mapView.context
            val offlineManager = OfflineManager.getInstance(context)
            // The offline flag is set before getMapAsync, so style loading already sees it.
            it.offline = AppUtils.nonNullOr(locationCode, "")
                .contains("_airport")
            val styleLoadCallback: StyleLoadCallback =
            StyleLoadCallback(
                it,
                locationCode
            ,
                mapReadyListener
            )

            mapView.getMapAsync(styleLoadCallback)
        }
    }

    /**
     * The click listener is added only if mapLibreMap is already available at this point. The
     * background task starts only when the subclass reports location enabled.
     */
    override fun setupListeners() {
        (mapView as MapLibreIMap).let {
            val clickListener = MapClickListener(this, 1)
            val b_ = it.mapLibreMap
            b_?.let { b_.addOnMapClickListener(clickListener) }

            it.setEnableMyLocation(true)
            if (isLocationEnabled()) {
                loadTask2 = TaskExecutor.replaceSave(BackgroundTask(this, 17), loadTask2)
            }
        }
    }

    final override fun getActivityClass(): Class<*> {
        return ExplorerMapActivity::class.java
    }

    /**
     * The binding work for e_ and the view runs on the disk thread.
     */
    final override fun bindMap(e_: MapFragment<*, *>, view: View) {
        TaskExecutor.runOnDiskThread(MultiPurposeTask(this, e_, view, 15))
    }
}
