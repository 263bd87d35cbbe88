/*
 * Runs one of twenty-nine numbered background jobs, or a default job, for the guide, trip, map,
 * journal, chat and download screens, choosing the job by the integer type. The same type selects
 * matching branches in onPreExecute, doInBackground, onProgressUpdate and onPostExecute, and each
 * branch casts target and argument to the classes its code expects. doInBackground does the
 * database, file, map or network work and returns one value, which the same-numbered onPostExecute
 * case casts back and applies to target. Most UI branches first check
 * TripHelper.isFragmentUnavailable so that a detached screen is left alone. Only type 14 publishes
 * progress, and type 17 starts a type 16 task when it finishes.
 */
package app.guide.task;

import app.fensaria.DownloadOptionRow;
import app.fensaria.FensaRiaInsetsListener;
import androidx.fragment.app.FragmentTransaction;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.TextChangeListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.map.MapLibreIMap;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.list.pass_tour.GuideBrowserListPassTourActivity;
import com.velbevik.view.browse.list.skipline.GuideBrowserSkipListFragment;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.BaseEditText;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.email.ForwardEmailView;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.segment.TripCreateFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKPolyline;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.function.NoOpListener;
import org.maplibre.geojson.Point;

import app.connectivity.ThreadCallbacks;
import app.connectivity.ThreadFragment;
import app.itinerary2.TripRefreshViewModel;
import app.database.DatabaseAccessor;
import app.parcel.BackgroundTask;
import app.parcel.TaggedHolder;
import app.guide2.SearchEditBinding;
import org.maplibre.android.geometry.LatLngBounds;
import app.dialog.AddToItineraryDialog;
import app.model3.IndexRange;
import app.travel.model.PlanItemType;
import app.dispatch2.TaggedDelegate;
import app.common.source.ItemSource;
import app.chat.data.ChatMessage;
import v1.ColorUtils;
import com.velbevik.view.browse.list.favorite.workers.FavoriteSaveWorker;
import cruisemap.CruiseDrawRunnable;
import cruisemap.CruiseMapData;
import app.map5.SkCruiseMapFragment;
import trip.PairedListHolder;
import app.journal.viewmodel.PlainLiveData;
import app.render.ContextStore;
import app.decor.StickyOverlayDecoration;
import app.decor.GridSpacingDecoration;
import app.viewmodel13.ViewModelHelper;
import app.map13.MarkerCollector;
import app.map2.MapLibreTripFragment;
import forwarding.ForwardClickListener;
import geo.GeoCoordinate;
import app.util3.GeoUtils;
import app.geofence.settings.GeofenceItem;
import app.geofence.settings.GeofenceSettingsDialogFragment;
import app.map4.ItineraryLayer;
import app.guide2.GuideClickListener;
import app.guide2.GuideBrowserFragment;
import com.velbevik.view.guide.GuideActivity;
import guidevariants.NestedGuideListFragment;
import app.image.ImageViewController;
import hints.HintPresenter;
import app.widget.ImageLoader;
import app.proto.TripUtils;
import app.map2.GoogleMapFragment;
import app.map2.ItineraryMapFragment;
import app.map2.MapUpdate;
import app.map2.SkTripMapFragment;
import app.model4.GuideEntry;
import kml.KmlParser;
import app.map7.BaseMapFragment;
import app.query.PoiQueries;
import map.poi2.RegionBounds;
import app.map.util.CameraHelper;
import app.map6.SkMapFragment;
import app.poi2.GuideQueries;
import app.poi2.GuideSubjectItem;
import app.poi2.JournalQueries;
import model.MapAnnotation;
import app.poi2.PointOfInterest2;
import model.Port;
import app.poi2.CategoryQuery;
import app.poi2.SubjectItem;
import app.poi2.TravelGroup;
import app.poi2.Trip;
import app.poi2.TripJournal;
import app.poi2.VisitEntry;
import visit.dialog.VisitReorderDialog;
import app.misc.VttTrackHelper;
import app.map.util2.MapDataUtilsKt;
import place.AddPoiDialog;
import kml.Placemark;
import app.itinerary.order.VisitOrderSwitchDialog;
import app.route4.RouteData;
import guide.coupon.BaseCouponListFragment;
import app.task.TaskExecutor;
import app.chat.ChatCompleteListener;
import app.chat.ChatFragment;
import app.tags.TripTag;
import app.support.GuidePaths;
import app.misc.IconRowAltBinding;
import app.misc.IconRowBinding;
import app.misc.LinearPairBinding;
import uicore.GuideBinding;
import app.dispatch6.MultiRoleAdapter;
import views.NoItemBinding;
import accessibility.AccessibilityActionArgs;
import app.database.TripDatabase;
import app.support.TripHelper;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.util3.AppSettings;
import util.AppUtils;
import util.MarkerStyles;
import app.util3.UserSessionManager;
import app.document.DocumentDialog;
import app.document.model.DocumentItem;
import app.waiting.ui.WaitingDialog;
import app.remote.TravelApi;
import app.voyage.VoyageDao;
import app.network.ApiResponse;
import trip.visit.VisitItem;
import journal.holder.InputDataBuilder;

/**
 * Background task whose work depends on {@link #type}; {@link #target} is usually the screen that
 * started it and {@link #argument} the value it works on.
 */
public final class GuideTask extends BackgroundTask {
    /**
     * Chooses the branch in doInBackground, onPostExecute, onProgressUpdate and onPreExecute, and
     * so fixes the runtime types that target and argument are cast to. Any type without its own
     * doInBackground case runs the default branch, which expects argument to be a
     * FensaRiaActivity and target a DownloadOptionRow.
     */
    public final int type;
    /**
     * Receiver of the work and its result. Its class depends on type: for example
     * GuideBrowserFragment for types 12 to 14, a WaitingButton for type 24, a View for type 5 and
     * a DownloadOptionRow for the default branch.
     */
    public final Object target;
    /**
     * Input of the work. It is a Trip for types 4, 14 and 26, a Cursor for types 7 to 10, a Uri
     * for types 1, 6, 17 and 22, and the host Fragment for type 5. Types 7, 8 and 10 close the
     * cursor they are given, and type 9 hands it to the map layer.
     */
    public final Object argument;

