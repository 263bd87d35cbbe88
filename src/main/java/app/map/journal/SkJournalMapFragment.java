package app.map.journal;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.TripDatabase;
import app.dialog.GuideTask;
import app.list.ClickHandler;
import app.map.util.CameraHelper;
import app.map7.MapFragment;
import app.model4.GuideEntry;
import app.poi2.JournalQueries;
import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import geo.CoordinateUtils;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.util3.FontCache;
import app.widget.ImageLoader;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKMapSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import k1.GuideAdsBinding;

import map.poi2.RegionBounds;

/**
 * Journal map on the SK map surface. loadPoiData saves pending settings, reuses annotations
 * already on the map, adds the fragment's place annotations and queries the remaining journal
 * entries, then fits a bounding box. onDataLoaded queues a MapUpdateRunnable that positions the
 * camera and adds the annotations. onAnnotationSelected opens a picture or place balloon, both
 * inflated in setupViews; the bounding box is shared with MapUpdateRunnable and onMapZoomSet.
 */
public class SkJournalMapFragment extends MapFragment<ArrayList<PoiAnnotation>> {

    public View balloonNoArrowView;

    public View pictureBalloonView;

    public TextView pictureCountView;

    public TextView placeCountView;

    public ImageView pictureImageView;

    /**
     * Set in loadPoiData from the loaded annotations while the overlay is enabled. It is read by
     * MapUpdateRunnable and onMapZoomSet and cleared in onDestroy.
     */
    public SKBoundingBox boundingBox;

    /** Owner of the stored settings of the map; made with the views. */
    public SettingsOwner settingsOwner;

    /** The user's stored settings, whose pending changes are saved before the entries load. */
    public static final class SettingsOwner {
        public final GuideAdsBinding settings;

        public SettingsOwner(Context context) {
            // Wraps the SharedPreferences that UserPrefs holds for this context.
            this.settings = new GuideAdsBinding(UserPrefs.getInstance(context).preferences);
        }
    }

    @Override
    public final Object loadPoiData() {
        // The capacity of 200 only sizes the list up front.
        ArrayList annotations = new ArrayList<>(200);
        String ids = "";
        TripDatabase database;
        try {
            // Needs settingsOwner from setupViews; if it is still null the exception is caught
            // below and the empty list is returned.
            GuideAdsBinding settings = (GuideAdsBinding) this.settingsOwner.settings;
            // The editor is created on first use, then applied so changes made through it are
            // saved before the map is read.
            if((SharedPreferences.Editor) settings.editor == null) {
                settings.editor = ((SharedPreferences) settings.sharedPreferences).edit();
            }

            ((SharedPreferences.Editor) settings.editor).apply();
            RegionBounds currentTileDef = ((SKMapSurfaceViewIMap) this.mapView).getCurrentTileDef();
            Objects.toString(currentTileDef);
            List<SKAnnotation> allAnnotations = ((SKMapSurfaceViewIMap) this.mapView).getAllAnnotations();
            // The fragment's place annotations go into the list first; the returned ids mark which
            // map annotations they already cover.
            ArrayList markerIds = this.addPoiMarkersIds(annotations);
            if(TripHelper.isFragmentUnavailable(this)) {
                return null;
            }

            for(SKAnnotation annotation : allAnnotations) {
                if(TripHelper.isFragmentUnavailable(this)) {
                    return null;
                }

                // Annotations whose b key is among the place ids are not added again; a selected
                // PoiAnnotation among them gets its a field set to true.
                if(markerIds != null && markerIds.contains(annotation.b)) {
                    if(annotation instanceof PoiAnnotation) {
                        PoiAnnotation poiAnnotation = (PoiAnnotation) annotation;
                        if(poiAnnotation.selected) {
                            poiAnnotation.a = true;
                        }
                    }

                    continue;
                }

                SKCoordinate location = annotation.e;
                double latitude = location.b;
                double longitude = location.a;
                // The bounds are half-open: minLat and maxLon count as inside, maxLat and minLon
                // as outside. For a tile spanning latitude 10 to 20, 10 is inside and 20 is not.
                boolean insideTile = latitude < currentTileDef.maxLat && latitude >= currentTileDef.minLat && longitude > currentTileDef.minLon && longitude <= currentTileDef.maxLon;
                // Only PoiAnnotations outside the current tile are kept, with a set to true;
                // annotations inside the tile are left out, though their keys still join the
                // exclusion list.
                if(!insideTile && annotation instanceof PoiAnnotation) {
                    annotation.a = true;
                    annotations.add(annotation);
                }

                // Every map annotation not among the place ids adds its quoted key and a comma, so
                // keys g1 and g2 give "'g1','g2',".
                ids = ids + "'" + annotation.d.b + "',";
            }

            if(TripHelper.isFragmentUnavailable(this)) {
                return null;
            }

            database = this.getDatabase();
        }
        catch(Exception e) {
            // Any failure up to here returns what was gathered so far, without querying.
            return annotations;
        }

        // Try-with-resources closes the cursor. Reading stops once the fragment becomes
        // unavailable, and a query error is swallowed, leaving the list as built.
        try(Cursor cursor = JournalQueries.queryExcludingIds(AppUtils.substringBeforeLast(",", ids), database)) {
            while(cursor != null && cursor.moveToNext() && !TripHelper.isFragmentUnavailable(this)) {
                GuideEntry entry = JournalQueries.fromCursor(cursor, database.context);
                double latitude = entry.b;
                double longitude = entry.a;
                String guid = entry.guid;
                int localId = entry.localId;
                int flags = entry.flags;
                String notes = entry.notes;
                // Entries also need non-blank notes and valid coordinates. The guid's hashCode
                // becomes the annotation id, and the marker view is built from localId, flags and
                // notes.
                if(guid != null && !AppUtils.isBlank(notes) && CoordinateUtils.isValidCoordinate(latitude, longitude)) {
                    // Entries without a guid are skipped; reading goes on with the next one.
                    annotations.add(AppUtils.createAnnotation(guid.hashCode(), latitude, longitude, false, -1, ((SKMapSurfaceViewIMap) this.mapView).getMarkerView(localId, flags, notes), guid));
                }
            }

        }
        catch(Exception e) {
        }

        try {
            // The box is recomputed and fitted with padding 80 and 300 only while the overlay flag
            // is set; MapUpdateRunnable clears that flag after its first fit.
            if(this.overlayEnabled && annotations.size() > 0) {
                this.fitBox(this.boundingBox = RegionBounds.boundingBoxOf(annotations), 80, 300);
            }
        }
        catch(Exception e) {
        }

        // A fragment that became unavailable gets null, which onDataLoaded passes on to
        // MapUpdateRunnable.
        if(TripHelper.isFragmentUnavailable(this)) {
            annotations = null;
        }

        return annotations;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk;
    }

