/*
 * Reads safety-score rows inside the current map bounding box from the trip database and shows
 * each one as a coloured score marker on a Google map. For each valid row, loadPoiData builds one
 * marker and one ExtendedPointOfInterest. The POI is stored in cache under the row's _id value,
 * and that id is also the first field of the marker snippet. onMarkerClick, onInfoRequest and
 * MarkerInfoWindowAdapter split the snippet to find the POI again and fill the balloon. The
 * balloon slides up with the map padding adjusted, and onDismissClick hides it. buildPoi is static
 * and is shared with SafetySkFragment.
 */
package map.safety;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;

import app.database.TripDatabase;
import app.map.poi2.BasePoiMapFragment;
import app.map.util2.MapDataUtilsKt;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.map9.MarkerInfo;
import app.poi2.ExtendedPointOfInterest;
import app.poi2.PointOfInterest;
import app.support.TripHelper;
import app.ui.action.ClickActionListener;
import app.util3.AppUtils;
import app.util3.FontCache;
import geo.CoordinateUtils;

/**
 * Shows travel safety scores of the visible area on the Google map.
 */
public class SafetyGoogleFragment
        extends BasePoiMapFragment<ArrayList<MarkerOptions>> {

    /**
     * Content view inside balloonView, looked up in setupViews and cleared in onDestroy;
     * getBalloonHeight measures it.
     */
    @Nullable
    public View balloonLayout;

    @Override
    public final boolean onInfoRequest(@Nullable MarkerInfo info) {
        if (info != null) {
            String snippet = info.snippet;
            if (!AppUtils.isBlank(snippet)) {
                String[] splitString = snippet.split(",");
                String rowId = splitString[0];
                // This needs a non-empty cache, which only exists after loadPoiData has filled it.
                // A snippet whose id is not cached leaves the balloon as it is.
                if (balloonView != null && cache != null && !cache.isEmpty()) {
                    ExtendedPointOfInterest poi = (ExtendedPointOfInterest) cache.get(rowId);
                    if (balloonView != null && poi != null) {
                        d_2.F(poi, balloonLayout);
                        AppUtils.showViewSlideUp(balloonView);
                        adjustMapPadding();
                    }
                }
            }
        }
        // Returns true even when nothing was shown.
        return true;
    }

    /** A tap on the balloon puts it away. */
    public final void onDismissClick() {
        if (balloonView != null) {
            util.AppUtils.hideViewWithAnimation(balloonView);
            adjustMapPadding();
        }
    }

    @Override
    public final void bindBalloon(PointOfInterest poi) {
        if (balloonView != null && poi instanceof ExtendedPointOfInterest) {
            ExtendedPointOfInterest exPoi = (ExtendedPointOfInterest) poi;
            d_2.E(exPoi, FontCache.getSubjectsFont(getContext()), balloonLayout);
            balloonView.setOnClickListener(new ClickActionListener(this, 17));
            AppUtils.showViewSlideUp(balloonView);
            adjustMapPadding();
        }
    }

    @Override
    public final boolean isRouteMode() {
        return true;
    }

    @Override
    public final Object loadPoiData() {
        // While the fragment is unavailable, returns null and leaves the cache untouched.
        if (TripHelper.isFragmentUnavailable(this)) {
            return null;
        }
        // Emptied first, so entries from an earlier bounding box do not survive.
        cache.clear();
        ArrayList<MarkerOptions> poiMarkers = new ArrayList<>();
        Context context = getContext();
        TripDatabase database = getAppHelper();
        MarkerOptions marker = null;
        // Try-with-resources closes the cursor even on error. A null cursor skips the loop, so an
        // empty marker list is returned.
        try (Cursor cursor = MapDataUtilsKt.queryBoundingBox(((GoogleMtripMap) mapView).mapDef, database)) {
            if (null != cursor) {
                // Rewinds to before the first row, so the loop's first moveToNext lands on row 0.
                cursor.moveToPosition(-1);
            }
            Typeface symbolFont = Typeface.DEFAULT;
            while (null != cursor && cursor.moveToNext()) {
                double lat = g_2.E("ZSS_ZLATITUDE", cursor);
                double lon = g_2.E("ZSS_ZLONGITUDE", cursor);
                // Rows with invalid coordinates get neither a marker nor a cache entry.
                if (!CoordinateUtils.isValidCoordinate(lat, lon)) {
                    continue;
                }
                int score = g_2.H("ZSS_ZSCORE", cursor);
                String locationId = g_2.L("_id", cursor);
                String neighDistrictName = g_2.L("ZSS_ZDISTRICT", cursor);
                BitmapDescriptor icon;
                // The "Overall" district, matched ignoring case, is drawn with d_2.u and all
                // others with d_2.v. Both take the colour from d_2.w(score) and the text from
                // formatArabicNumber.
                if ("Overall".equalsIgnoreCase(neighDistrictName)) {
                    icon = BitmapDescriptorFactory.fromBitmap(AbstractGoogleMapFragment.drawableToBitmap(d_2.u(d_2.w(score), AppUtils.formatArabicNumber(score, context), symbolFont, context)));
                } else {
                    icon = BitmapDescriptorFactory.fromBitmap(AbstractGoogleMapFragment.drawableToBitmap(d_2.v(d_2.w(score), AppUtils.formatArabicNumber(score, context), symbolFont, context)));
                }

                // For example, _id "42" with score 7 gives the snippet "42,<formatted
                // 7>,<d_2.w(7)>". The 0.5 anchor centres the icon on the coordinate.
                marker = new MarkerOptions()
                        .position(new LatLng(lat, lon))
                        .icon(icon)
                        .snippet(
                                locationId + ","
                                        + AppUtils.formatArabicNumber(score, context)
                                        + "," + d_2.w(score)
                        )
                        .anchor(0.5f, 0.5f);
                poiMarkers.add(marker);
                ExtendedPointOfInterest poi = buildPoi(cursor, lat, lon, context);
                cache.put(locationId, poi);
            }
        } catch (Exception ex) {
            // Any failure inside the loop, including in buildPoi, logs and returns null, so
            // onDataLoaded adds nothing. Cache entries made before the failure stay.
            Log.e("SafetyGoogleFragment", "Failed to load safety markers", ex);
            return null;
        }
        // Runs only when the query and all rows were read without error.
        addPoiMarkers(poiMarkers, database);
        return poiMarkers;
    }

    @Override
    public final void onDataLoaded(Object dataObject, boolean usesClustering) {
        ArrayList<MarkerOptions> markers = (ArrayList<MarkerOptions>) dataObject;
        if (null == markers) {
            return;
        }
        // Only adds markers; unlike the POI locate map, the camera is not fitted here.
        MapHelper.addMarkers((GoogleMtripMap) mapView, markers);
    }

    @Override
    public final void setupViews(View mView) {
        super.setupViews(mView);
        // Looked up through getView() rather than mView.
        balloonLayout = getView().findViewById(R.id.balloonMainLayout);
    }

    @Override
    public final int getBalloonHeight() {
        // The floor is dpToPx(80) plus 30. If that floor is 190, a balloon measuring 400 with
        // realTopLL at top 50 yields max(190, 350) = 350.
        int height = (int) AppUtils.dpToPx(80, getResources().getDisplayMetrics()) + 30;
        if (null != balloonLayout) {
            height = Math.max(height, balloonLayout.getMeasuredHeight() - balloonLayout.findViewById(R.id.realTopLL).getTop());
        }
        return height;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        balloonLayout = null;
    }

    @Override
    public final boolean onMarkerClick(@NonNull Marker marker) {
        String information = marker.getSnippet();
        if (!AppUtils.isBlank(information)) {
            String[] splitInformation = information.split(",");
            String locationId = splitInformation[0];
            // A marker whose id has no cache entry is consumed without any window or balloon.
            ExtendedPointOfInterest poi = (ExtendedPointOfInterest) cache.get(locationId);
            if (poi != null) {
                marker.showInfoWindow();
                if (balloonView != null) {
                    d_2.F(poi, balloonLayout);
                    AppUtils.showViewSlideUp(balloonView);
                    adjustMapPadding();
                }
            }
        }
        // Returning true consumes the tap, so Google Maps skips its default handling; the window
        // was opened explicitly above.
        return true;
    }

    @Override
    public final boolean shouldReloadPois() {
        return false;
    }

    @NonNull
    @Override
    public final GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        return new MarkerInfoWindowAdapter(this);
    }

    @Override
    public final Bitmap createMarkerBitmap(int groupId, int rowId, String markerText) {
        // Passes rowId where loadPoiData passes d_2.w(score), and uses a null font.
        return AbstractGoogleMapFragment.drawableToBitmap(d_2.v(rowId, markerText, null, getContext()));
    }


    @NonNull
    public static ExtendedPointOfInterest buildPoi(@NonNull Cursor cursor, double lat, double lon, @NonNull Context context) {
        ExtendedPointOfInterest poi = new ExtendedPointOfInterest(lat, lon);

        poi.categoryId = g_2.H("ROW_ID", cursor);
        // title takes the score as text and radius takes it as an int; nonNullOr turns null text
        // columns into empty strings.
        poi.title = AppUtils.nonNullOr(g_2.X("ZSS_ZSCORE", cursor), "");
        poi.radius = g_2.H("ZSS_ZSCORE", cursor);
        poi.street = AppUtils.nonNullOr(g_2.X("ZBALOON_DATA", cursor), "");
        poi.city = AppUtils.nonNullOr(g_2.X("ZSS_COMPOSITE_TITLE", cursor), "");

        String province = AppUtils.nonNullOr(g_2.X("ZSS_ZPROVINCE", cursor), "");
        String city = AppUtils.nonNullOr(g_2.X("ZSS_ZCITY", cursor), "");
        String country = AppUtils.nonNullOr(g_2.X("ZSS_ZCOUNTRY", cursor), "");
        String neighborhood = "";
        // A province equal to the city, ignoring case, is dropped so the name is not repeated. For
        // example, city "Springfield", province "springfield" and country "X" on a district row
        // give the neighborhood "Springfield, X".
        if (!AppUtils.isBlank(city) && city.equalsIgnoreCase(province)) {
            province = "";
        }
        String neighDistrictName = AppUtils.nonNullOr(g_2.X("ZSS_ZDISTRICT", cursor), "");

        // Overall rows show only province and country, with no city and no neighborhood wording.
        // If both are blank, region is not assigned.
        if ("Overall".equalsIgnoreCase(neighDistrictName)) {
            if (!AppUtils.isBlank(province) && !AppUtils.isBlank(country)) {
                poi.region = province + ", " + country;
            } else if (!AppUtils.isBlank(province)) {
                poi.region = province;
            } else if (!AppUtils.isBlank(country)) {
                poi.region = country;
            }

        } else {
            if (!AppUtils.isBlank(province) && !AppUtils.isBlank(country)) {
                neighborhood = (AppUtils.isBlank(city) ? "" : (city + ", ")) + province + ", " + country;
            } else if (!AppUtils.isBlank(province)) {
                neighborhood = (AppUtils.isBlank(city) ? "" : (city + ", ")) + province;
            } else if (!AppUtils.isBlank(country)) {
                neighborhood = (AppUtils.isBlank(city) ? "" : (city + ", ")) + country;
            }
            if (!AppUtils.isBlank(neighborhood)) {
                // The text is wrapped in the Neighborhood_in_STRING resource. When there is
                // nothing to show, region keeps whatever value the constructor gave it.
                poi.region = context.getString(R.string.Neighborhood_in_STRING, neighborhood);
            }
        }
        // A composite score that does not parse gives 0.
        poi.zoomLevel = AppUtils.parseIntOr(0, g_2.L("ZSS_ZCOMPOSITESCORE", cursor));
        return poi;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google_travel_safety;
    }

    @Override
    public final String getScreenName() {
        return "Map-Safety-G";
    }
}