    /**
     * The caller must pass the target and argument classes that the branches for type cast to. Any
     * other pair fails with a ClassCastException when the branch runs, not at construction time.
     */
    public GuideTask(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixed to type 5, with the roles swapped compared with the general constructor. The header
     * view becomes target and the host fragment becomes argument. doInBackground reads the current
     * guide key through the host's context, and onPostExecute loads the matching header image into
     * the view's headerIV.
     */
    public GuideTask(Fragment host, View view) {
        type = 5;
        argument = host;
        target = view;
    }

    /**
     * Type 14 work. It publishes steps in the order 2, 3, 7 and 6, and in guide mode also 5 and
     * then 4, so the list header is filled in piece by piece while the database is read. It checks
     * fragment availability again between the slow parts and returns FALSE as soon as the fragment
     * is gone or no subject state could be loaded. It returns TRUE once every step has been
     * published. onPostExecute case 14 treats a result that is not TRUE as an empty load.
     */
    private final Object loadBrowserData() {
        Integer sortStep = 3;
        Trip trip = (Trip) argument;
        GuideBrowserFragment fragment = (GuideBrowserFragment) target;
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return Boolean.FALSE;
        }
        // initSubject fills subjectState, and a null state means there is no subject to list. Step
        // 2 is published only after this check, because its handler reads subjectState to relabel
        // the sort row for event subjects.
        fragment.initSubject();
        if (fragment.subjectState == null) {
            return Boolean.FALSE;
        }
        publishProgress(2);
        TripDatabase db = TripDatabase.getInstance(fragment.getContext());
        // The sort key is stored on the fragment before step 3 is published, because
        // onProgressUpdate step 3 reads fragment.searchQuery again to decide which payload layout it
        // received.
        fragment.searchQuery = AccessibilityActionArgs.resolveDateOption(fragment.subjectId, fragment.subjectState.isEvent(), trip,
                fragment.getDateRangeKey(), db);
        // When no bounding box is stored, the main cities are reset instead. The load carries on
        // either way, so a missing map definition does not stop the list from loading.
        RegionBounds mapDef = CameraHelper.loadBoundingBox(db);
        boolean showPass = true;
        if (mapDef == null) {
            RegionBounds.resetMainCities(true, db);
        }
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return Boolean.FALSE;
        }
        // Two payload layouts exist for step 3. A key other than "trip_dates" or "ac_date"
        // (compared without case) sends [3, label, dateRangeSet]. Either date key sends [3, label,
        // start, end, dateRangeSet]. For example, the key "ac_date" makes onProgressUpdate read
        // values[2] and values[3] as OffsetDateTime and values[4] as the Boolean.
        if (!"trip_dates".equalsIgnoreCase(fragment.searchQuery) && !"ac_date".equalsIgnoreCase(fragment.searchQuery)) {
            publishProgress(sortStep, utils.AppUtils.Companion.findSortKeyName(fragment.searchQuery, db), fragment.dateRangeSet);
        } else {
            Object[] values = new Object[5];
            values[0] = sortStep;
            // Start and end are read from preferences under the fragment's date keys, with -1 when
            // nothing is stored, and AppUtils.dateRange turns them and the trip into a two-element
            // array of start and end.
            OffsetDateTime[] times = AppUtils.dateRange(fragment.preferences.getLong(-1L, fragment.getStartDateKey()),
                    fragment.preferences.getLong(-1L, fragment.getEndDateKey()), trip);
            values[1] = utils.AppUtils.Companion.findSortKeyName(fragment.searchQuery, db);
            values[2] = times[0];
            values[3] = times[1];
            values[4] = fragment.dateRangeSet;
            publishProgress(values);
        }
        // The adapter is created once and reused on later loads. It is guaranteed non-null before
        // step 7 is published, because step 7 builds both item decorations around
        // fragment.cursorAdapter.
        if (fragment.cursorAdapter == null) {
            fragment.cursorAdapter = fragment.createAdapter();
        }
        publishProgress(7);
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return Boolean.FALSE;
        }
        // Categories are auto-selected only when the fragment asks for it and nothing is selected
        // yet. The toggle uses subjectId, or -1 when subjectState has become null, with the value
        // 1.
        boolean autoSelect = fragment.shouldAutoSelect(db);
        boolean hasSelection = fragment.hasSelection();
        if (autoSelect && !hasSelection) {
            SubjectItem subject = fragment.subjectState;
            CategoryQuery.toggleSubjectCategories(subject == null ? -1 : subject.subjectId, 1, db);
        }
        // Step 6 payload: step, hasCategoryTags (false for a null subject), hasSelection, autoSelect.
        // hasSelection was read before the auto-select write above, so it reflects the state from
        // before this load.
        Integer filtersStep = 6;
        SubjectItem subject = fragment.subjectState;
        publishProgress(filtersStep, subject != null && subject.hasCategoryTags(), hasSelection, autoSelect);
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return Boolean.FALSE;
        }
        // The tour card (step 5) and the pass banner (step 4) are published only outside the
        // pass-tour activity while the global plan item type is GUIDE. Otherwise both keep the
        // hidden state that onPreExecute case 14 gave them.
        if (!(fragment.getActivity() instanceof GuideBrowserListPassTourActivity)
                && (PlanItemType) TaggedDelegate.getInstance().target == PlanItemType.GUIDE) {
            boolean skipList = fragment instanceof GuideBrowserSkipListFragment;
            Integer tourStep = 5;
            Object[] tourInfo = null;
            // The tour lookup runs only for a normal, non-skip list that is not scoped to a POI
            // (poiId of zero or less) and has a real subject id of 1 or more. In every other case
            // tourInfo stays null.
            if (!skipList && fragment.poiId <= 0) {
                int subjectId = fragment.subjectId;
                if (subjectId >= 1) {
                    try {
                        Object[] found = null;
                        // The query picks at most one row (LIMIT 1): the most popular active,
                        // visible tour POI with a non-empty picture, in a selected guide. It must
                        // be related to an active, visible POI of this subject in the same city,
                        // and tagged with the tag id that the subquery takes from an active
                        // ancillary row. subjectId is concatenated straight into the SQL text.
                        try (Cursor cursor = db.query(" SELECT ZPOI.Z_PK  , ZPOI.zidmtrip  , zpicture.zimagefilename ,  ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  as TAG_ID  FROM zsubject  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                                + DatabaseAccessor.cityJoin()
                                + " left join ZPOI on zpoi.zcity= city.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  left join zmodeltag ON  zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.ZMODELIDSHARE=ZPOI.zidshare  AND zmodeltag.zmodeltype='poi'  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip  LEFT JOIN ZPOI TOPOIRELATION ON TOPOIRELATION.zidmtrip=ZPOIRELATION.ztopoi  WHERE  zguide.zisselected=1  AND zsubject.ztype='tour'  AND zsubject.zisactive=1  AND zpoi.zsubject=zsubject.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND ZPOI.zisactive=1 AND  zpicture.zimagefilename !=''   AND ZPOIRELATION.ztopoi not null AND (TOPOIRELATION.zcity=city.zidmtrip AND TOPOIRELATION.zsubject= "
                                + subjectId
                                + " AND TOPOIRELATION.ZISACTIVE=1 AND TOPOIRELATION.ZHIDDEN = 0 ) AND  zmodeltag.ztag =TAG_ID  order by  ZPOI.zpopularityrank desc LIMIT 1 ",
                                null)) {
                            // The row becomes {Z_PK > 0, image file name, zidmtrip}. Step 5 reads
                            // index 0 as the show flag, index 1 as the image name, and parses
                            // index 2 as an int for the placeholder.
                            if (cursor != null && cursor.moveToFirst()) {
                                String imageFileName = cursor.getString(2);
                                found = new Object[]{cursor.getInt(0) > 0, imageFileName, cursor.getInt(1)};
                            }
                        }
                        // tourInfo is assigned only after the cursor has been read and closed
                        // without error. If any Throwable is raised, this assignment is skipped,
                        // so tourInfo stays null and step 5 hides the tour card.
                        tourInfo = found;
                    } catch (Throwable e) {}
                }
            }
            // Step 5 is published even with a null payload, so its handler always resets
            // hasTourCard and hides the card when there is no tour.
            publishProgress(tourStep, tourInfo);
            if (TripHelper.isFragmentUnavailable(fragment)) {
                return Boolean.FALSE;
            }
            // Step 4 carries true only for a top-level, non-skip list whose subject has an overview.
            // fragment.subjectState is dereferenced here, so it must still be non-null.
            publishProgress(4, fragment.poiId >= 1 || skipList || !fragment.subjectState.hasOverviewSubject ? false : showPass);
        }
        return Boolean.TRUE;
    }

    /**
     * Type 25 work. Writes the subject's geofence flag as 1 or 0 from item.active and returns
     * whether any geofence subject stays active, which onPostExecute case 25 does not use.
     */
    private final Object saveGeofenceSetting() {
        TripDatabase db = TripDatabase.getInstance(((GeofenceSettingsDialogFragment) target).getContext());
        GeofenceItem item = (GeofenceItem) argument;
        db.exec(android.support.v4.media.a_2.p("update zsubject set ZAGEOFENCEACTIVE=", item.active ? 1 : 0, item.id(),
                " where zidmtrip ="), null);
        return GuideSubjectItem.hasAgeofenceItems(db);
    }

    /**
     * Type 26 work. Returns the day numbers 1 to dayCount as boxed Integers, and onPostExecute
     * posts them to the PlainLiveData target.
     */
    private final Object buildDayNumbers() {
        ArrayList list = new ArrayList<>();
        Trip trip = (Trip) argument;
        OffsetDateTime startDate = trip.startDate;
        OffsetDateTime endDate = trip.endDate;
        // dayCount is the day difference from daysBetweenOffset plus one, or 3 (2 + 1) when either
        // trip date is null. For example, a difference of 4 gives [1, 2, 3, 4, 5], and a trip
        // without an end date gives [1, 2, 3].
        int dayCount = (int) ((startDate != null && endDate != null ? app.dispatch3.AppUtils.daysBetweenOffset(startDate, endDate) : 2L) + 1L);
        int day = 0;
        // The counter is incremented before it is added, so the list starts at 1 and not at 0.
        while (day < dayCount) {
            day++;
            list.add(Integer.valueOf(day));
        }
        return list;
    }

    /**
     * Type 27 work. The resolved key is written to prefs before the saved scroll position is read,
     * and the key is returned so onPostExecute can set it on the fragment and reload its list.
     */
    private final Object loadSortKey() {
        BaseCouponListFragment fragment = (BaseCouponListFragment) target;
        TripDatabase db = TripDatabase.getInstance(fragment.getContext());
        String sortKey = AccessibilityActionArgs.resolveDateOption(fragment.subjectId, false, (Trip) argument, fragment.getOptionKey(), db);
        // The preference write comes first so that later reads of the option key return the value
        // just resolved. The saved scroll position defaults to 0 when none is stored.
        fragment.preferences.putString(fragment.getOptionKey(), sortKey);
        fragment.pendingScrollPosition = fragment.preferences.getInt(0, fragment.getSelectionKey());
        RegionBounds.resetMainCities(true, db);
        return sortKey;
    }

    /**
     * Type 28 work. It walks the map's current annotations and keeps the non-fixed, non-selected
     * ones that fall outside the new bounds, flagging them outOfView. It then queries the trip
     * POIs in the bounds and adds new annotations for them. Selected annotations and those already
     * inside the bounds are only recorded in excludedIds, which is passed to the query. The result
     * is null when the fragment becomes unavailable or a non-MapAnnotation is found during the
     * walk.
     */
    private final Object collectAnnotations() {
        RegionBounds bounds = (RegionBounds) argument;
        ArrayList list = new ArrayList<>(200);
        SkMapFragment fragment = (SkMapFragment) target;
        Iterator<SKAnnotation> iterator = fragment.mapView.getAllAnnotations().iterator();
        // excludedIds accumulates one entry for each selected or in-bounds annotation. A trailing
        // "," is stripped with AppUtils.stripSuffix before the string is handed to queryTripPois.
        String excludedIds = "";
        while (iterator.hasNext()) {
            SKAnnotation annotation = iterator.next();
            // The walk stops with a null result at the first annotation that is not a
            // MapAnnotation, or when the fragment goes away in the middle of the walk, even if the
            // list already holds entries.
            if (TripHelper.isFragmentUnavailable(fragment) || !(annotation instanceof MapAnnotation)) {
                return null;
            }
            MapAnnotation mapAnnotation = (MapAnnotation) annotation;
            // Fixed annotations, such as the day markers type 10 creates with fixed = true, are
            // neither returned nor added to excludedIds, so the map keeps them as they are.
            if (mapAnnotation.fixed) {
                continue;
            }
            if (mapAnnotation.selected) {
                StringBuilder builder = com.google.android.gms.maps.model.a_2.t(excludedIds);
                excludedIds = android.support.v4.media.a_2.l(annotation.b, ",", builder);
                continue;
            }
            SKCoordinate coordinate = annotation.e;
            double b = coordinate.b;
            double a = coordinate.a;
            // The containment test is half-open on both axes: b (latitude) must fall in
            // [minLat, maxLat) and a (longitude) in (minLon, maxLon]. A point exactly on minLat
            // counts as inside, while one exactly on maxLat does not.
            if (b < bounds.maxLat && b >= bounds.minLat && a > bounds.minLon && a <= bounds.maxLon) {
                StringBuilder builder = com.google.android.gms.maps.model.a_2.t(excludedIds);
                excludedIds = android.support.v4.media.a_2.l(annotation.b, ",", builder);
                continue;
            }
            // Annotations outside the half-open bounds are flagged outOfView and returned together
            // with the new POI annotations, so the same list carries both.
            mapAnnotation.outOfView = true;
            list.add(mapAnnotation);
        }
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return null;
        }
        // Any exception while querying or reading rows ends the loop silently, and the list built
        // so far is still returned. The loop also stops once the fragment becomes unavailable.
        try (Cursor cursor = PoiQueries.queryTripPois(fragment.guideId, AppUtils.stripSuffix(",", excludedIds), bounds,
                TripDatabase.getInstance(fragment.getContext()))) {
            while (cursor != null && cursor.moveToNext() && !TripHelper.isFragmentUnavailable(fragment)) {
                // Each row is turned into a new annotation by createPoiAnnotation, not fixed and
                // with -1 passed in, using a big marker view from the map in the unselected-center
                // color.
                list.add(AppUtils.createPoiAnnotation(com.bumptech.glide.g_2.H("_id", cursor),
                        com.bumptech.glide.g_2.E("ZA_ZLATITUDE", cursor),
                        com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", cursor), false, -1,
                        fragment.mapView
                        .getBigMarkerView(com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", cursor),
                        ColorUtils.getColor(fragment.getContext(), R.color.gh_subject_un_selected_center),
                        com.bumptech.glide.g_2.L("ZSYMBOL", cursor), null), null));
            }
        } catch (Exception e) {}
        return list;
    }

    private final void reservedHook() {}

    private final void reservedCallback() {}

    private final void reservedStep() {}

    /**
     * Dispatches on type. Each branch casts target and argument to the classes named in its code,
     * and its return value is what the same-numbered onPostExecute case casts result to. An
     * unhandled type falls to the default branch.
     */
    @Override
    public final Object doInBackground() {
        switch (type) {
            case 0:
                {
                    // Type 0 stores one tip filter choice in ZUSERTIPFILTER and then recomputes
                    // the section headers. It returns null, and onPostExecute only tells the
                    // dialog that filters changed.
                    TripTag filter = (TripTag) argument;
                    TripDatabase database = TripDatabase.getInstance(((TipItemConsumer) target).dialog.getContext());
                    // In section 24 (except for id 201), the special children tag and the other
                    // tags exclude one another. Choosing the tag whose sku matches deletes every
                    // other non-header row of the section, and choosing any other tag deletes the
                    // special tag's row. This runs before the upsert below, so the new row
                    // survives.
                    if (filter.id != 201 && filter.section == 24) {
                        database.deleteWhere("ZUSERTIPFILTER",
                                new StringBuilder("ZSECTIONID=").append(filter.section).append(" and ZISHEADER=0  and ZTAG ")
                                .append(filter.section == 24 && "notsuiteableforchildren_kontiki_tips".equalsIgnoreCase(filter.sku)
                                ? "!=" : "=")
                                .append("(select ztag.zidmtrip from ztag where ztag.zsku='notsuiteableforchildren_kontiki_tips')")
                                .toString());
                    }
                    ContentValues values = new ContentValues();
                    values.put("ZSECTIONID", Integer.valueOf(filter.section));
                    values.put("ZISHEADER", Integer.valueOf(filter.custom ? 1 : 0));
                    // Header (custom) rows store ZISCOLLAPSED as the inverse of their collapsed
                    // state (isDefault). Other rows store ZISSELECTED as the inverse of
                    // filter.selected.
                    if (filter.custom) {
                        values.put("ZISCOLLAPSED", Integer.valueOf(!filter.isDefault ? 1 : 0));
                    } else {
                        values.put("ZISSELECTED", Integer.valueOf(!filter.selected ? 1 : 0));
                    }
                    values.put("ZTAG", Integer.valueOf(filter.id));
                    // Upsert: the row keyed by section and tag is updated first, and a new row is
                    // inserted only when the update changed no rows. A second run for the same
                    // filter therefore never creates a duplicate.
                    if (database.update("ZUSERTIPFILTER", "ZSECTIONID=" + filter.section + " and ZTAG=" + filter.id, values, null) <= 0) {
                        database.insert("ZUSERTIPFILTER", values);
                    }
                    // Each header row's ZISSELECTED is set to 1 when its section has at least one
                    // selected non-header row, and to 0 otherwise. This is skipped for id 201 and
                    // for header (custom) filters.
                    if (filter.id != 201 && !filter.custom) {
                        database.exec("update ZUSERTIPFILTER set ZISSELECTED = (case when ( select count(UF.ZSECTIONID) from ZUSERTIPFILTER UF  where  UF.ZISSELECTED=1  and UF.ZISHEADER=0  and UF.ZSECTIONID=ZUSERTIPFILTER.ZSECTIONID) > 0  then 1 else 0 end) where ZISHEADER =1 ", null);
                    }
                    return null;
                }
            case 1:
                {
                    // Waits 1.5 s before reading. An interrupt ends the task with no bitmap.
                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                    // Type 1 decodes a picked image into a scaled-down Bitmap for AddPoiDialog. A
                    // null stream or a failure to open it returns null, which onPostExecute treats
                    // as "no photo".
                    Uri uri = (Uri) argument;
                    Context context = ((AddPoiDialog) target).getContext();
                    InputStream stream;
                    try {
                        stream = context.getContentResolver().openInputStream(uri);
                        if (stream == null) {
                            return null;
                        }
                    } catch (Exception e) {
                        return null;
                    }
                    Bitmap bitmap = null;
                    try {
                        // The whole stream is copied into memory, because it can only be read once
                        // while the image has to be decoded twice: first for its size and then for
                        // the pixels.
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[8192];
                        int count;
                        while ((count = stream.read(chunk)) != -1) {
                            buffer.write(chunk, 0, count);
                        }
                        byte[] bytes = buffer.toByteArray();
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, decodeStream returns no bitmap and only
                        // fills in the image's width and height, which calculateInSampleSize then
                        // uses.
                        bounds.inJustDecodeBounds = true;
                        try (ByteArrayInputStream input = new ByteArrayInputStream(bytes)) {
                            BitmapFactory.decodeStream(input, null, bounds);
                        }
                        int sampleSize = TripUtils.calculateInSampleSize(bounds, 70);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize shrinks both dimensions by that factor. For example, a 4000
                        // x 3000 image decoded with 4 becomes 1000 x 750. Any read or decode
                        // exception leaves bitmap null, and the finally block closes the source
                        // stream whatever happens.
                        options.inSampleSize = sampleSize;
                        try (ByteArrayInputStream input = new ByteArrayInputStream(bytes)) {
                            bitmap = BitmapFactory.decodeStream(input, null, options);
                        }
                    } catch (Exception e) {
                    } finally {
                        try {
                            stream.close();
                        } catch (Exception e) {}
                    }
                    return bitmap;
                }
            case 2:
                // Type 2 loads voyage group info with the Context given as argument. onPostExecute
                // posts it unchanged to the TripRefreshViewModel target.
                return DatabaseAccessor.loadVoyageGroupInfo(TripDatabase.getInstance((Context) argument));
            case 3:
                {
                    // Type 3 looks up the forward-email address of the current travel group, with
                    // "" when there is none. It returns {forwardAddress, user prefix} only when
                    // both are non-empty, and null otherwise, so onPostExecute leaves the forward
                    // view hidden.
                    Context context = ((TripCreateFragment) target).getContext();
                    TravelGroup account = TravelGroup.loadCurrentGroup(TripDatabase.getInstance(context));
                    String forwardAddress;
                    if (account == null) {
                        forwardAddress = "";
                    } else {
                        forwardAddress = account.forwardEmail;
                    }
                    if (!AppUtils.isEmpty(forwardAddress)) {
                        String email = UserSessionManager.getInstance(context).loadUserFromPrefs(context).prefix;
                        if (!AppUtils.isEmpty(email)) {
                            return new String[]{forwardAddress, email};
                        }
                    }
                    return null;
                }
            case 4:
                {
                    // Type 4 builds the VisitItem list for the trip's current day. onPostExecute
                    // posts it to the ContextStore target.
                    ContextStore loader = (ContextStore) target;
                    Trip trip = (Trip) argument;
                    ArrayList list = new ArrayList<>();
                    // Positions are shown as numbers only for trips whose booking is not locked
                    // and that have review activities.
                    boolean numbered = !trip.isBookingLocked && trip.hasReviewActivities;
                    // Any exception while querying or reading stops the loop silently, and the
                    // items built so far are returned.
                    try (Cursor cursor = VisitEntry.queryTripPois(trip.currentDayNumber, trip.primaryKey,
                            TripDatabase.getInstance(loader.appContext))) {
                        // -500 lies outside any valid latitude or longitude, and it is what the
                        // first item sees as its previous position. prevDay -1 and a null title
                        // play the same role for the previous visit count and title.
                        double prevLatitude = -500.0;
                        double prevLongitude = -500.0;
                        int labelCount = 0;
                        String prevDayLabel = null;
                        int position = 1;
                        int prevDay = -1;
                        while (cursor != null && cursor.moveToNext()) {
                            int id = com.bumptech.glide.g_2.H("_id", cursor);
                            String name = com.bumptech.glide.g_2.L("ZA_ZNAME", cursor);
                            // Rows with an id below 1 are not visits and produce no item. A
                            // non-empty name on such a row still increases labelCount, so
                            // labelCount for each item is the number of earlier rows, of any kind,
                            // with a non-empty ZA_ZNAME.
                            if (id < 1) {
                                if (!AppUtils.isEmpty(name)) {
                                    labelCount++;
                                }
                                continue;
                            }
                            int tripId = trip.primaryKey;
                            Context context = loader.appContext;
                            VisitItem item = new VisitItem(tripId, position, labelCount, true, numbered, false, cursor, context);
                            // Each item carries the previous item's coordinates, scheduledVisits
                            // and title, so consecutive visits are linked without a second pass
                            // over the list.
                            item.previousLatitude = prevLatitude;
                            item.previousLongitude = prevLongitude;
                            item.previousScheduledVisits = prevDay;
                            item.previousTitle = prevDayLabel;
                            list.add(item);
                            prevDay = item.scheduledVisits;
                            prevLatitude = item.latitude;
                            prevLongitude = item.longitude;
                            prevDayLabel = item.title;
                            // The position advances only after plannable types, so a non-plannable
                            // item shares the number of the next plannable one. For example, the
                            // sequence plannable, other, plannable gets positions 1, 2, 2.
                            if (VisitEntry.isPlannableType(item.visitType)) {
                                position++;
                            }
                            if (!AppUtils.isEmpty(name)) {
                                labelCount++;
                            }
                        }
                    } catch (Exception e) {}
                    return list;
                }
            case 5:
                // Type 5 returns the current guide key read through the host fragment's context.
                // onPostExecute case 5 uses it as the base name of the header image.
                return GuideQueries.currentGuideKey(TripDatabase.getInstance(TripHelper.getContextOf(argument)));
            case 6:
                {
                    // Type 6 copies the picked Uri into a file with a random UUID-based .jpg name
                    // under the chat AR picture folder for the current user and group. It returns
                    // only the file name, which onPostExecute puts into the chat message.
                    String fileName = "ag_chat_" + UUID.randomUUID().toString() + ".jpg";
                    ThreadFragment fragment = (ThreadFragment) target;
                    int accountId = fragment.currentUserId;
                    int threadIndex = fragment.groupId;
                    String path = GuidePaths.getInstance(fragment.getContext()).getChatArPicturePath(accountId, threadIndex) + "/" + fileName;
                    TripUtils.copyUriToPath(new File(path).getAbsolutePath(), (Uri) argument, fragment.getActivity());
                    return fileName;
                }
            case 7:
                {
                    // Type 7 builds Google Maps marker options and route polylines from the day's
                    // cursor. It returns {markers, polylines, singleLocation}, which onPostExecute
                    // passes to applyResult, or null when the fragment is unavailable.
                    GoogleMapFragment fragment = (GoogleMapFragment) target;
                    Cursor cursor = (Cursor) argument;
                    Object[] result;
                    if (TripHelper.isFragmentUnavailable(fragment)) {
                        result = null;
                    } else {
                        ArrayList positions = new ArrayList<>();
                        ArrayList markers = new ArrayList<>();
                        ArrayList polylines = new ArrayList<>();
                        // The translucent red line (alpha 100 of 255, 5 px wide) joins the markers
                        // in cursor order, but only when the day has no KML route file. It is
                        // added to polylines after the loop even when the KML file exists and the
                        // line has no points.
                        PolylineOptions routeLine = new PolylineOptions();
                        routeLine.color(Color.argb(100, 255, 0, 0));
                        routeLine.width(5.0F);
                        routeLine.visible(true);
                        boolean singleLocation = true;
                        try {
                            Context context = fragment.getContext();
                            GuidePaths paths = GuidePaths.getInstance(context);
                            String guideKey = GuideQueries.currentGuideKey(TripDatabase.getInstance(context));
                            Trip trip = fragment.latestValue;
                            String routeFile = paths.getKmlPath(trip.currentDayNumber, trip.primaryKey, guideKey);
                            boolean exists = new File(routeFile).exists();
                            TripDatabase.resetCursor(cursor);
                            singleLocation = true;
                            while (cursor != null && cursor.moveToNext()) {
                                // The default label is the 1-based day label for the cursor
                                // position. Accommodation rows replace it with their ZSYMBOL text
                                // and the accommodation marker style.
                                String label = AppUtils.dayLabel(cursor.getPosition() + 1, context);
                                BitmapDescriptor descriptor;
                                if (com.bumptech.glide.g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor) == 1) {
                                    label = com.bumptech.glide.g_2.L("ZSYMBOL", cursor);
                                    descriptor = BitmapDescriptorFactory.fromBitmap(com.bumptech.glide.d_2.s(label,
                                            MarkerStyles.accommodationStyle(context),
                                            context.getResources()
                                            .getDimensionPixelSize(R.dimen.view_marker_cruise_day_text_size_new),
                                            context).getBitmap());
                                } else {
                                    descriptor = BitmapDescriptorFactory.fromBitmap(com.bumptech.glide.d_2.s(label,
                                            null,
                                            context.getResources()
                                            .getDimensionPixelSize(R.dimen.view_marker_cruise_day_text_size_new),
                                            context).getBitmap());
                                }
                                MarkerOptions markerOptions = new MarkerOptions()
                                        .position(new LatLng(com.bumptech.glide.g_2.E("ZA_ZLATITUDE", cursor), com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", cursor)))
                                        .icon(descriptor).title(label);
                                markers.add(markerOptions);
                                // positions collects the distinct "lat_lon" keys until a second
                                // distinct key appears, after which the check is no longer made.
                                // For example, three markers at one spot keep singleLocation true,
                                // while a marker at a second spot makes it false for good.
                                if (singleLocation) {
                                    String positionKey = markerOptions.getPosition().latitude + "_"
                                            + markerOptions.getPosition().longitude;
                                    if (!positions.contains(positionKey)) {
                                        positions.add(positionKey);
                                    }
                                    singleLocation = positions.size() <= 1;
                                }
                                if (!exists) {
                                    routeLine.add(markerOptions.getPosition());
                                }
                            }
                            polylines.add(routeLine);
                            if (exists) {
                                try {
                                    ArrayList placemarks = KmlParser.parse(AppUtils.readFile(routeFile)).placemarks;
                                    int size = placemarks.size();
                                    int i = 0;
                                    while (i < size) {
                                        Object item = placemarks.get(i);
                                        i++;
                                        String coordinates = ((Placemark) item).coordinates;
                                        if (AppUtils.isEmpty(coordinates)) {
                                            continue;
                                        }
                                        PolylineOptions line = new PolylineOptions();
                                        line.color(Color.argb(100, 255, 0, 0));
                                        line.width(5.0F);
                                        line.visible(true);
                                        // KML coordinates are space-separated "lon,lat[,alt]"
                                        // tuples, so parts[0] is the longitude and parts[1] the
                                        // latitude. Tuples with fewer than two parts are skipped,
                                        // and a placemark with a single tuple still adds an empty
                                        // line.
                                        String[] pairs = coordinates.split(" ");
                                        if (pairs != null && pairs.length > 1) {
                                            for (String pair : pairs) {
                                                String[] parts = pair.split(",");
                                                if (parts != null && parts.length > 1) {
                                                    // A number that cannot be parsed throws
                                                    // NumberFormatException, which only the outer catch
                                                    // handles. KML processing then stops, but the result
                                                    // is still built from what was collected before.
                                                    double latitude = Double.valueOf(parts[1]);
                                                    double longitude = Double.valueOf(parts[0]);
                                                    line.add(new LatLng(latitude, longitude));
                                                }
                                            }
                                        }
                                        polylines.add(line);
                                    }
                                } catch (FileNotFoundException e) {}
                            }
                        } catch (Exception e) {
                        } finally {
                            // The cursor passed in as argument is closed here, so the caller must
                            // not use it after starting a type 7 task.
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception e) {}
                            }
                        }
                        result = new Object[]{markers, polylines, singleLocation};
                    }
                    return result;
                }
            case 8:
                {
                    // Type 8 gathers MapLibre features, points and bounds from the day's cursor
                    // into a MapUpdate. It returns null on any exception, and onPostExecute then
                    // skips the update. The cursor is closed in the finally block.
                    MapLibreTripFragment fragment = (MapLibreTripFragment) target;
                    Cursor cursor = (Cursor) argument;
                    ArrayList points = new ArrayList<>();
                    MarkerCollector collector = new MarkerCollector();
                    MapUpdate update;
                    if (TripHelper.isFragmentUnavailable(fragment)) {
                        // An unavailable fragment still gets an empty MapUpdate, with no features,
                        // an empty collector and no bounds, rather than null.
                        update = new MapUpdate(null, collector, points, null, false);
                    } else {
                        try {
                            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                            Context context = fragment.getContext();
                            GuidePaths paths = GuidePaths.getInstance(context);
                            String guideKey = GuideQueries.currentGuideKey(TripDatabase.getInstance(context));
                            Trip trip = fragment.trip;
                            String routeFile = paths.getKmlPath(trip.currentDayNumber, trip.primaryKey, guideKey);
                            new File(routeFile).exists();
                            TripDatabase.resetCursor(cursor);
                            int count;
                            if (cursor != null) {
                                count = cursor.getCount();
                            } else {
                                count = 0;
                            }
                            while (cursor != null && cursor.moveToNext()) {
                                collector.addMarker(PointOfInterest2.fromBasicCursor(cursor));
                                double latitude = com.bumptech.glide.g_2.E("ZA_ZLATITUDE", cursor);
                                double longitude = com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", cursor);
                                points.add(Point.fromLngLat(longitude, latitude));
                                bounds.include(new org.maplibre.android.geometry.LatLng(latitude, longitude));
                            }
                            ArrayList features = collector.features;
                            // Bounds are passed only for more than one row, and the single-point
                            // flag is set only for exactly one. For example, 0 rows give (null,
                            // false), 1 row gives (null, true) and 3 rows give (bounds, false).
                            LatLngBounds.Builder routeBounds = count > 1 ? bounds : null;
                            update = new MapUpdate(features, collector, points, routeBounds, count == 1);
                        } catch (Exception e) {
                            return null;
                        } finally {
                            AppUtils.closeQuietly(cursor);
                        }
                    }
                    return update;
                }
            case 9:
                {
                    // Type 9 hands the cursor to the itinerary layer to load the current day's
                    // points and returns null. Framing and redrawing happen in onPostExecute case
                    // 9.
                    ItineraryMapFragment fragment = (ItineraryMapFragment) target;
                    ItineraryLayer map = fragment.mapView;
                    Trip trip = fragment.trip;
                    map.loadTripPoints(trip.primaryKey, trip.currentDayNumber, (Cursor) argument);
                    return null;
                }
            case 10:
                {
                    Cursor cursor = (Cursor) argument;
                    ArrayList list = new ArrayList<>(200);
                    // Type 10 builds the day and accommodation markers for the SK map and draws
                    // the route polylines on the map from this branch. It returns the marker list,
                    // which onPostExecute passes to onDataLoaded.
                    SkTripMapFragment fragment = (SkTripMapFragment) target;
                    // highlightedIds is cleared and then refilled with the ids of the
                    // accommodation rows, so it only ever reflects the latest load.
                    fragment.highlightedIds.clear();
                    Context context = fragment.getContext();
                    GuidePaths paths = GuidePaths.getInstance(context);
                    String guideKey = GuideQueries.currentGuideKey(TripDatabase.getInstance(context));
                    Trip trip = fragment.trip;
                    String routeFile = paths.getKmlPath(trip.currentDayNumber, trip.primaryKey, guideKey);
                    boolean exists = new File(routeFile).exists();
                    ArrayList routePoints = new ArrayList<>();
                    while (cursor != null && cursor.moveToNext()) {
                        int position = cursor.getPosition();
                        double latitude = com.bumptech.glide.g_2.E("ZA_ZLATITUDE", cursor);
                        double longitude = com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", cursor);
                        // Without a KML file, every marker coordinate becomes a route point in
                        // cursor order. With a file, the route points come from the KML placemarks
                        // instead.
                        if (!exists) {
                            routePoints.add(new GeoCoordinate(latitude, longitude));
                        }
                        int id = com.bumptech.glide.g_2.H("_id", cursor);
                        MapAnnotation annotation;
                        if (com.bumptech.glide.g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor) == 1) {
                            fragment.highlightedIds.add(Integer.valueOf(id));
                            annotation = AppUtils.createDayMarker(id, latitude, longitude, fragment.centerColor,
                                    com.bumptech.glide.g_2.L("ZSYMBOL", cursor), false,
                                    MarkerStyles.accommodationStyle(context), context);
                            annotation.isAccommodation = true;
                        } else {
                            annotation = AppUtils.createDayMarker(id, latitude, longitude, fragment.centerColor,
                                    AppUtils.dayLabel(position + 1, context), false, null, context);
                        }
                        // fixed = true marks these as day markers, which collectAnnotations (type
                        // 28) neither reloads nor excludes. index is the 1-based cursor position.
                        annotation.fixed = true;
                        annotation.index = cursor.getPosition() + 1;
                        list.add(annotation);
                    }
                    if (exists) {
                        try {
                            ArrayList placemarks = KmlParser.parse(AppUtils.readFile(routeFile)).placemarks;
                            int size = placemarks.size();
                            int polylineId = 1;
                            int i = 0;
                            // Each KML placemark is drawn as its own polyline with ids 1, 2, 3 and
                            // so on, and its points are also added to routePoints. The camera is
                            // fitted to all of them with 80 and 300 as arguments. An IOException
                            // while reading the file skips the KML drawing.
                            while (i < size) {
                                Object item = placemarks.get(i);
                                i++;
                                Placemark placemark = (Placemark) item;
                                ArrayList linePoints = new ArrayList<>();
                                String coordinates = placemark.coordinates;
                                if (AppUtils.isEmpty(coordinates)) {
                                    continue;
                                }
                                String[] pairs = coordinates.split(" ");
                                if (pairs.length > 1) {
                                    for (String pair : pairs) {
                                        String[] parts = pair.split(",");
                                        if (parts.length <= 1) {
                                            continue;
                                        }
                                        double latitude = Double.valueOf(parts[1]);
                                        double longitude = Double.valueOf(parts[0]);
                                        GeoCoordinate coordinate = new GeoCoordinate(latitude, longitude);
                                        linePoints.add(coordinate);
                                        routePoints.add(coordinate);
                                    }
                                }
                                SKPolyline polyline = AppUtils.polylineOf(linePoints);
                                polyline.a = polylineId;
                                polylineId++;
                                fragment.mapView.addPolyline(polyline);
                            }
                            fragment.fitBox(RegionBounds.boundingBoxOfPoints(routePoints), 80, 300);
                        } catch (IOException e) {}
                    }
                    // Overlay 189 is cleared and then, when at least two route points exist,
                    // redrawn as one polyline through all of them, after which the camera is
                    // fitted again. With a single point or none, the overlay stays cleared.
                    fragment.mapView.clearOverlay(189);
                    if (routePoints.size() > 1) {
                        SKPolyline polyline = AppUtils.polylineOf(routePoints);
                        polyline.a = 189;
                        fragment.mapView.addPolyline(polyline);
                        fragment.fitBox(RegionBounds.boundingBoxOfPoints(routePoints), 80, 300);
                    }
                    AppUtils.closeQuietly(cursor);
                    return list;
                }
            case 11:
                {
                    // Type 11 flips the POI's favorite flag. A failed or empty read counts as "not
                    // a favorite", so the POI is then set to favorite. The new state is returned
                    // for the button.
                    TripDatabase db = TripDatabase.getInstance(((PoiCouponPagerFragment) target).getContext());
                    int poiId = ((app.visit.VisitItem) argument).rowId;
                    boolean favorite;
                    try (Cursor cursor = db.query("select zfavorite from zpoi where ZPOI.Z_PK=" + poiId, null)) {
                        favorite = cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
                    } catch (Throwable e) {
                        favorite = false;
                    }
                    boolean newFavorite = !favorite;
                    PointOfInterest2.setFavorite(poiId, db, newFavorite);
                    return newFavorite;
                }
            // Type 12 toggles the category at the range's start index. onPostExecute then posts
            // IndexRange(3) to the activity's shared ViewModelHelper.
            case 12:
                ((GuideBrowserFragment) target).toggleCategory(((IndexRange) argument).start);
                return null;
            case 13:
                {
                    // Type 13 adds the POI whose id is given as a string to the end of the current
                    // day and period of the trip held in the fragment's poiAdapter field.
                    GuideBrowserFragment fragment = (GuideBrowserFragment) target;
                    TripDatabase db = TripDatabase.getInstance(fragment.getContext());
                    int poiId = AppUtils.toInt((String) argument);
                    Trip trip = fragment.poiAdapter;
                    Boolean added;
                    // TRUE only when the POI was added to the trip's current day and a guide is
                    // selected. onPostExecute then opens the guide, and on FALSE re-sorts the list.
                    if (VisitEntry.addVisitAtEnd(poiId, trip.currentDayNumber, trip.currentPeriod, trip.primaryKey, true, db)
                            && GuideQueries.hasSelectedGuide(db)) {
                        // In guide mode, every zcategory row with ZISSELECTED=0 is set to 1 after
                        // a successful add.
                        if (fragment.isGuideMode()) {
                            TripDatabase database = fragment.getDatabase();
                            ContentValues values = new ContentValues();
                            values.put("ZISSELECTED", Integer.valueOf(1));
                            database.update("zcategory", "   ZISSELECTED=0", values, null);
                        }
                        added = Boolean.TRUE;
                    } else {
                        added = Boolean.FALSE;
                    }
                    return added;
                }
            case 14:
                return loadBrowserData();
            case 15:
                {
                    // Type 15 rebuilds the daily schedule of the dialog's trip, starting from the
                    // given Location. onPostExecute logs an "itinerary"/"order" analytics event
                    // and dismisses the dialog.
                    VisitOrderSwitchDialog fragment = (VisitOrderSwitchDialog) target;
                    Trip trip = fragment.tripOrder;
                    Location location = (Location) argument;
                    MapDataUtilsKt.buildDailySchedule(trip, new GeoCoordinate(location), TripDatabase.getInstance(fragment.getContext()));
                    return null;
                }
            case 16:
                // Type 16 syncs the journal entry whose id is the string argument. It is started
                // by onPostExecute case 17 with a new entry's guid and ends by launching the
                // journal screen.
                TripJournal.syncEntry((String) argument, ((JournalMainFragment) target).getDatabase());
                return null;
            case 17:
                {
                    // Type 17 imports the picked media Uri into the local folder of the main
                    // journal, with loadMainJournal called with true. It returns the GuideEntry,
                    // or null, that onPostExecute uses to start a type 16 sync.
                    JournalMainFragment fragment = (JournalMainFragment) target;
                    FragmentActivity activity = fragment.getActivity();
                    Uri uri = (Uri) argument;
                    String folder = TripJournal.loadMainJournal(true, fragment.getDatabase()).localId;
                    return JournalQueries.importMedia(new GuideEntry(uri, 1, folder, activity), uri, true, true, activity);
                }
            case 18:
                {
                    Fragment fragment = (VisitReorderDialog) target;
                    Boolean available;
                    // Accommodation disabled in settings always yields FALSE. Otherwise the result
                    // is whether the main trip has an accommodation on its current day.
                    if (!AppSettings.getInstance(fragment.getContext()).hasAccommodation) {
                        available = Boolean.FALSE;
                    } else {
                        available = Trip.firstAccommodationPoiId(TripDatabase.getInstance(fragment.getContext())) > 0;
                    }
                    return available;
                }
            case 19:
                {
                    // Type 19 reads whether the category at the range's start is selected and
                    // writes the opposite value.
                    BaseActivity activity = (BaseGuideBrowserMapActivity) target;
                    int categoryId = ((IndexRange) argument).start;
                    TripDatabase db = activity.getDb();
                    CategoryQuery.setCategorySelected(categoryId, db, !CategoryQuery.isSelected(categoryId, db));
                    return null;
                }
            case 20:
                {
                    // Type 20 returns {added, guideSelected}. For example, an add with a selected
                    // guide gives [TRUE, TRUE] and opens the guide, an add without one gives
                    // [TRUE, FALSE] and shows the itinerary dialog, and a failed add gives [FALSE,
                    // FALSE] and does nothing.
                    BaseGuideBrowserMapActivity activity = (BaseGuideBrowserMapActivity) target;
                    TripDatabase db = TripDatabase.getInstance(activity.getApplicationContext());
                    int categoryId = AppUtils.toInt((String) argument);
                    Trip trip = activity.displayConfig;
                    Boolean[] state;
                    if (VisitEntry.addVisitAtEnd(categoryId, trip.currentDayNumber, trip.currentPeriod, trip.primaryKey, true, db)) {
                        if (GuideQueries.hasSelectedGuide(db)) {
                            state = new Boolean[2];
                            state[1] = state[0] = Boolean.TRUE;
                        } else {
                            state = new Boolean[]{Boolean.TRUE, Boolean.FALSE};
                        }
                    } else {
                        state = new Boolean[2];
                        state[1] = state[0] = Boolean.FALSE;
                    }
                    return state;
                }
            case 21:
                {
                    // Type 21 fills the request from the dialog's arguments, storing the
                    // "segmentId" value in pageCount, and asks the travel API for the segment's
                    // card data for the first main voyage. It returns the data string only for a
                    // non-null success response, and null otherwise.
                    Fragment fragment = (DocumentDialog) target;
                    Context context = fragment.getContext();
                    BaseBundle arguments = fragment.getArguments();
                    DocumentItem request = (DocumentItem) argument;
                    request.pageCount = arguments.getInt("segmentId");
                    request.segmentType = arguments.getString("segmentType");
                    ApiResponse result = TravelApi.getSegmentVcc(context, VoyageDao.loadFirstMainVoyageId(TripDatabase.getInstance(context)),
                            request.pageCount, request.segmentType);
                    return ApiResponse.isNonNullSuccess(result) ? (String) result.data : null;
                }
            case 22:
                {
                    // Same flow as type 6, but the folder is keyed by the numeric value of
                    // travelId.
                    String fileName = "a_chat_" + UUID.randomUUID().toString() + ".jpg";
                    ChatFragment fragment = (ChatFragment) target;
                    int chatId = AppUtils.toInt(fragment.travelId);
                    String path = GuidePaths.getInstance(fragment.getContext()).getChatPicturePath(chatId) + "/" + fileName;
                    TripUtils.copyUriToPath(new File(path).getAbsolutePath(), (Uri) argument, fragment.getActivity());
                    return fileName;
                }
            case 23:
                {
                    // Type 23 clears the cruise map and rebuilds it as CruiseMapData: one port
                    // annotation for each valid port and, for routes with several legs, a dashed
                    // polyline with its bounds. It returns null when the fragment is unavailable.
                    RouteData route = (PairedListHolder) argument;
                    SkCruiseMapFragment fragment = (SkCruiseMapFragment) target;
                    CruiseMapData data = null;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        data = new CruiseMapData();
                        Context context = fragment.getContext();
                        fragment.mapView.clearAllItemsMap(false);
                        fragment.annotationCache.clear();
                        HashMap styles = MarkerStyles.cache;
                        Typeface typeface = Typeface.DEFAULT;
                        ArrayList ports = route.points;
                        ArrayList coordinates = route.legs;
                        int size = ports.size();
                        int index = 0;
                        int i = 0;
                        while (i < size) {
                            Object item = ports.get(i);
                            i++;
                            Port port = (Port) item;
                            double latitude = port.latitude;
                            double longitude = port.longitude;
                            // Ports with invalid coordinates are skipped without using up an
                            // index, so the indices stay contiguous. For example, ports valid,
                            // invalid, valid get indices 0 and 1.
                            if (!GeoUtils.isValidCoordinate(latitude, longitude)) {
                                continue;
                            }
                            int portId = port.id;
                            String name = port.name;
                            Typeface portTypeface = Typeface.DEFAULT;
                            MapAnnotation annotation = AppUtils.createPortMarker(portId, latitude, longitude, false,
                                    fragment.routeColor, name, context);
                            annotation.title = name;
                            annotation.index = index;
                            data.annotations.add(annotation);
                            index++;
                        }
                        // The dashed route and its bounds exist only when the route data has several legs.
                        // Otherwise data.polyline and data.bounds stay null.
                        if (route.hasMultipleLegs()) {
                            // The polyline receives a copy of the leg coordinates. Its stroke
                            // values come from 2, 20 and 10 dp converted with the display metrics,
                            // so they scale with screen density, and the same RGBA array is used
                            // for both fill and outline.
                            ArrayList list = new ArrayList<>(coordinates);
                            Resources resources = fragment.getResources();
                            SKPolyline polyline = new SKPolyline();
                            polyline.a = 11;
                            polyline.e = 0;
                            polyline.f = (int) AppUtils.dpToPx(2, resources.getDisplayMetrics());
                            int dashLength = (int) AppUtils.dpToPx(20, resources.getDisplayMetrics());
                            polyline.h = (int) AppUtils.dpToPx(10, resources.getDisplayMetrics());
                            polyline.g = dashLength;
                            float[] color = {0.27450982F, 0.27450982F, 0.27450982F, 0.5F};
                            polyline.setColor(color);
                            polyline.setOutlineColor(color);
                            polyline.b = list;
                            data.polyline = polyline;
                            data.bounds = RegionBounds.boundingBoxOfPoints(coordinates);
                        }
                    }
                    return data;
                }
            case 24:
                {
                    // Type 24 returns the action's current selection, or null without an action.
                    // onPostExecute checks whether the action contains that value.
                    ItemSource action = (ItemSource) argument;
                    return action != null ? action.getSelection() : null;
                }
            case 25:
                return saveGeofenceSetting();
            case 26:
                return buildDayNumbers();
            case 27:
                return loadSortKey();
            case 28:
                return collectAnnotations();
            default:
                {
                    // The default branch flips ZISOFFLINE on the main trip-role relation and reads
                    // it back. When the value read back is not 1, or no row exists, the main
                    // voyage's destinations with ZHASDOWNLOAD = 1 get ZDOWNLOADSTATUS 2. The value
                    // read back is returned.
                    TripDatabase db = TripDatabase.getInstance(((FensaRiaActivity) argument).getApplicationContext());
                    db.exec(" update ZTI_TRIPROLE_RELATION set ZISOFFLINE = (case when ZISOFFLINE==1 then 0 else 1 end)  where  ZTI_TRIPROLE_RELATION.zismain = 1 ",
                            null);
                    boolean hasOfflineData;
                    try (Cursor cursor = db.query(" select ZISOFFLINE from ZTI_TRIPROLE_RELATION where zismain = 1 limit 1 ", null)) {
                        // A missing row or a null cursor counts as false, which takes the
                        // ZDOWNLOADSTATUS update path below.
                        hasOfflineData = cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 1;
                    }
                    if (!hasOfflineData) {
                        ContentValues values = new ContentValues();
                        values.put("ZDOWNLOADSTATUS", Integer.valueOf(2));
                        db.update("ZTI_DESTINATION",
                                "   zvoyageid in (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1)  AND  ZTI_DESTINATION.ZHASDOWNLOAD=1 ",
                                values, null);
                        values.clear();
                    }
                    return hasOfflineData;
                }
        }
    }

    /**
     * Applies the result on the receiving screen according to type. Most branches first check that
     * the fragment or activity is still usable, and the UI is left untouched when it is not.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (type) {
            case 0:
                ((TipItemConsumer) target).dialog.notifyFiltersChanged();
                return;
            case 1:
                {
                    // A null bitmap only clears hasPhoto, while a real bitmap is shown through a
                    // runnable on the UI thread. In both cases the button's loading state, which
                    // onPreExecute left without an automatic end, is hidden here.
                    Bitmap bitmap = (Bitmap) result;
                    AddPoiDialog fragment = (AddPoiDialog) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        if (bitmap == null) {
                            fragment.hasPhoto = false;
                        } else {
                            fragment.getActivity().runOnUiThread(new androidx.media3.ui.ShowPhotoRunnable(fragment, bitmap, 1));
                            fragment.hasPhoto = true;
                        }
                        ((WaitingButton) fragment.binding.primaryButton).hideLoading();
                    }
                    return;
                }
            case 2:
                ((TripRefreshViewModel) target).post(result);
                return;
            case 3:
                {
                    String[] emails = (String[]) result;
                    TripCreateFragment fragment = (TripCreateFragment) target;
                    // The View passed as argument is made visible together with the forward view,
                    // which shows the address and a message built from the user's string. Nothing
                    // is shown when the result is null or its address is empty.
                    if (!TripHelper.isFragmentUnavailable(fragment) && emails != null && !AppUtils.isEmpty(emails[0])) {
                        ((View) argument).setVisibility(0);
                        String forwardAddress = emails[0];
                        Object[] formatArgs = {emails[1]};
                        ForwardEmailView view = fragment.forwardEmailView;
                        view.emailView.setText(forwardAddress);
                        view.userEmailView.setText(view.getContext()
                                .getString(R.string.Please_make_sure_to_send_it_from_STRING__and_that_the_booking_dates_fall_within_the_trip_dates,
                                formatArgs));
                        view.setVisibility(0);
                        fragment.forwardEmailView.setOnClickListener(new ForwardClickListener(this, forwardAddress, 5));
                    }
                    return;
                }
            case 4:
                ((ContextStore) target).post(result);
                return;
            case 5:
                {
                    String imageName = (String) result;
                    View view = (View) target;
                    Fragment host = (Fragment) argument;
                    // The header image is loaded only while the host is not finished, the guide
                    // key is non-empty, the view exists and the host still has a context. The
                    // image view is first sized by the headerPicturePercentHeight ratio.
                    if (!TripHelper.isHostFinished(host) && !AppUtils.isEmpty(imageName) && view != null) {
                        Context context = TripHelper.getContextOf(host);
                        if (context != null) {
                            float ratio = AppUtils.getFloat(R.dimen.headerPicturePercentHeight, view.getContext());
                            ImageViewWithCallBack imageView = (ImageViewWithCallBack) view.findViewById(R.id.headerIV);
                            ImageViewController.applyMaxSize(1.0F, ratio, imageView);
                            String headerName = GuidePaths.getInstance(context).getHeaderImageName(imageName);
                            ImageLoader.loadImageAt(headerName, app.trip.util.TripUtils.getGraphicsUrl(headerName),
                                    GuidePaths.getInstance(context).getGraphicsDir(), imageView);
                        }
                    }
                    return;
                }
            case 6:
                {
                    String fileName = (String) result;
                    ThreadFragment fragment = (ThreadFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        // The waiting layout shown by onPreExecute is hidden. A type 1 (image)
                        // message holding the copied file name is added to the thread's messages
                        // collection in Firestore, with a failure listener and a completion
                        // callback. The input text is cleared right away, without waiting for the
                        // write to finish.
                        fragment.binding.waitingLayout.setVisibility(8);
                        FirebaseFirestore instance = FirebaseFirestore.getInstance();
                        ChatMessage message = fragment.buildMessage();
                        message.type = 1;
                        message.imageFileName = fileName;
                        instance.collection("apps/avalon_guides/account_threads/" + fragment.threadId + "/messages").add(message)
                                .addOnFailureListener(new NoOpListener(27)).addOnCompleteListener(new ThreadCallbacks(fragment, 4));
                        ((BaseEditText) fragment.binding.messageInput).setText("");
                    }
                    return;
                }
            case 7:
                {
                    Object[] route = (Object[]) result;
                    GoogleMapFragment fragment = (GoogleMapFragment) target;
                    // The result is applied only while the map view exists and the background work
                    // returned a route array.
                    if (!TripHelper.isFragmentUnavailable(fragment) && fragment.mapView != null && route != null) {
                        fragment.applyResult(route);
                    }
                    return;
                }
            case 8:
                {
                    MapUpdate update = (MapUpdate) result;
                    MapLibreTripFragment fragment = (MapLibreTripFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        MapLibreIMap map = fragment.mapView;
                        if (map != null && update != null) {
                            fragment.onDataLoaded(update, true);
                        }
                    }
                    return;
                }
            case 9:
                {
                    ItineraryMapFragment fragment = (ItineraryMapFragment) target;
                    // tripLoaded allows a single fit per loaded trip, and it is cleared even when the
                    // trip points were framed and the map definition is not used. The map is
                    // redrawn in both cases.
                    if (fragment.mapView != null && !TripHelper.isFragmentUnavailable(fragment) && fragment.tripLoaded) {
                        fragment.tripLoaded = false;
                        ItineraryLayer map = fragment.mapView;
                        if (!map.zoomToPoints()) {
                            RegionBounds mapDef = map.getMapDef();
                            if (mapDef != null) {
                                map.centerOnMapDef(mapDef);
                            }
                        }
                        map.f();
                    }
                    return;
                }
            case 10:
                {
                    ArrayList list = (ArrayList) result;
                    SkTripMapFragment fragment = (SkTripMapFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        // onDataLoaded receives the marker list before onRouteLoaded is called.
                        fragment.onDataLoaded(list, true);
                        fragment.onRouteLoaded();
                    }
                    return;
                }
            case 11:
                {
                    Boolean favorite = (Boolean) result;
                    PoiCouponPagerFragment fragment = (PoiCouponPagerFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        // The favorite button is shown again, given the text for the new state,
                        // and re-enabled after onPreExecute case 11 disabled it.
                        boolean booleanValue = favorite;
                        View view = fragment.favoriteButton;
                        if (view != null) {
                            view.setVisibility(0);
                            fragment.favoriteButton.setText(booleanValue ? " . " : " , ");
                        }
                        TextView favoriteView = fragment.favoriteButton;
                        if (favoriteView != null) {
                            favoriteView.setEnabled(true);
                        }
                        // Coupons are synced only when the POI became a favorite, the item has a trip id
                        // and the fragment's poiId is positive.
                        if (favorite && ((app.visit.VisitItem) argument).tripId > 0) {
                            int poiId = fragment.poiId;
                            Context context = fragment.getContext();
                            if (poiId > 0) {
                                // The new favorite coupon is uploaded with the user's favorites.
                                FavoriteSaveWorker.enqueueFavoriteSave(null, null, context);
                            }
                        }
                    }
                    return;
                }
            case 12:
                // Posting IndexRange(3) to the activity-scoped helper notifies observers once the
                // category toggle has been written. Case 19 does the same for the map activity.
                ViewModelHelper.getInstance(((GuideBrowserFragment) target).getActivity()).postValue(new IndexRange(3));
                return;
            case 13:
                {
                    Boolean added = (Boolean) result;
                    GuideBrowserFragment fragment = (GuideBrowserFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment) && added != null) {
                        if (added) {
                            GuideActivity.startGuide(fragment.getActivity());
                        } else {
                            fragment.refreshSort();
                        }
                    }
                    return;
                }
            case 14:
                {
                    Boolean loaded = (Boolean) result;
                    GuideBrowserFragment fragment = (GuideBrowserFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        // Unless loaded is true, the fragment is handed a null cursor. After a
                        // full load, the hint is shown only when the fragment asks for it and is
                        // not a nested guide list.
                        if (!AppUtils.isTrue(loaded)) {
                            fragment.onCursorLoaded(null);
                        } else if (fragment.shouldShowHint() && !(fragment instanceof NestedGuideListFragment)) {
                            HintPresenter.show(fragment.hintKey, fragment);
                        }
                    }
                    return;
                }
            case 15:
                {
                    Fragment fragment = (VisitOrderSwitchDialog) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        AnalyticsParams params = new AnalyticsParams();
                        params.putParam("item_category", "itinerary");
                        params.putParam("action", "order");
                        Bundle bundle = params.bundle;
                        AnalyticsLogger.logOther(fragment.getContext(), bundle);
                        ((VisitOrderSwitchDialog) fragment).dismiss();
                    }
                    return;
                }
            case 16:
                {
                    Fragment fragment = (JournalMainFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        GuideTripJournalActivity.launchJournal(fragment.getActivity(), false);
                    }
                    return;
                }
            case 17:
                {
                    GuideEntry entry = (GuideEntry) result;
                    JournalMainFragment fragment = (JournalMainFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        // A new type 16 task is chained with this fragment as target and the
                        // entry's guid as argument, which matches the casts in doInBackground case
                        // 16. No sync is started when the import returned null.
                        JournalMainFragment.cancelLoadingIfDetached(fragment);
                        fragment.refreshLayout.setRefreshing(false);
                        if (entry != null) {
                            String entryId = entry.guid;
                            TaskExecutor.execute(new GuideTask(fragment, entryId, 16));
                        }
                    }
                    return;
                }
            case 18:
                {
                    Boolean available = (Boolean) result;
                    VisitReorderDialog fragment = (VisitReorderDialog) target;
                    // The starting-point toggle is enabled only when accommodation is on and the
                    // trip has one.
                    if (!TripHelper.isFragmentUnavailable(fragment) && available != null) {
                        VttTrackHelper binding = fragment.startingToggles;
                        if (binding != null) {
                            boolean booleanValue = available;
                            ((ToggleButton) binding.first).setEnabled(booleanValue);
                        }
                    }
                    return;
                }
            case 19:
                ViewModelHelper.getInstance((BaseGuideBrowserMapActivity) target).postValue(new IndexRange(3));
                return;
            case 20:
                {
                    Boolean[] state = (Boolean[]) result;
                    BaseGuideBrowserMapActivity activity = (BaseGuideBrowserMapActivity) target;
                    // state[1] is checked first. It can be TRUE only together with state[0], so a
                    // selected guide opens the guide screen, and the dialog appears only for an
                    // add without a guide.
                    if (!activity.isFinishing() && state != null) {
                        if (state[1]) {
                            GuideActivity.startGuide(activity);
                        } else if (state[0]) {
                            activity.currentPageIndex = activity.viewPager.getCurrentItem();
                            AddToItineraryDialog.show4(AppUtils.toInt((String) argument), activity.getSupportFragmentManager());
                        }
                    }
                    return;
                }
            case 21:
                {
                    String cardUrl = (String) result;
                    DocumentItem request = (DocumentItem) argument;
                    Fragment fragment = (DocumentDialog) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        // The waiting dialog from onPreExecute case 21 is removed first. An empty
                        // result shows the "no virtual credit card" alert. Otherwise the URL is
                        // stored in the request's subtitle and a new DocumentDialog fragment is
                        // added to the document container.
                        WaitingDialog.removeExistingDialog(fragment);
                        if (AppUtils.isEmpty(cardUrl)) {
                            com.bumptech.glide.d_2.R(R.string.No_virtual_credit_card_available__,
                                    fragment.getString(R.string.OK),
                                    fragment.getString(R.string.No_virtual_credit_card_available__), fragment);
                        } else {
                            request.subtitle = cardUrl;
                            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            FragmentTransaction transaction = childFragmentManager.beginTransaction();
                            transaction.add(R.id.fragment_container_document, DocumentDialog.createFragment(false, request), null);
                            transaction.commit();
                        }
                    }
                    return;
                }
            case 22:
                {
                    String fileName = (String) result;
                    ChatFragment fragment = (ChatFragment) target;
                    // Same flow as case 6, but through createMessage and the thread collection
                    // keyed by this fragment's threadId, with ChatCompleteListener as the
                    // completion callback.
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        fragment.binding.waitingLayout.setVisibility(8);
                        FirebaseFirestore instance = FirebaseFirestore.getInstance();
                        ChatMessage message = fragment.createMessage();
                        message.type = 1;
                        message.imageFileName = fileName;
                        instance.collection("apps/avalon_guides/threads/" + fragment.threadId + "/messages").add(message)
                                .addOnFailureListener(new NoOpListener(27)).addOnCompleteListener(new ChatCompleteListener(fragment, 0));
                        ((BaseEditText) fragment.binding.messageInput).setText("");
                    }
                    return;
                }
            case 23:
                {
                    CruiseMapData data = (CruiseMapData) result;
                    SkCruiseMapFragment fragment = (SkCruiseMapFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment) && data != null) {
                        // Drawing is queued on the map's event queue rather than done here. The
                        // second draw variant is queued only when a polyline was built.
                        fragment.mapView.queueEvent(new CruiseDrawRunnable(this, data, 0));
                        if (data.polyline != null) {
                            fragment.mapView.queueEvent(new CruiseDrawRunnable(this, data, 1));
                        }
                        SKBoundingBox bounds = data.bounds;
                        // boundingBox is overwritten even with null. The camera fits only to
                        // non-null bounds.
                        fragment.boundingBox = bounds;
                        if (bounds != null) {
                            fragment.fitBox(bounds, 150, 150);
                        }
                    }
                    return;
                }
            case 24:
                {
                    WaitingButton button = (WaitingButton) target;
                    // taskStarted is cleared before anything else, so it is reset even when the
                    // later steps throw.
                    button.taskStarted = false;
                    try {
                        ItemSource action = (ItemSource) argument;
                        // When the action contains the result and both views exist, the content is
                        // either re-enabled or made invisible, depending on the button's flags.
                        // The progress bar is then hidden and the method returns without calling
                        // hideLoading. Otherwise hideLoading runs only when autoEndLoading is set,
                        // and any exception also ends in hideLoading.
                        if (action != null && action.contains(result)) {
                            View content = button.targetView;
                            if (content != null && button.progressBar != null) {
                                if (button.disableModeOnSearch) {
                                    content.setEnabled(true);
                                } else if (button.hideOnSearch) {
                                    content.setVisibility(4);
                                }
                                button.progressBar.setElevation(0.0F);
                                button.progressBar.setVisibility(4);
                                return;
                            }
                        }
                        if (button.autoEndLoading && button.targetView != null && button.progressBar != null) {
                            button.hideLoading();
                        }
                    } catch (Exception e) {
                        button.hideLoading();
                    }
                    return;
                }
            case 25:
                TripHelper.isFragmentUnavailable((GeofenceSettingsDialogFragment) target);
                return;
            case 26:
                ((PlainLiveData) target).post(result);
                return;
            case 27:
                {
                    String sortKey = (String) result;
                    BaseCouponListFragment fragment = (BaseCouponListFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        // The resolved key from loadSortKey becomes subjectKey before the refresh
                        // is scheduled, so the reload uses the new key.
                        fragment.subjectKey = sortKey;
                        fragment.viewModelHolder.scheduleRefresh();
                        if (fragment.subjectId != 900001) {
                            fragment.getContext();
                        }
                    }
                    return;
                }
            case 28:
                {
                    ArrayList list = (ArrayList) result;
                    SkMapFragment fragment = (SkMapFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        SKMapSurfaceViewIMap map = fragment.mapView;
                        if (map != null) {
                            // The list, which may be null, goes to onDataLoaded with false.
                            // Nothing happens once the fragment or its map view is gone.
                            fragment.onDataLoaded(list, false);
                        }
                    }
                    return;
                }
            default:
                {
                    Boolean hasOfflineData = (Boolean) result;
                    if (!TripHelper.isActivityUnavailable((FensaRiaActivity) argument)) {
                        FensaRiaInsetsListener listener = ((DownloadOptionRow) target).action;
                        if (listener != null) {
                            boolean booleanValue = hasOfflineData;
                            FensaRiaActivity activity = listener.activity;
                            if (!activity.isFinishing()) {
                                activity.hideLoading();
                                if (booleanValue) {
                                    // A true flag shows the delete confirmation dialog. Otherwise
                                    // a DownloadWorker request with fixed input values is enqueued
                                    // as unique work named for "main_loader". Because the policy
                                    // is KEEP, a pending request with that name is left in place
                                    // and the new one is dropped.
                                    com.bumptech.glide.d_2.P(R.string.Do_you_want_to_delete_guides_and_maps__,
                                            activity.getString(R.string.Delete), activity.getString(R.string.NO),
                                            activity.getString(R.string.Do_you_want_to_delete_guides_and_maps__), null, activity);
                                } else {
                                    Context applicationContext = activity.getApplicationContext();
                                    InputDataBuilder builder = new InputDataBuilder();
                                    Boolean no = Boolean.FALSE;
                                    Map values = (LinkedHashMap) builder.values;
                                    values.put("KEY_AI4", no);
                                    values.put("KEY_AI3", no);
                                    values.put("KEY_AI5", 232);
                                    androidx.work.OneTimeWorkRequest request = BaseWorker.buildWorkRequest(2020, true, DownloadWorker.class, builder);
                                    androidx.work.WorkManager.getInstance(applicationContext)
                                            .enqueueUniqueWork(BaseWorker.getUniqueWorkName(applicationContext, DownloadWorker.class, "main_loader"),
                                            androidx.work.ExistingWorkPolicy.KEEP, request);
                                }
                                // The analytics event logs the inverse of the returned flag as
                                // "value" under content type "offline_data_download".
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("value", !booleanValue);
                                bundle.putString("content_type", "offline_data_download");
                                AnalyticsLogger.logOther(activity.getApplicationContext(), bundle);
                            }
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Only type 14 handles progress. values[0] is the step number, and the remaining entries
     * follow the layout that loadBrowserData published for that step. Every other type ignores
     * progress.
     */
    @Override
    public void onProgressUpdate(Object... values) {
        switch (type) {
            case 14:
                {
                    GuideBrowserFragment fragment = (GuideBrowserFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment) && values != null && values.length >= 1) {
                        Object step = values[0];
                        if (step != null) {
                            int stepId = AppUtils.toInt(step);
                            String empty = "";
                            switch (stepId) {
                                case 2:
                                    {
                                        // The search field is wired only once per fragment, as
                                        // searchReady guards it. A repeated load therefore neither
                                        // appends the saved text again nor adds a second
                                        // text-change listener.
                                        if (!fragment.searchReady) {
                                            fragment.searchReady = true;
                                            ((SearchEditBinding) ((GuidePaths) fragment.binding.content).pdfDir).searchEdit
                                                    .append(AppUtils.orDefault(fragment.savedText, ""));
                                            ((SearchEditBinding) ((GuidePaths) fragment.binding.content).pdfDir).cleanBtn
                                                    .setOnClickListener(fragment);
                                            ((SearchEditBinding) ((GuidePaths) fragment.binding.content).pdfDir).searchEdit
                                                    .addTextChangedListener(new TextChangeListener(fragment, 5));
                                        }
                                        // For subject 900001 in the FAVORITE_LIST plan type, one
                                        // header button is hidden while another is shown and the
                                        // date row's content becomes invisible.
                                        if (fragment.subjectId == 900001
                                                && (PlanItemType) TaggedDelegate.getInstance().target == PlanItemType.FAVORITE_LIST) {
                                            ((IconTextView) ((GuidePaths) fragment.binding.content).journalPicDir).setOnClickListener(fragment);
                                            ((IconTextView) ((GuidePaths) fragment.binding.content).journalPicDir).setVisibility(8);
                                            ((IconTextView) ((GuidePaths) fragment.binding.content).weatherCacheDir)
                                                    .setVisibility(0);
                                            ((IconRowBinding) ((GuidePaths) fragment.binding.content).cameraLogDir).contentLayout.setVisibility(4);
                                        }
                                        // In the three add-to-trip or accommodation plan types,
                                        // the header button is hidden. In other types it is shown
                                        // only for a skip list or in GUIDE mode, and otherwise
                                        // left as it is.
                                        if ((PlanItemType) TaggedDelegate.getInstance().target != PlanItemType.ADD_TO_MY_TRIP
                                                && (PlanItemType) TaggedDelegate.getInstance().target != PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE
                                                && (PlanItemType) TaggedDelegate.getInstance().target != PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
                                            if (fragment instanceof GuideBrowserSkipListFragment
                                                    || (PlanItemType) TaggedDelegate.getInstance().target == PlanItemType.GUIDE) {
                                                ((IconTextView) ((GuidePaths) fragment.binding.content).weatherCacheDir)
                                                        .setVisibility(0);
                                            }
                                        } else {
                                            ((IconTextView) ((GuidePaths) fragment.binding.content).weatherCacheDir)
                                                    .setVisibility(8);
                                        }
                                        if (fragment.subjectId != 900001) {
                                            fragment.getContext();
                                        }
                                        ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) fragment.binding.recycler).secondary)
                                                .setAdapter(fragment.cursorAdapter);
                                        SubjectItem subject = fragment.subjectState;
                                        // Event subjects relabel the sort row with the Dates
                                        // string and a different icon text.
                                        if (subject != null && subject.isEvent()) {
                                            ((IconRowAltBinding) ((GuidePaths) fragment.binding.content).tempDir).iconTextView.setText("'");
                                            ((IconRowAltBinding) ((GuidePaths) fragment.binding.content).tempDir).styledText.setText(R.string.Dates);
                                        }
                                        fragment.setupViewModeButton((IconTextView) ((GuidePaths) fragment.binding.content).receiptPicDir);
                                        fragment.setupLayoutButton((IconTextView) ((GuideBinding) fragment.binding.header).layoutButton);
                                        break;
                                    }
                                case 3:
                                    {
                                        // The layout is chosen by reading fragment.searchQuery
                                        // again, which loadBrowserData stored before publishing. A
                                        // missing label becomes "". For example, [3, "Name", TRUE]
                                        // passes null dates, while [3, "Trip dates", start, end,
                                        // FALSE] passes both dates.
                                        if (!"trip_dates".equalsIgnoreCase(fragment.searchQuery) && !"ac_date".equalsIgnoreCase(fragment.searchQuery)) {
                                            String sortKey = fragment.searchQuery;
                                            Object label = values[1];
                                            GuideBrowserFragment.applySortSelection(fragment, sortKey, null, null,
                                                    label != null ? label.toString() : empty, (Boolean) values[2]);
                                            break;
                                        }
                                        String sortKey = fragment.searchQuery;
                                        OffsetDateTime start = (OffsetDateTime) values[2];
                                        OffsetDateTime end = (OffsetDateTime) values[3];
                                        Object label = values[1];
                                        GuideBrowserFragment.applySortSelection(fragment, sortKey, start, end,
                                                label != null ? label.toString() : empty, (Boolean) values[4]);
                                        break;
                                    }
                                case 4:
                                    // hasPassBanner is reset first and set again only when
                                    // values[1] is Boolean.TRUE. Any other value, or an exception,
                                    // leaves the banner hidden.
                                    fragment.hasPassBanner = false;
                                    if (fragment.binding == null) {
                                        break;
                                    }
                                    try {
                                        Object show = values[1];
                                        if (show instanceof Boolean && (Boolean) show) {
                                            fragment.hasPassBanner = true;
                                            ((LinearPairBinding) ((GuidePaths) fragment.binding.content).databaseDir).contentLayout.setVisibility(0);
                                            ((LinearPairBinding) ((GuidePaths) fragment.binding.content).databaseDir).contentLayout
                                                    .setOnClickListener(new GuideClickListener(fragment, 1));
                                            break;
                                        }
                                        ((LinearPairBinding) ((GuidePaths) fragment.binding.content).databaseDir).contentLayout.setVisibility(8);
                                        break;
                                    } catch (Exception e) {
                                        ((LinearPairBinding) ((GuidePaths) fragment.binding.content).databaseDir).contentLayout.setVisibility(8);
                                        break;
                                    }
                                case 5:
                                    // hasTourCard is reset first. The card is shown only when
                                    // tourInfo[0] is TRUE. Its image view is shown only for a
                                    // non-empty image name, with tourInfo[2] parsed as an int for
                                    // the placeholder. A null payload or an exception hides the
                                    // card.
                                    fragment.hasTourCard = false;
                                    if (fragment.binding == null) {
                                        break;
                                    }
                                    try {
                                        Object[] tourInfo = (Object[]) values[1];
                                        if (tourInfo != null) {
                                            Object hasTour = tourInfo[0];
                                            if (hasTour instanceof Boolean && (Boolean) hasTour) {
                                                fragment.hasTourCard = true;
                                                ((ImageViewWithCallBack) ((TaggedHolder) ((GuidePaths) fragment.binding.content).chatPicDir).primary)
                                                        .setVisibility(8);
                                                Object image = tourInfo[1];
                                                if (image != null) {
                                                    String imageName = image.toString();
                                                    if (!AppUtils.isEmpty(imageName)) {
                                                        ((ImageViewWithCallBack) ((TaggedHolder) ((GuidePaths) fragment.binding.content).chatPicDir).primary)
                                                                .setVisibility(0);
                                                        ImageLoader.loadImageWithPlaceholder(imageName, Integer.parseInt(tourInfo[2].toString()), null,
                                                                (ImageViewWithCallBack) ((TaggedHolder) ((GuidePaths) fragment.binding.content).chatPicDir).primary);
                                                    }
                                                }
                                                ((BorderItemCardView) ((GuidePaths) fragment.binding.content).arPictureSuffix).setVisibility(0);
                                                ((BorderItemCardView) ((GuidePaths) fragment.binding.content).arPictureSuffix)
                                                        .setOnClickListener(new GuideClickListener(fragment, 2));
                                                break;
                                            }
                                        }
                                        ((BorderItemCardView) ((GuidePaths) fragment.binding.content).arPictureSuffix).setVisibility(8);
                                        break;
                                    } catch (Exception e) {
                                        ((BorderItemCardView) ((GuidePaths) fragment.binding.content).arPictureSuffix).setVisibility(8);
                                        break;
                                    }
                                case 6:
                                    {
                                        // Row visibility follows values[1], the subject's
                                        // hasCategoryTags result. The date row's toggle style
                                        // follows values[3], the autoSelect flag that
                                        // loadBrowserData published.
                                        boolean showSort = AppUtils.asBoolean(values[1]);
                                        boolean showDates = AppUtils.asBoolean(values[1]);
                                        boolean datesActive = AppUtils.asBoolean(values[3]);
                                        GuidePaths header = (GuidePaths) fragment.binding.content;
                                        View sortContainer = ((IconRowAltBinding) header.tempDir).contentLayout;
                                        View datesContainer = ((IconRowBinding) header.cameraLogDir).contentLayout;
                                        if (showSort) {
                                            sortContainer.setVisibility(0);
                                        } else {
                                            sortContainer.setVisibility(8);
                                        }
                                        if (showDates) {
                                            datesContainer.setVisibility(0);
                                        } else {
                                            datesContainer.setVisibility(8);
                                        }
                                        if (showDates) {
                                            IconRowBinding dates = (IconRowBinding) ((GuidePaths) fragment.binding.content).cameraLogDir;
                                            AccessibilityActionArgs.applyToggleStyle(dates.styledText, dates.iconTextView, datesActive, false);
                                        }
                                        break;
                                    }
                                // Both decorations wrap the adapter that loadBrowserData ensured
                                // before publishing step 7. They are inserted at indexes 0 and 1,
                                // with the spacing taken from the md_default_margin_in_card
                                // dimension.
                                case 7:
                                    ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) fragment.binding.recycler).secondary)
                                            .addItemDecoration(new StickyOverlayDecoration(fragment.cursorAdapter), 0);
                                    ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) fragment.binding.recycler).secondary)
                                            .addItemDecoration(new GridSpacingDecoration((int) fragment.getResources()
                                            .getDimension(R.dimen.md_default_margin_in_card), fragment.cursorAdapter), 1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Prepares the UI before the background work for the types that need it, mostly by showing a
     * loading state that the matching onPostExecute case later ends.
     */
    @Override
    public void onPreExecute() {
        switch (type) {
            case 1:
                {
                    // Automatic end of loading is turned off, so the button keeps its loading
                    // state until onPostExecute case 1 calls hideLoading.
                    AddPoiDialog fragment = (AddPoiDialog) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        ((WaitingButton) fragment.binding.primaryButton).setAutoEndLoading(false);
                        ((WaitingButton) fragment.binding.primaryButton).showLoading();
                    }
                    return;
                }
            case 6:
                {
                    ThreadFragment fragment = (ThreadFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        fragment.binding.waitingLayout.setVisibility(0);
                    }
                    return;
                }
            case 7:
                ((GoogleMapFragment) target).showLoading();
                return;
            case 8:
                break;
            // The favorite button stays disabled until onPostExecute case 11 re-enables it, so the
            // button cannot start a second toggle while one is running.
            case 11:
                ((PoiCouponPagerFragment) target).favoriteButton.setEnabled(false);
                break;
            case 14:
                {
                    // The header cards and rows that later steps may show are hidden first, so a
                    // reload starts from a blank header. The list also gets a fresh staggered
                    // layout manager and its click listeners.
                    GuideBrowserFragment fragment = (GuideBrowserFragment) target;
                    fragment.getView();
                    ((BorderItemCardView) ((GuidePaths) fragment.binding.content).arPictureSuffix).setVisibility(8);
                    ((LinearPairBinding) ((GuidePaths) fragment.binding.content).databaseDir).contentLayout.setVisibility(8);
                    ((IconTextView) ((GuidePaths) fragment.binding.content).receiptPicDir).setVisibility(8);
                    ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) fragment.binding.recycler).secondary).setHasFixedSize(false);
                    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(fragment.spanCount(),
                            StaggeredGridLayoutManager.VERTICAL);
                    fragment.layoutManager = manager;
                    // Gap strategy 2 is
                    // StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS. Setting
                    // the item animator to null turns off change animations when the list reloads.
                    manager.setGapStrategy(2);
                    ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) fragment.binding.recycler).secondary)
                            .setLayoutManager(fragment.layoutManager);
                    ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) fragment.binding.recycler).secondary).setItemAnimator(null);
                    ((NoItemBinding) fragment.binding.noItem).root.setVisibility(8);
                    ((IconRowBinding) ((GuidePaths) fragment.binding.content).cameraLogDir).contentLayout.setOnClickListener(fragment);
                    ((IconRowAltBinding) ((GuidePaths) fragment.binding.content).tempDir).contentLayout.setOnClickListener(fragment);
                    ((LinearLayout) ((GuidePaths) fragment.binding.content).dbFileName).setVisibility(8);
                    ((IconTextView) ((TaggedHolder) ((GuidePaths) fragment.binding.content).appDataDir).secondary).setOnClickListener(fragment);
                    ((SearchEditBinding) ((GuidePaths) fragment.binding.content).pdfDir).cancelBtn
                            .setOnClickListener(fragment);
                    ((LinearLayout) fragment.binding.searchAddPoiList).setVisibility(8);
                    ((LinearLayout) fragment.binding.searchAddPoiList).setOnClickListener(fragment);
                    ((TextViewStyleBase) ((NoItemBinding) fragment.binding.noItem).addAPlaceBtn).setOnClickListener(fragment);
                    return;
                }
            case 21:
                // After showing the waiting dialog, control falls through to case 17's return.
                WaitingDialog.showDefaultDialog((DocumentDialog) target);
            case 17:
                return;
            case 22:
                {
                    ChatFragment fragment = (ChatFragment) target;
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        fragment.binding.waitingLayout.setVisibility(0);
                    }
                    return;
                }
            case 24:
                {
                    // The action is cleared before loading is shown, and control then falls
                    // through to case 23's return.
                    ItemSource action = (ItemSource) argument;
                    if (action != null) {
                        action.clear2();
                    }
                    ((WaitingButton) target).showLoading();
                }
            case 23:
                return;
            case 25:
                return;
            default:
                return;
        }
    }
}
