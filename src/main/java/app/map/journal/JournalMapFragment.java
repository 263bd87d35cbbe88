package app.map.journal;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.database.TripDatabase;
import app.dialog.GuideTask;
import app.dispatch2.ActionRunnable;
import app.map.util.CameraHelper;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.model4.GuideEntry;
import app.poi2.JournalQueries;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.util3.FontCache;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import geo.GeoCoordinate;

import java.util.ArrayList;

import map.listener.MapControl;
import map.poi2.RegionBounds;

/**
 * Google Maps version of the journal map. loadPoiData builds MarkerOptions from the fragment's
 * place markers and from the picture and video entries in the trip database, packing each entry's
 * data into the snippet that BalloonInfoWindowAdapter splits. onDataLoaded adds the markers and
 * keeps the bounds builder that onMapZoomSet reuses to refit the camera. setupListeners installs
 * the adapter and starts background work once the Google map exists.
 */
public class JournalMapFragment extends AbstractGoogleMapFragment<ArrayList<MarkerOptions>> {

    public TextView pictureCountView;

    public TextView placeCountView;

    /**
     * Returned by MapHelper.addMarkersAndFit in onDataLoaded. It stays null until a non-empty
     * marker list has loaded, and while null onMapZoomSet does nothing.
     */
    public LatLngBounds.Builder boundsBuilder;

