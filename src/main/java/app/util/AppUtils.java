package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.map.MapLibreIMap;

import org.json.JSONObject;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.time.OffsetDateTime;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLngBounds;
import org.maplibre.android.maps.MapLibreMap;

import app.decor.SpacingDecoration;

/**
 * Map projection, list and theme helpers; the shared text and intent helpers come from
 * {@link util.AppUtils}.
 */
public abstract class AppUtils extends util.AppUtils {

    /**
     * The stored tip filters (ZUSERTIPFILTER) grouped for the tip filter dialog: section header
     * rows under 12345 keyed by their section, the other rows under 67890 keyed by their tag, or by
     * their section when the tag is -1 (200 the radius, 201 the favorites). A failed read gives
     * what was read so far.
     */
    public static java.util.HashMap<Integer, java.util.HashMap<Integer, app.trip.model2.UserTipFilter>> loadTipFiltersByGroup(
            app.database.TripDatabase db) {
        java.util.HashMap<Integer, java.util.HashMap<Integer, app.trip.model2.UserTipFilter>> groups = new java.util.HashMap<>();
        try (android.database.Cursor cursor = db.query(
                " select ZSECTIONID , ZISSELECTED , ZISCOLLAPSED , ZDISTANCEID , ZISHEADER , ZTAG from ZUSERTIPFILTER ", null)) {
            while (cursor != null && cursor.moveToNext()) {
                boolean header = cursor.getInt(4) == 1;
                app.trip.model2.UserTipFilter filter = app.trip.model2.UserTipFilter.create(cursor.getInt(0), cursor.getInt(1) == 1,
                        cursor.getInt(2) == 1, cursor.getInt(3), header, cursor.getInt(5));
                Integer group = header ? 12345 : 67890;
                java.util.HashMap<Integer, app.trip.model2.UserTipFilter> rows = groups.get(group);
                if (rows == null) {
                    rows = new java.util.HashMap<>();
                    groups.put(group, rows);
                }
                rows.put(header || filter.tag == -1 ? filter.sectionId : filter.tag, filter);
            }
        } catch (Exception e) {
        }
        return groups;
    }

    /** Edge of one map tile in pixels. */
    public static final int TILE_SIZE = 256;

    /**
     * Width (and height) of the whole Web Mercator world map in pixels at a zoom level.
     */
    public static long getMapSize(byte zoomLevel) {
        return (long) TILE_SIZE << zoomLevel;
    }

    public static long tileSizeAtZoom(byte zoomLevel) {
        return getMapSize(zoomLevel);
    }

    public static double longitudeToPixelX(double longitude, byte zoomLevel) {
        return (longitude + 180.0d) / 360.0d * getMapSize(zoomLevel);
    }

    /**
     * Latitudes are clamped to the Mercator limit of about ±85.05°.
     */
    public static double latitudeToPixelY(double latitude, byte zoomLevel) {
        double sinLatitude = Math.sin(Math.toRadians(Math.max(-85.05112877980659d, Math.min(85.05112877980659d, latitude))));
        double y = 0.5d - Math.log((1.0d + sinLatitude) / (1.0d - sinLatitude)) / (4.0d * Math.PI);
        return y * getMapSize(zoomLevel);
    }

    public static double pixelXToLongitude(double pixelX, byte zoomLevel) {
        return 360.0d * (pixelX / getMapSize(zoomLevel) - 0.5d);
    }

    public static double pixelYToLatitude(double pixelY, byte zoomLevel) {
        double y = 0.5d - pixelY / getMapSize(zoomLevel);
        return 90.0d - 360.0d * Math.atan(Math.exp(-y * 2.0d * Math.PI)) / Math.PI;
    }