    @Override
    public final void onDataLoaded(Object data, boolean fromCache) {
        // Camera positioning and adding the annotations run as queued events of the map surface,
        // not directly here.
        ArrayList annotations = (ArrayList) data;
        ((SKMapSurfaceViewIMap) this.mapView).queueEvent(new MapUpdateRunnable(this, annotations, 0));
    }

    @Override
    public final void onResumeViews() {
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
        // After the base release, a GuideTask with code 26 runs on the disk thread.
        TaskExecutor.runOnDiskThread(new GuideTask(this, 26));
    }

    @Override
    public final void setupViews(View view) {
        // loadPoiData depends on the settingsOwner made here.
        view.setOnClickListener(new ClickHandler(3));
        this.settingsOwner = new SettingsOwner(view.getContext());
        this.placeCountView = (TextView) view.findViewById(R.id.numberOfPlaceTV);
        this.pictureCountView = (TextView) view.findViewById(R.id.numberOfPictureTV);
        this.placeCountView.setVisibility(8);
        view.findViewById(R.id.visitIV).setVisibility(8);
        view.findViewById(R.id.topBannerJournalLL).setVisibility(0);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // The no-arrow balloon also has its arrow view hidden. Both balloons are inflated once and
        // reused for every selection.
        this.balloonNoArrowView = inflater.inflate(R.layout.custom_balloon_overlay_osm_no_arrow, null);
        this.balloonNoArrowView.findViewById(R.id.arrowBalloon1).setVisibility(8);
        this.pictureBalloonView = inflater.inflate(R.layout.custom_balloon_overlay_sk_picture, null);
        this.pictureImageView = (ImageView) this.pictureBalloonView.findViewById(R.id.pictureIV);
    }

    @Override
    public final void initMapContent() {
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation annotation) {
        this.selectedAnnotation = annotation;
        // The selection is stored even when the checks fail; a balloon is shown only with a map
        // view, a callout view and an available fragment.
        if(annotation != null && this.mapView != null && !TripHelper.isFragmentUnavailable(this) && this.calloutView != null) {
            GuideEntry entry = JournalQueries.getEntryById(annotation.d.b, this.getDatabase());
            if(entry != null) {
                int ordinal = entry.ordinal;
                // Ordinals 1 and 7 open the picture balloon with the entry's picture. Any other
                // ordinal needs a positive sortOrder, which is passed to CameraHelper.loadPoi to
                // fetch the place.
                if(ordinal != 1 && ordinal != 7) {
                    if(entry.sortOrder > 0) {
                        this.calloutView.setCustomView(this.balloonNoArrowView);
                        PointOfInterest poi = CameraHelper.loadPoi(entry.sortOrder, this.getDatabase(), true);
                        // When no place is found, the callout's custom view has already been
                        // switched but nothing is shown.
                        if(poi != null) {
                            com.bumptech.glide.d_2.C(poi, FontCache.getSubjectsFont(this.getContext()), this.balloonNoArrowView);
                            this.calloutView.showAtLocation(annotation.e, true, (SKMapSurfaceView) this.mapView);
                            return;
                        }
                    }
                }
                else {
                    this.calloutView.setCustomView(this.pictureBalloonView);
                    ImageLoader.loadImageWithFlag(entry.pictureUrl, true, this.pictureImageView);
                    this.calloutView.showAtLocation(annotation.e, true, (SKMapSurfaceView) this.mapView);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.selectedAnnotation = null;
        this.balloonNoArrowView = null;
        this.pictureBalloonView = null;
        this.pictureCountView = null;
        this.placeCountView = null;
        this.pictureImageView = null;
        // Clearing the box makes a later onMapZoomSet fall back to the base behaviour.
        this.boundingBox = null;
    }

    @Override
    public final void onMapZoomSet(int zoom) {
        // With a stored box, the zoom change is replaced by a fit to it with padding 80 and 300,
        // as in loadPoiData.
        SKBoundingBox box = this.boundingBox;
        if(box != null) {
            this.fitBox(box, 80, 300);
            return;
        }

        super.onMapZoomSet(zoom);
    }

    @Override
    public final String getScreenName() {
        return "Map-Journal-SK";
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }
}