    /**
     * True when the last loaded list held exactly one marker; it is passed with the builder to
     * MapHelper.fitBounds.
     */
    public boolean isSingleMarker;

    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        throw null;
    }

    @Override
    public final Bitmap createMarkerBitmap(int type, int color, String symbol) {
        // Positive types other than 900002 get no font; zero, negative types and 900002 get the
        // font from FontCache.getMtripFont. The drawable is then converted to a Bitmap.
        return AbstractGoogleMapFragment.drawableToBitmap(com.bumptech.glide.d_2.v(color, symbol, type >= 1 && type != 900002 ? null : FontCache.getMtripFont(this.getContext()), this.getContext()));
    }

    @Override
    public final String getScreenName() {
        return "Map-Journal-G";
    }

    @Override
    public final boolean handleKey(int keyCode, boolean down) {
        return true;
    }

    @Override
    public final boolean isSearchMode() {
        return true;
    }

    @Override
    public final Object loadPoiData() {
        // Returns null at once when TripHelper reports the fragment unavailable, so no database
        // work is done.
        if(TripHelper.isFragmentUnavailable(this)) {
            return null;
        }

        ArrayList<MarkerOptions> markers = new ArrayList<>();
        TripDatabase database = this.getDatabase();
        // Place markers are added first, so picture and video markers follow them in the list.
        this.addPoiMarkers(markers, database);
        ArrayList<GuideEntry> entries = new ArrayList<>();
        try {
            // If a row read throws, the cursor is closed and the error rethrown, then swallowed by
            // the outer catch. The method then keeps whatever entries were read before the
            // failure.
            Cursor cursor = JournalQueries.queryPicturesAndVideos(database);
            try {
                while(cursor != null && cursor.moveToNext()) {
                    entries.add(JournalQueries.fromCursor(cursor, database.context));
                }
            }
            catch(Throwable e) {
                try {
                    cursor.close();
                }
                catch(Throwable closeError) {
                    e.addSuppressed(closeError);
                }

                throw e;
            }

            if(cursor != null) {
                cursor.close();
            }
        }
        catch(Throwable e) {
        }

        for(GuideEntry entry : entries) {
            // The icon is looked up before the validity check, so invalid entries also go through
            // the icon cache.
            BitmapDescriptor icon = this.getCachedIcon(entry.localId, entry.flags, entry.notes);
            if(!entry.isValid()) {
                continue;
            }

            // BalloonInfoWindowAdapter relies on this field order: 0 guid, 1 the fixed rating
            // "4.0", 2 localId (read as type), 3 flags (read as color), 4 notes (glyph), 5
            // ordinal, 6 pictureUrl, 7 cityId, 8 videoUrl.
            markers.add(new MarkerOptions().position(entry.toLatLng()).icon(icon).snippet(entry.guid + ",4.0," + entry.localId + "," + entry.flags + "," + entry.notes + "," + entry.ordinal + "," + entry.pictureUrl + "," + entry.cityId + "," + entry.videoUrl).title(entry.category).infoWindowAnchor(0.5f, 1f));
        }

        return markers;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Sets the same bottom-centre anchor used at creation; returning false keeps the default
        // Google Maps click handling.
        marker.setInfoWindowAnchor(0.5f, 1f);
        return false;
    }

    @Override
    public final void onMapZoomSet(int zoom) {
        // Without a builder nothing has been fitted yet, so the zoom change is left as it is.
        LatLngBounds.Builder builder = this.boundsBuilder;
        if(builder == null) {
            return;
        }

        MapHelper.fitBounds(this.isSingleMarker, builder, (GoogleMtripMap) this.mapView);
    }

    @Override
    public final void onDataLoaded(Object data, boolean fromCache) {
        // Null data, as returned for an unavailable fragment, changes nothing.
        ArrayList markers = (ArrayList) data;
        if(markers != null) {
            if(!markers.isEmpty()) {
                // One marker sets single to true; two or more give false and a builder covering
                // all of them.
                boolean single = markers.size() == 1;
                this.isSingleMarker = single;
                this.boundsBuilder = MapHelper.addMarkersAndFit(markers, true, single, (GoogleMtripMap) this.mapView);
                return;
            }

            // With no markers, the camera animates to the centre of the current bounding box from
            // the database, at that box's minZoom. Nothing happens if the box or its centre is
            // missing.
            RegionBounds bounds = CameraHelper.queryCurrentBoundingBox(this.getDatabase());
            if(bounds != null) {
                GeoCoordinate center = bounds.centerPoint();
                if(center != null) {
                    GoogleMtripMap map = (GoogleMtripMap) this.mapView;
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center.toLatLng(), bounds.minZoom);
                    map.googleMap.animateCamera(update);
                }
            }
        }
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final void onResumeViews() {
        // The map view can be null, so clearing on resume is skipped then.
        MapControl map = this.mapView;
        if(map != null) {
            ((GoogleMtripMap) map).clearMap();
        }
    }

    @Override
    public final void setupListeners() {
        super.setupListeners();
        MapControl map = this.mapView;
        if(map != null) {
            // Listeners are set only when both the map view and its Google map exist; otherwise
            // the adapter is not installed and neither task starts.
            GoogleMap googleMap = ((GoogleMtripMap) map).googleMap;
            if(googleMap != null) {
                googleMap.setInfoWindowAdapter(new BalloonInfoWindowAdapter(this));
                // Starts a GuideTask with code 25 on the disk thread. One second later an
                // ActionRunnable with code 4 runs through a Handler on the current thread, which
                // therefore needs a Looper.
                TaskExecutor.runOnDiskThread(new GuideTask(this, 25));
                new Handler().postDelayed(new ActionRunnable(this, 4), 1000L);
                return;
            }
        }
    }

    @Override
    public final void setupViews(View view) {
        super.setupViews(view);
        this.placeCountView = (TextView) view.findViewById(R.id.numberOfPlaceTV);
        // The place count and visit icon are hidden and the journal banner is shown; the picture
        // count view is only looked up here.
        this.placeCountView.setVisibility(8);
        view.findViewById(R.id.visitIV).setVisibility(8);
        this.pictureCountView = (TextView) view.findViewById(R.id.numberOfPictureTV);
        view.findViewById(R.id.topBannerJournalLL).setVisibility(0);
    }

    @Override
    public final boolean shouldReloadPois() {
        // Always false, so no reload of place markers is asked for.
        return false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The count views are dropped after destroy so the fragment keeps no references to them.
        this.pictureCountView = null;
        this.placeCountView = null;
    }

    /** Shows or hides the waiting indicator of the map's view, when its layout has one. */
    public final void setProgressVisible(boolean visible) {
        // getView is null before the view exists and after it is destroyed; the method then does
        // nothing.
        View progress = getView() != null ? getView().findViewById(R.id.waitingProgressBar) : null;
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google;
    }
}