    /**
     * A vertical list; with a divider, rows are separated by a light grey line inset by insetDp
     * from the left.
     */
    public static void setupRecyclerView(RecyclerView recyclerView, boolean withDivider, int insetDp, Context context) {
        if (recyclerView == null || context == null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (withDivider) {
            int color = ContextCompat.getColor(context, R.color.ultraLightGreyColor);
            int inset = (int) dpToPx(insetDp, context.getResources().getDisplayMetrics());
            recyclerView.addItemDecoration(new SpacingDecoration(color, inset, 0));
        }
    }

    /**
     * Rows get a bottom gap; with more than one column the gap is also kept between columns.
     */
    public static void addSpacingDecoration(RecyclerView recyclerView, Resources resources, boolean bottomGap, int columnCount) {
        int spacing = (int) dpToPx(8, resources.getDisplayMetrics());
        recyclerView.addItemDecoration(new SpacingDecoration(spacing, spacing, columnCount > 1 ? 2 : bottomGap ? 1 : 2));
    }

    /**
     * The resolved value of a theme attribute, or null when the theme doesn't define it.
     */
    public static TypedValue resolveThemeAttribute(int attr, Context context) {
        if (context == null) {
            return null;
        }
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static boolean getThemeBoolean(int attr, Context context, boolean defaultValue) {
        TypedValue value = resolveThemeAttribute(attr, context);
        // 18 is TypedValue.TYPE_INT_BOOLEAN
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN ? value.data != 0 : defaultValue;
    }

    public static void setInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }

    /**
     * The booking reference of a transport, or "" when it has none: the traveller's own (its
     * "user_infos", as TripUtils.getSegmentJsonWithUsers hands them back) before the segment's.
     */
    public static String getReservationReference(JSONObject transport) {
        if (transport == null) {
            return "";
        }
        JSONObject userInfos = transport.optJSONObject("user_infos");
        String own = userInfos == null ? "" : userInfos.optString("reservation_reference");
        return !isBlank(own) ? own : transport.optString("reservation_reference");
    }

    /**
     * Fits the map to the bounds; a positive maxZoom caps the zoom first.
     */
    public static void applyCameraUpdate(boolean animate, boolean withPadding, LatLngBounds bounds, float maxZoom, MapLibreIMap map) {
        MapLibreMap mapLibreMap = map != null ? map.mapLibreMap : null;
        if (mapLibreMap == null || bounds == null) {
            return;
        }
        if (maxZoom > 0f) {
            mapLibreMap.setMaxZoomPreference(maxZoom);
        }
        int padding = withPadding ? (int) dpToPx(32, map.getContext().getResources().getDisplayMetrics()) : 0;
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        if (animate) {
            mapLibreMap.animateCamera(update);
        } else {
            mapLibreMap.moveCamera(update);
        }
    }

    /**
     * A date range picker showing startDate–endDate (now when unset), limited to minDate–maxDate
     * when both are known. The picked days come back with the given times when keepTime is set,
     * else at the start (allDay) or the end of their days.
     */
    public static void showDatePickerDialog(String title, OffsetDateTime startDate, OffsetDateTime endDate, OffsetDateTime minDate,
                                            OffsetDateTime maxDate, boolean allDay, boolean keepTime, DateRangeListener2 listener,
                                            FragmentManager fragmentManager) {
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        OffsetDateTime now = OffsetDateTime.now();
        OffsetDateTime start = startDate != null ? startDate : minDate != null ? minDate : now;
        OffsetDateTime end = endDate != null ? endDate : start;
        CalendarConstraints.Builder constraints = new CalendarConstraints.Builder();
        if (minDate != null && maxDate != null) {
            constraints.setStart(minDate.toInstant().toEpochMilli());
            constraints.setEnd(maxDate.toInstant().toEpochMilli());
            constraints.setValidator(new DateRangeValidator(minDate, maxDate, 0));
        }
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setCalendarConstraints(constraints.build());
        builder.setTitleText(nonNullOr(title, ""));
        builder.setSelection(new Pair<>(start.toInstant().toEpochMilli(), end.toInstant().toEpochMilli()));
        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
        picker.addOnPositiveButtonClickListener(new DateRangeListener(keepTime, start, end, allDay, listener));
        picker.show(fragmentManager, AppUtils.class.toString());
    }
}
