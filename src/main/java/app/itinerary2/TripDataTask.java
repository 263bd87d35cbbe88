/*
 * Runs one of many database jobs off the UI thread and hands the outcome back to the screen, view
 * model or builder that started it. The job is chosen by `taskType`, and `target` is cast to the
 * class that job expects. `compute` reads or writes the trip database and returns a per-type
 * value. `onResult` applies that value to the same `target`. `onProgress` forwards intermediate
 * payloads that only types 6, 7 and 8 publish. `onPrepare` disables the two date buttons of type
 * 5, and `onResult` re-enables them in a `finally` block.
 */
package app.itinerary2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import app.calendar.DateSelection;
import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import trip.DayItemBuilder;
import trip.PairedListHolder;
import app.dialog.GuideTask;
import app.util3.GeoUtils;
import app.guide.DiskBitmapCache;
import app.guide.TripOptions;
import app.guide.poi.AccommodationPoiFragment;
import app.guide.poi.GuidePoiFragment;
import app.guide.poi.PoiDetailBaseFragment;
import app.guide.poi.PoiDetailFragment;
import app.guide.poi.PoiHoursLoader;
import app.guide.poi.StatusLoadTask;
import app.guide.trip.AccommodationItem;
import app.guide.trip.ActivityItem;
import app.guide.trip.DayItem;
import app.guide.trip.SafetyInfoItem;
import app.guide.trip.ToursActivitiesItem;
import app.guide.trip.TrainItem;
import app.guide.trip.VisitItem;
import app.guide.trip.TransportItem;
import app.guide.trip.TransportLeg;
import app.guides.poi.PoiFragment;
import app.itinerary.order.VisitOrderSwitchDialog;
import journal.holder.InputDataBuilder;
import app.journal3.JournalSettingsFragment;
import app.journal3.PublishJournalFragment;
import app.journal5.JournalNoteDialog;
import geo.GeoCoordinate;
import app.map.poi2.BasePoiMapFragment;
import app.map.poi2.BaseSkMapFragment;
import app.map.poi2.TravelSafetyMapFragment;
import app.map.util.CameraHelper;
import app.map.util2.MapDataUtilsKt;
import app.map11.ExplorerMapFragment2;
import app.map8.AbstractGoogleMapFragment;
import app.misc.AlbumHelper;
import app.misc.ConversationListBinding;
import app.navigation2.AppUtils;
import app.parcel.BackgroundTask;
import itinerary2.ItineraryHolder;
import app.poi2.AncillaryInfo;
import app.poi2.HoursSettings;
import app.poi2.PictureRecord;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.poi2.TravelGroup;
import app.poi2.Trip;
import app.poi2.TripJournal;
import app.prefs.UserPrefs;
import refresh.RefreshViewModelFactory;
import refresh.RefreshableLiveData;
import result.ActivityResultLauncherHolder;
import app.schedule2.WebUtils;
import nortaRia.NortaRiaDialog;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.sync.db.Ancillary;
import app.task.TaskExecutor;
import app.time.TimeHelper;
import accessibility.AccessibilityActionArgs;
import app.travel.sync.DestinationSyncBase;
import app.trip.TripItem;
import app.trip.model2.GroupInfo;
import app.trip.model2.Voyage;
import app.trip.util.TripUtils;
import app.ui.action.SortComparator;
import app.util3.TextHelper;
import app.util3.UserSessionManager;
import app.voyage.VoyageDao;
import app.web.BaseWebDialog;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLng;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.itinerary.MyItineraryFragment;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.velbevik.view.poi.picture.PoiAlbumFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.zentatec.ngx.SKCoordinate;

import org.json.JSONObject;
import org.slf4j.helpers.k_2;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/**
 * Each callback switches on the same `taskType`, so a type's `compute` result, progress payloads
 * and `onResult` branch must agree on data types. If `target` is not the class a branch casts to,
 * that branch throws a `ClassCastException`.
 */
public final class TripDataTask extends BackgroundTask {

    /**
     * Types 0 to 17 have their own `compute` branch. Any other value runs the itinerary-removal
     * default, and in `onResult` only type 18 reacts to that result.
     */
    public final int taskType;
    /**
     * Both the source of the inputs, such as context, database, POI and selection, and the
     * receiver of the result, so it is read on the background path and written again on the result
     * path.
     */
    public final Object target;
    /**
     * An integer whose meaning depends on the type: a trip item id (1), a day number (2 and 17), a
     * cruise id filter (4), a clicked view or string id (3), a button id (5), a privacy value (9
     * and 10), or the value passed to `loadPoi` (16).
     */
    public final int argument;

    /** Creates a task of the given type for the given target. */
    public TripDataTask(int argument, int taskType, Object target) {
        super();
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    /** Creates the destination data task for a trip entry screen. */
    public TripDataTask(int argument, FensaRiaActivity target) {
        super();
        this.taskType = 1;
        this.argument = argument;
        this.target = target;
    }

    /** Loads the details of a POI and publishes them as progress values. */
    private Object loadPoiDetails() {
        PoiDetailFragment fragment = (PoiDetailFragment) target;
        Context context = fragment.getContext();
        TripDatabase db = TripDatabase.getInstance(context);
        // The POI itself serves as the coordinate, and its `b` and `a` members are passed to the
        // safety lookup in that order.
        SKCoordinate location = fragment.poi;
        // The safety score is published before the first availability check, so it is sent even
        // when the fragment has since become unavailable.
        publishProgress(117, MapDataUtilsKt.findNearestSafetyScore(location.b, location.a, db));
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        String contact = fragment.poi.contactInfo;
        // A blank contact is published as an empty string rather than null, so the receiver can
        // treat the payload as text in both cases.
        publishProgress(116, TextHelper.isBlank(contact) ? "" : TextHelper.normalize(contact));
        boolean canEditItinerary = false;
        // Editing is considered only for a POI that the current user owns and that has `isCreated`
        // set. A missing settings object grants it, otherwise the JSON flag decides, and
        // `optBoolean` yields false when the key is absent.
        if (fragment.poi.isOwnedBy(UserSessionManager.getUserId(context)) && fragment.poi.isCreated) {
            JSONObject settings = VoyageDao.loadTripSettings(db);
            canEditItinerary = settings == null || settings.optBoolean("user_can_edit_destination_itinerary");
        }
        // Code 1115 is published for both outcomes, so a false value also reaches the fragment.
        publishProgress(1115, canEditItinerary);
        // The itinerary payload (110) needs both edit rights and a fragment that shows the
        // itinerary.
        if (canEditItinerary && fragment.showsItinerary()) {
            publishProgress(110, fragment.poi.itineraryInfo);
        }
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        String description = fragment.poi.getDescription(db);
        // The description is kept locally for code 7, and only its non-blankness is stored on the
        // fragment.
        fragment.hasDescription = !TextHelper.isBlank(description);
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        // Ends up as null when there is no usable text or an error occurs, otherwise as the text
        // with a trailing newline removed.
        String openingHours = "";
        try {
            // Loaded settings are cached on the fragment, so later runs for the same fragment skip
            // `HoursSettings.load`.
            if (fragment.hoursSettings == null) {
                fragment.hoursSettings = HoursSettings.load(db);
            }
            String hoursText = "";
            PointOfInterest2 poi = fragment.poi;
            // Hours are looked up only with settings present, a non-null POI and a positive
            // `tripId`. Otherwise `hoursText` stays empty and `openingHours` becomes null.
            if (fragment.hoursSettings != null && poi != null && poi.tripId > 0) {
                hoursText = poi.getOpeningHours(fragment.getContext(), db);
                // Whitespace-only text is collapsed to empty so that it takes the null branch
                // below. For example, "  \n" becomes "" and then null.
                if (hoursText.trim().length() <= 0) {
                    hoursText = "";
                }
            }
            if (hoursText.length() > 0) {
                if (!TextHelper.isBlank(hoursText)) {
                    openingHours = hoursText;
                }
                // For example, "Mon-Fri 9-17\n" is passed through `removeTrailing` with "\n", and
                // the result is published without the final line break.
                if (openingHours.endsWith("\n")) {
                    openingHours = TextHelper.removeTrailing("\n", openingHours);
                }
            } else {
                openingHours = null;
            }
        } catch (Exception e) {
            openingHours = null;
        }
        // Null and blank both give false here, so the flag matches what is published in code 7.
        fragment.hasOpeningHours = !TextHelper.isBlank(openingHours);
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        // Code 7 carries the description and the hours together in one payload.
        publishProgress(7, description, openingHours);
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        publishProgress(119, fragment.poi.getPriceInfo(fragment.getContext(), db));
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        // The tags are formatted from the POI's tag ids against the same database before the final
        // TRUE.
        publishProgress(120, PointOfInterest.formatTags(fragment.poi.tagIds, db));
        return Boolean.TRUE;
    }

    /** Loads the details of a guide POI and publishes them as progress values. */
    private Object loadGuidePoiDetails() {
        GuidePoiFragment fragment = (GuidePoiFragment) target;
        Context context = fragment.getContext();
        TripDatabase db = TripDatabase.getInstance(context);
        SKCoordinate location = fragment.poi;
        publishProgress(117, MapDataUtilsKt.findNearestSafetyScore(location.b, location.a, db));
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        String contact = fragment.poi.contactInfo;
        publishProgress(116, TextHelper.isBlank(contact) ? "" : TextHelper.normalize(contact));
        boolean canEditItinerary = false;
        if (fragment.poi.isOwnedBy(UserSessionManager.getUserId(context)) && fragment.poi.isCreated) {
            JSONObject settings = VoyageDao.loadTripSettings(db);
            canEditItinerary = settings == null || settings.optBoolean("user_can_edit_destination_itinerary");
        }
        publishProgress(1115, canEditItinerary);
        if (canEditItinerary && fragment.showsItinerary()) {
            publishProgress(110, fragment.poi.itineraryInfo);
        }
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        String description = fragment.poi.getDescription(db);
        // The description is not published in this variant; it only sets `hasDescription`.
        fragment.hasDescription = !TextHelper.isBlank(description);
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        String openingHours = "";
        try {
            if (fragment.hoursSettings == null) {
                fragment.hoursSettings = HoursSettings.load(db);
            }
            String hoursText = "";
            PointOfInterest2 poi = fragment.poi;
            if (fragment.hoursSettings != null && poi != null && poi.tripId > 0) {
                hoursText = poi.getOpeningHours(fragment.getContext(), db);
                if (hoursText.trim().length() <= 0) {
                    hoursText = "";
                }
            }
            if (hoursText.length() > 0) {
                if (!TextHelper.isBlank(hoursText)) {
                    openingHours = hoursText;
                }
                if (openingHours.endsWith("\n")) {
                    openingHours = TextHelper.removeTrailing("\n", openingHours);
                }
            } else {
                openingHours = null;
            }
        } catch (Exception e) {
            openingHours = null;
        }
        fragment.hasOpeningHours = !TextHelper.isBlank(openingHours);
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        // `getPriceInfo` is evaluated here for code 7 and again for code 119 below.
        publishProgress(7, openingHours, fragment.poi.getPriceInfo(fragment.getContext(), db));
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        publishProgress(119, fragment.poi.getPriceInfo(fragment.getContext(), db));
        if (fragment.isUnavailable()) {
            return Boolean.FALSE;
        }
        publishProgress(120, PointOfInterest.formatTags(fragment.poi.tagIds, db));
        return Boolean.TRUE;
    }

    @Override
    public final Object compute() {
        switch (taskType) {
            // =====================================================================
            // Case 0 — Load itinerary schedule rows for the schedule view model
            // =====================================================================
            case 0: {
                ScheduleViewModel vm = (ScheduleViewModel) target;
                // `groups` is the view model's own list, so filling it at the end by `sortAndLink`
                // updates `vm.categories` directly.
                ArrayList groups = vm.categories;
                Context ctx = vm.context;
                final TripDatabase db = TripDatabase.getInstance(ctx);
                // An inactive view model returns null before any state is reset, and `onResult`
                // then hands that null to `applyRow`.
                if (!vm.active) {
                    return null;
                }
                ArrayList items = new ArrayList<>();
                // All view-model state is reset before loading, so nothing from an earlier run
                // survives. groups is vm.categories itself and is refilled only by sortAndLink at the end.
                vm.hasGroups = false;
                vm.hasPlacedItems = false;
                vm.nextId = 1;
                groups.clear();
                vm.coveredDays.clear();
                // Only flight items are registered here, keyed by relation id, for the same-day
                // pairing pass after the row loop. `tiByChildId` is only handed through to
                // `addCursorItems`.
                SparseArray<TripItem> tiById = new SparseArray<>();
                SparseArray tiByChildId = new SparseArray<>();
                TripOptions tripOpts = null;
                // Any failure while reading the options leaves tripOpts null. Then hotel (144)
                // rows, destination rows and all remaining accommodation-style rows are dropped.
                // No rating, feedback, visit or promo row is added, and no status row is returned.
                try (Cursor optionsCursor = VoyageDao.queryTripOptions(db)) {
                    if (optionsCursor != null && optionsCursor.moveToFirst()) {
                        tripOpts = VoyageDao.readTripOptions(optionsCursor, db.context);
                    }
                } catch (Throwable ignored) {
                    tripOpts = null;
                }
                // The status row is not put into `items`. It travels separately in the
                // `ScheduleRow`, while the rating row is added at once and so comes before all
                // database rows.
                TripItem statusRow = null;
                TripItem rateRow = null;
                TripItem promoRow = null;
                // Stays true while neither the rating row nor the feedback row is shown
                boolean rateCoreApp = true;
                if (tripOpts != null) {
                    if (tripOpts.showStatusRow) {
                        String lang = UserPrefs.getLanguageCode(db.context);
                        // The synthetic rows are built from fixed constants rather than from a
                        // cursor, and only get a language code or note attached.
                        statusRow = new TripItem(-800, 1433238, 1433238, -800);
                        statusRow.languageCode = lang;
                    }
                    if (tripOpts.showRatingRow) {
                        String lang = UserPrefs.getLanguageCode(db.context);
                        rateRow = new TripItem(-802, 1433237, 1433237, -802);
                        rateRow.languageCode = lang;
                        items.add(rateRow);
                        rateCoreApp = false;
                    }
                    if (tripOpts.showPromoRow) {
                        Ancillary promo = tripOpts.promoAncillary;
                        if (promo != null) {
                            promoRow = new TripItem(-803, 1410, 1410, -803);
                            // The promo row is kept aside and only appended at the very end, once
                            // it is known whether groups or a rating or feedback row exist.
                            promoRow.note = promo.name;
                        }
                    }
                }
                // One lookup is shared by the safety rows and by `addCursorItems` for the whole
                // loop.
                SparseArray dayPoisByPeriod = TripUtils.getDayPoisByDay(db);
                ArrayList<Integer> visitDays = new ArrayList<>();
                // The query returns one row per visit day number for the main trip role. A visit
                // with period type 7 counts only if it has a positive order in its period, or
                // non-empty user info, or a positive POI share id together with a description
                // whose HTML is non-empty. AND binds tighter than OR, so the share id and
                // description conditions go together.
                String visitDayDetectSql =
                      " SELECT   ZVISIT.Z_PK  as  ZVISIT_Z_PK, ZVISIT.ZDAYNUMBER as   ZVISIT_ZDAYNUMBER FROM ZTI_TRIPROLE_RELATION  "
                    + "left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  "
                    + "LEFT JOIN ztrip ON   ztrip.zidshare = zvoyage.ZMAINTRIP  "
                    + "left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP "
                    + "AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID "
                    + "left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  WHERE   "
                    + "ZTI_TRIPROLE_RELATION.zismain=1  AND ZVISIT.Z_PK > 0  "
                    + " AND (  ZVISIT.zperiodtype != 7  OR "
                    + "(ZVISIT.zperiodtype = 7 AND ( ZVISIT.zorderinperiod > 0  OR ifnull("
                    + TripUtils.getUserInfoSubquery("ZVISIT.ZID") + ",'')  != ''  OR "
                    + " ZVISIT.ZPOIIDSHARE> 0 "
                    + "and ( select zdescription.rowid from zdescription   "
                    + "where  (  zdescription.zpoiidshare=ZVISIT.zpoiidshare  AND zdescription.ZPOI=ZVISIT.ZPOI  )  "
                    + "AND  zdescription.ZTEXTHTML   != ''  limit 1 )>0  )  ) ) "
                    + " group by ZVISIT.zdaynumber " ;
                // Errors are swallowed, so `visitDays` may be partly filled or empty. It is later
                // passed to `addCursorItems` and the accommodation items.
                try (Cursor dayCursor = db.rawQuery(visitDayDetectSql, null)) {
                    while (dayCursor != null && dayCursor.moveToNext()) {
                        visitDays.add(com.bumptech.glide.g_2.H("ZVISIT_ZDAYNUMBER", dayCursor));
                    }
                } catch (Throwable ignored) {
                }
                // daysBetween is always given the first two elements of the stored array, taken as
                // start and end.
                OffsetDateTime[] tripDateRange = null;
                // Without trip dates, `tripDateRange` stays null, and then rows of types 14223231
                // and 142232 are skipped in the loop.
                if (tripOpts != null && tripOpts.tripDates != null) {
                    OffsetDateTime[] tripDates = tripOpts.tripDates;
                    tripDateRange = ScheduleViewModel.daysBetween(tripDates[0], tripDates[1]);
                }
                OffsetDateTime[] destDateRange = null;
                if (tripOpts != null && tripOpts.destinationDates != null) {
                    OffsetDateTime[] destinationDates = tripOpts.destinationDates;
                    destDateRange = ScheduleViewModel.daysBetween(destinationDates[0], destinationDates[1]);
                }
                // A single catch covers the row loop and everything after it, so any exception
                // skips the feedback, visit, promo and flight-pairing steps and sortAndLink. The
                // items built so far are still returned in the ScheduleRow, but vm.categories stays
                // empty.
                try (Cursor rows = com.bumptech.glide.e_2.t(db)) {
                    // Once the view model becomes inactive the loop stops, but the code after it
                    // still runs on the rows collected so far.
                    while (rows != null && rows.moveToNext()) {
                        if (!vm.active) {
                            break;
                        }
                        // Missing options count as not the main trip when the row type is
                        // resolved.
                        boolean isMainTrip = tripOpts != null && !tripOpts.isGuestTrip();
                        int typeResolved = TripItem.resolveType(isMainTrip, rows);
                        int relTripTypeId = com.bumptech.glide.g_2.H("ZTI_R_ZTRIPTYPEID", rows);
                        int relItemId = com.bumptech.glide.g_2.H("_id", rows);
                        // Each typed branch creates its item through `vm.createItem`, attaches one
                        // model built from the current cursor row, and adds it with
                        // `addItem(false, …)`. Only the final accommodation branch passes true.
                        if (typeResolved == 14165) {
                            TripItem cruise = vm.createItem(typeResolved, relTripTypeId, relItemId);
                            cruise.bindCruise(rows, ctx);
                            vm.addItem(false, items, cruise, cruise.getSortKey());
                        } else if (typeResolved == 14145) {
                            TripItem activitiesItem = vm.createItem(typeResolved, relTripTypeId, relItemId);
                            // Only the "activities" object of the row's JSON is used. When it is
                            // missing, the `DayItem` gets a null date range instead of parsed
                            // start and end dates.
                            JSONObject activities = TextHelper.toJson(com.bumptech.glide.g_2.F("ZTIACT_ZDATA", rows, ctx))
                                    .optJSONObject("activities");
                            OffsetDateTime[] activityDateRange;
                            if (activities == null) {
                                activityDateRange = null;
                            } else {
                                activityDateRange = v3.TripUtils.parseStartEndDates(activities);
                            }
                            activitiesItem.dayItem = new DayItem(rows, activityDateRange, ctx);
                            activitiesItem.activity = new ActivityItem(tripOpts, ctx, rows);
                            vm.addItem(false, items, activitiesItem, activitiesItem.getSortKey());
                        } else if (typeResolved == 14146) {
                            TripItem transfer = vm.createItem(typeResolved, relTripTypeId, relItemId);
                            transfer.mainScreenVisit = new VisitItem(rows, ctx);
                            vm.addItem(false, items, transfer, transfer.getSortKey());
                        } else if (TripItem.isFlightType(typeResolved)) {
                            TripItem flight = vm.createItem(typeResolved, relTripTypeId, relItemId);
                            TransportLeg leg = new TransportLeg(tripOpts, ctx, rows);
                            flight.transport = leg;
                            // The "verifly" ancillary is looked up once per view model and cached
                            // in `vm.tripCache`, and only for legs with check-in enabled. Its
                            // URL's "ap" query parameter becomes the check-in code, and the symbol
                            // and name are copied only when that code is non-blank.
                            if (leg.checkInEnabled) {
                                if (vm.tripCache == null) {
                                    vm.tripCache = AncillaryInfo.findByTypeForGroup("verifly", TripDatabase.getInstance(ctx));
                                }
                                Ancillary checkinRow = vm.tripCache;
                                if (checkinRow != null) {
                                    leg.checkInCode = (String) WebUtils.parseQueryParams(checkinRow.url).get("ap");
                                    if (!TextHelper.isBlank(leg.checkInCode)) {
                                        leg.checkInSymbol = checkinRow.symbol;
                                        leg.checkInName = checkinRow.name;
                                    }
                                }
                            }
                            vm.addItem(false, items, flight, flight.getSortKey());
                            // Only flights enter `tiById`, so the pairing pass below never sees
                            // other row types.
                            tiById.put(flight.getRelationId(), flight);
                        } else if (typeResolved == 41414) {
                            TripItem transport = vm.createItem(typeResolved, relTripTypeId, relItemId);
                            transport.transportItem = new TransportItem(rows, ctx);
                            vm.addItem(false, items, transport, transport.getSortKey());
                        } else if (typeResolved == 14155) {
                            TripItem train = vm.createItem(typeResolved, relTripTypeId, relItemId);
                            train.transferItem = new TrainItem(rows, ctx);
                            vm.addItem(false, items, train, train.getSortKey());
                        } else if (typeResolved == 14154) {
                            TripItem tours = vm.createItem(typeResolved, relTripTypeId, relItemId);
                            // The tours ancillary is cached the same way; a null lookup is passed
                            // to the CruiseItem as is.
                            if (vm.trip == null) {
                                vm.trip = AncillaryInfo.findByTypeForGroup("cruise_tours_activities", TripDatabase.getInstance(ctx));
                            }
                            Ancillary toursRow = vm.trip;
                            tours.cruiseItem = new app.guide.trip.CruiseItem(rows, toursRow, ctx);
                            vm.addItem(false, items, tours, tours.getSortKey());
                        } else if (typeResolved == 1415423) {
                            TripItem safetyItem = vm.createItem(typeResolved, relTripTypeId, relItemId);
                            SafetyInfoItem safetyInfo = new SafetyInfoItem(rows, dayPoisByPeriod, tripOpts, ctx);
                            safetyItem.safetyInfoItem = safetyInfo;
                            // The "safety_scores" ancillary is cached in `vm.cachedTrip` and
                            // shared with the accommodation branch. When it is missing, empty
                            // strings are used so the day never gets a null segment name or code.
                            if (safetyInfo.showSafetyScore) {
                                if (vm.cachedTrip == null) {
                                    vm.cachedTrip = AncillaryInfo.findByTypeForGroup("safety_scores", TripDatabase.getInstance(ctx));
                                }
                                Ancillary safetyRow = vm.cachedTrip;
                                if (safetyRow != null) {
                                    safetyInfo.safetyName = safetyRow.name;
                                    safetyInfo.safetySymbol = safetyRow.symbol;
                                } else {
                                    safetyInfo.safetyName = "";
                                    safetyInfo.safetySymbol = "";
                                }
                            }
                            // The row is bound (and sorted) as its destination day, whose safety button
                            // shows the score's symbol and name.
                            safetyItem.destinationCruiseItem = safetyInfo.day;
                            safetyInfo.day.segmentCode = safetyInfo.safetySymbol;
                            safetyInfo.day.segmentName = safetyInfo.safetyName;
                            // Safety rows and accommodation rows both set hasPlacedItems, which gates
                            // the feedback row after the loop.
                            vm.hasPlacedItems = true;
                            vm.addItem(false, items, safetyItem, safetyItem.getSortKey());
                        } else if (typeResolved == 14223231 || typeResolved == 142232) {
                            if (tripDateRange != null) {
                                vm.addCursorItems(rows, typeResolved, relTripTypeId, relItemId, tripOpts, items, tiByChildId, visitDays, dayPoisByPeriod, destDateRange);
                            }
                        } else if (tripOpts != null) {
                            // The accommodation ancillary is only offered when the row asks for it and the trip is not organized
                            boolean showAncillary = com.bumptech.glide.g_2.H("ZDS_SHOWANCILLARYACCO", rows) == 1
                                    && !Voyage.isOrganizedTrip(tripOpts.travelType);
                            // The item is created before the ancillary lookup, so it exists
                            // whether or not `showAncillary` holds; only the ancillary passed on
                            // is null then.
                            TripItem legItem = vm.createItem(typeResolved, relTripTypeId, relItemId);
                            Ancillary accommodationRow = null;
                            if (showAncillary) {
                                if (vm.baseTrip == null) {
                                    vm.baseTrip = AncillaryInfo.findByTypeForGroup("accommodation", TripDatabase.getInstance(ctx));
                                }
                                accommodationRow = vm.baseTrip;
                            }
                            AccommodationItem stay = new AccommodationItem(tripOpts, accommodationRow, rows, visitDays, vm.context, vm);
                            legItem.accommodation = stay;
                            // The same `safety_scores` cache as the safety branch fills the stay's
                            // name and symbol, which the day card below reuses.
                            if (stay.showSafetyScore) {
                                if (vm.cachedTrip == null) {
                                    vm.cachedTrip = AncillaryInfo.findByTypeForGroup("safety_scores", TripDatabase.getInstance(ctx));
                                }
                                Ancillary modelTripFormat = vm.cachedTrip;
                                if (modelTripFormat != null) {
                                    stay.safetyName = modelTripFormat.name;
                                    stay.safetySymbol = modelTripFormat.symbol;
                                } else {
                                    stay.safetyName = "";
                                    stay.safetySymbol = "";
                                }
                            }
                            // A destination of a trip of any other travel type (148148) is bound as its day
                            // (FensaRiaAdapter's destination card), with the safety score found above.
                            if (typeResolved == 148148) {
                                legItem.genericItem = new app.guide.trip.TripDay(tripOpts, accommodationRow, rows, visitDays, vm.context, vm);
                                legItem.genericItem.segmentCode = stay.safetySymbol;
                                legItem.genericItem.segmentName = stay.safetyName;
                            }
                            vm.hasPlacedItems = true;
                            // This is the only branch that adds with the first argument true.
                            vm.addItem(true, items, legItem, legItem.getSortKey());
                        }
                    }
                    // The feedback row needs at least one safety or accommodation row (hasPlacedItems).
                    // It is appended after all database rows and before the visit rows.
                    if (tripOpts != null && tripOpts.showFeedback && vm.hasPlacedItems) {
                        TripItem rateihsItem = new TripItem(-801, 1433239, 1433239, -801);
                        rateihsItem.attachments = new InputDataBuilder(ctx, tripOpts.feedbackId, tripOpts.feedbackUrl);
                        items.add(rateihsItem);
                        rateCoreApp = false;
                    }
                    if (tripOpts != null && tripOpts.showVisits) {
                        // The visit summaries are turned into placeholders with both date ranges,
                        // either of which may be null at this point.
                        vm.addReservationPlaceholders(TripUtils.getVisitSummaries(db), tripOpts, tripDateRange, destDateRange, items);
                    }
                    if (tripOpts != null) {
                        // vm.hasGroups was cleared at the start of this case, so a true value
                        // here can only come from the vm calls above.
                        tripOpts.footerEnabled = vm.hasGroups;
                    }
                    if (promoRow != null) {
                        // For example, with `showPromoRow` set, no rating row, no feedback row and
                        // no groups, the promo row is dropped. A rating row alone is enough to
                        // keep it.
                        if (vm.hasGroups || !rateCoreApp) {
                            items.add(promoRow);
                        }
                    }
                    // Marks linked flights that depart on the same day
                    for (int idx = 0; idx < tiById.size(); idx++) {
                        TripItem anchor = tiById.valueAt(idx);
                        TransportLeg anchorInfo = anchor.transport;
                        if (anchorInfo.info.connected && anchorInfo.linkedId > 0) {
                            TripItem paired = tiById.get(anchor.getLinkedRelationId());
                            boolean sameDay = false;
                            if (paired != null) {
                                OffsetDateTime departure = anchorInfo.departureTime;
                                OffsetDateTime pairedDeparture = paired.transport.departureTime;
                                sameDay = departure != null && pairedDeparture != null
                                        && departure.toLocalDate().isEqual(pairedDeparture.toLocalDate());
                            }
                            anchorInfo.sameDayAsLinked = sameDay;
                        }
                    }
                    // sortAndLink writes the final rows into groups, which is vm.categories.
                    ScheduleViewModel.sortAndLink(items, tiById, tripOpts, groups);
                } catch (Exception ignored) {
                }
                // Returned even after an exception or early break, carrying the items built so
                // far, the options (possibly null) and the status row.
                return new ScheduleRow(argument, items, tripOpts, statusRow);
            }

            // =====================================================================
            // Case 1 — Load the destination data of a trip item
            // =====================================================================
            case 1: {
                // The trip item id is concatenated into the WHERE clause as an integer.
                int tripItemRowId = argument;
                FensaRiaActivity activity = (FensaRiaActivity) target;
                final DatabaseAccessor db = TripDatabase.getInstance(activity.getApplicationContext());
                String htmlTemplate = null;
                String whereClause = " WHERE  ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_RELATION.ZTRIPITEMID =" + tripItemRowId;
                String destinationJoin = DatabaseAccessor.joinTripRoleRelation(ItemType.DESTINATION);
                String selectSql = "SELECT ZTI_DESTINATION.ZDATA as ZTIDES_ZDATA"
                        + " FROM  " + "ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                        + destinationJoin + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID "
                        + whereClause;
                try (Cursor rows = db.rawQuery(selectSql, null)) {
                    if (rows != null && rows.moveToFirst()) {
                        // Column 0 is read raw first. Only a value longer than two characters is
                        // then passed to `g_2.F`, so short placeholders give a null template.
                        String dataCol = rows.getString(0);
                        if (dataCol != null && dataCol.length() > 2) {
                            htmlTemplate = com.bumptech.glide.g_2.F("ZTIDES_ZDATA", rows, db.context);
                        }
                    }
                } catch (Throwable ignored) {
                    htmlTemplate = null;
                }
                // Null when there is no row, the data is too short, or the query fails. `onResult`
                // shows nothing for null or blank text.
                return htmlTemplate;
            }

            // =====================================================================
            // Case 2 — Update the day number of a visit
            // =====================================================================
            case 2: {
                VisitOrderSwitchDialog dialog = (VisitOrderSwitchDialog) target;
                Trip trip = dialog.tripOrder;
                // The new day number comes from `argument`. The visit is identified by the dialog
                // trip's primary key, share id and main flag, and `onResult` refreshes the
                // activity's model afterwards.
                Trip.updateDayNumber(argument, trip.primaryKey, trip.shareId, trip.isMain, TripDatabase.getInstance(dialog.getContext()));
                return null;
            }

            // =====================================================================
            // Case 3 — Create and save the main journal
            // =====================================================================
            case 3: {
                DatabaseAccessor journalDb = TripDatabase.getInstance(((JournalMainFragment) target).getContext());
                // A fresh main journal is built from the database's context, and a failed save is
                // ignored, so `onResult` still runs the chosen journal action.
                TripJournal newJournal = TripJournal.newMainJournal(journalDb.context);
                try {
                    TripJournal.saveJournal(newJournal, journalDb);
                } catch (Throwable ignored) { }
                return null;
            }

            // =====================================================================
            // Case 4 — Load the destinations of the trip and their map points
            // =====================================================================
            case 4: {
                DayItemBuilder builder = (DayItemBuilder) target;
                ArrayList destinations = new ArrayList<>();
                ArrayList<LatLng> mapPoints = new ArrayList<>();
                TripDatabase db = TripDatabase.getInstance(builder.appContext);
                String langCode = UserPrefs.getLanguageCode(db.context);
                // A positive value restricts the query to that cruise id and sends matching stops
                // through `addCruiseStop`. Zero or less loads all destinations of the main trip
                // role through `addStop`.
                int cruiseTripType = argument;

                String[] ocTripMetaCols = {"ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE",
                        "ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE",
                        "ZTI_TRIPROLE_RELATION.ZTRIPROLEID as ZTI_T_ROLE_ZTRIPROLEID",
                        "zvoyage.zidmtrip as ZVOYAGE_ZIDMTRIP", "zvoyage.ZMAINTRIP as ZDS_ZMAINTRIP",
                        "ZTI_TRIPROLE_RELATION.ZTRAVELTYPE as ZVOYAGE_ZTRAVELTYPE"};
                String[] ocDestCols = {"ZTI_DESTINATION.ZID as ZTIDES_ZID",
                        "ZTI_DESTINATION.ZCRUISEID as ZTIDES_ZCRUISEID",
                        "ZTI_DESTINATION.ZNAME as ZTIDES_ZNAME",
                        "ZTI_DESTINATION.ZSTARTTIME as ZTIDES_ZSTARTTIME",
                        "ZTI_DESTINATION.ZENDTIME as ZTIDES_ZENDTIME",
                        "ZTI_DESTINATION.ZPICTUREURI as ZTIDES_ZPICTUREURI",
                        "ZTI_DESTINATION.ZGUIDENAME as ZTIDES_ZGUIDENAME",
                        "ZTI_DESTINATION.ZGUIDEID as ZTIDES_ZGUIDEID",
                        "ZTI_DESTINATION.ZGUIDESKU as ZTIDES_ZGUIDESKU"};
                String[] ocLocationCols = {"ZTI_DESTINATION.ZSTARTDATE as ZTIDES_ZSTARTDATE",
                        "ZTI_DESTINATION.ZENDDATE as ZTIDES_ZENDDATE",
                        "ZTI_DESTINATION.ZDAYDESTINATION as ZTIDES_ZDAYDESTINATION",
                        "ZTI_DESTINATION.ZDAYNUMBER as ZTIDES_ZDAYNUMBER",
                        "ZTI_DESTINATION.ZLONGITUDE as ZTIDES_ZLONGITUDE",
                        "ZTI_DESTINATION.ZLATITUDE as ZTIDES_ZLATITUDE",
                        " coalesce(DESTINATIONTRANSLATION.zname, ZTI_DESTINATION.zname)    as ZDS_ZNAME",
                        TripUtils.buildFirstPoiSubquery(langCode) + " as ZFIRSTVISITINFO"};
                // The four column groups are joined into one select list by
                // `PoiSqlQueries.joinAllColumns`.
                String[][] ocColumnGroups = {DestinationSyncBase.relationProjection, ocTripMetaCols, ocDestCols, ocLocationCols};
                ItemType destinationType = ItemType.DESTINATION;

                // The query joins destinations to the main trip role. A translation in the user's
                // language overrides the name through `coalesce`. It keeps only latitudes in [-90,
                // 90] and longitudes in [-180, 180], ordered by day destination, start date and
                // relation key.
                String ocSelectClause = new StringBuilder(" select ")
                        .append(PoiSqlQueries.joinAllColumns(ocColumnGroups))
                        .append(" FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID ")
                        .append(DatabaseAccessor.joinTripRoleRelation(destinationType))
                        .append(" left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  LEFT JOIN ztrip ON ztrip.zidshare>-1 and ztrip.zidshare=zvoyage.ZMAINTRIP ")
                        .append(" LEFT JOIN ZTRANSLATION DESTINATIONTRANSLATION ON DESTINATIONTRANSLATION.ZMODELTYPE='Destination'  AND DESTINATIONTRANSLATION.zlanguage="
                                + DatabaseAccessor.quote(langCode) + " AND ZTI_RELATION.ZTRIPTYPEID=" + destinationType.getId()
                                + " AND DESTINATIONTRANSLATION.zmodelid=ZTI_RELATION.ZTRIPITEMID ")
                        .append(" where   ZTI_TRIPROLE_RELATION.zismain=1 ")
                        .append(cruiseTripType > 0
                                ? android.support.v4.media.a_2.k(cruiseTripType, " and ZTI_DESTINATION.ZCRUISEID=") : "")
                        .append(" and (  ZTI_DESTINATION.zlatitude between -90 and 90 ) AND ( ZTI_DESTINATION.zlongitude between -180 and 180 )  ORDER BY  ZTI_DESTINATION.ZDAYDESTINATION ASC, ZTI_DESTINATION.ZSTARTDATE ASC, ZTI_RELATION.Z_PK ASC ")
                        .toString();

                OffsetDateTime firstVisitDate = null;
                try (Cursor ocRows = db.rawQuery(ocSelectClause, null)) {
                    DiskBitmapCache ocPair = null;
                    // Without cruise or trip details the task returns early with an empty
                    // destination list and an empty point list, and the rows cursor is closed by
                    // the outer try.
                    try (Cursor ocCruiseDates = VoyageDao.queryCruiseStartDates(cruiseTripType, db)) {
                        if (ocCruiseDates != null && ocCruiseDates.moveToFirst()) {
                            ocPair = VoyageDao.readTripDetails(ocCruiseDates);
                        }
                    } catch (Throwable ignored) {
                        ocPair = null;
                    }
                    if (ocPair == null) {
                        return new PairedListHolder(destinations, new ArrayList<>());
                    }
                    SparseArray ocDayPois = TripUtils.getDayPoisByDay(db);
                    // By the casts here, the detail object's `connection` holds the two voyage
                    // dates, `pending` the cruise dates, and `connectionState` the trip id handed
                    // to the stop builders.
                    OffsetDateTime[] ocVoyageDates = (OffsetDateTime[]) ocPair.connection;
                    OffsetDateTime[] ocCruiseDateRange = null;
                    if (ocVoyageDates != null) {
                        ocCruiseDateRange = ScheduleViewModel.daysBetween(ocVoyageDates[0], ocVoyageDates[1]);
                    }
                    ArrayList ocItems = new ArrayList<>();
                    ArrayList ocCountedDestinationsByPoi = new ArrayList<>();
                    int tripId = ocPair.connectionState;
                    OffsetDateTime[] cruiseDates = (OffsetDateTime[]) ocPair.pending;
                    // The first visit date is taken only when exactly two cruise dates are
                    // present; otherwise `addStop` receives null.
                    if (cruiseDates != null && cruiseDates.length == 2) {
                        firstVisitDate = cruiseDates[0];
                    }
                    // The value is threaded through the loop: each stop call returns the value
                    // passed to the next one, starting from 8888.
                    int flag = 8888;
                    while (ocRows != null) {
                        // The loop ends at the last row or as soon as the builder is no longer
                        // active, keeping whatever was collected.
                        if (!ocRows.moveToNext() || !builder.active) {
                            break;
                        }
                        int ocCruiseId = com.bumptech.glide.g_2.H("ZTIDES_ZCRUISEID", ocRows);
                        double ocLat = com.bumptech.glide.g_2.E("ZTIDES_ZLATITUDE", ocRows);
                        double ocLon = com.bumptech.glide.g_2.E("ZTIDES_ZLONGITUDE", ocRows);
                        // Only coordinates passing `isValidCoordinate` go onto the map, through
                        // `addPointIfDistinct` on the shared list.
                        if (GeoUtils.isValidCoordinate(ocLat, ocLon)) {
                            DayItemBuilder.addPointIfDistinct(new LatLng(ocLat, ocLon), mapPoints);
                        }
                        if (cruiseTripType > 0 && ocCruiseId > 0) {
                            flag = builder.addCruiseStop(flag, ocLat, ocLon, tripId, ocPair, destinations, ocDayPois, ocCruiseDateRange, ocItems, ocCountedDestinationsByPoi, ocRows);
                        } else {
                            flag = builder.addStop(flag, ocLat, ocLon, tripId, ocPair, destinations, ocDayPois, ocCruiseDateRange, ocItems, ocCountedDestinationsByPoi, cruiseTripType > 0, firstVisitDate, ocRows);
                        }
                    }
                }

                ArrayList ocFinalPoints = new ArrayList<>();
                // The map points keep their insertion order and are wrapped one by one as
                // `GeoCoordinate`.
                for (int i = 0; i < mapPoints.size(); i++) {
                    LatLng coord = mapPoints.get(i);
                    ocFinalPoints.add(new GeoCoordinate(coord));
                }
                // Only the destinations are sorted, with comparator mode 17. The points keep their
                // query order.
                destinations.sort(new SortComparator(17));
                return new PairedListHolder(destinations, ocFinalPoints);
            }

            // =====================================================================
            // Case 5 — Validate the selected trip dates and save them
            // =====================================================================
            case 5: {
                // The dates are checked in order: no selection, end before start, less than half a
                // day apart, then outside the main trip range. The first failure disables the
                // holder and sets its message, and the save happens only when no check failed.
                MyItineraryFragment timingHolder = (MyItineraryFragment) target;
                ItineraryHolder timingRow = new ItineraryHolder();
                timingRow.enabled = true;
                DateSelection selection = timingHolder.dateSelection;
                if (selection == null) {
                    timingRow.enabled = false;
                    timingRow.label = timingHolder.getString(R.string.Your_departure_date_must_be_after_your_arrival_date);
                } else {
                    OffsetDateTime ocStart = selection.start;
                    OffsetDateTime ocEnd = selection.end;
                    if (ocEnd.isBefore(ocStart)) {
                        timingRow.enabled = false;
                        timingRow.label = timingHolder.getString(R.string.Your_departure_date_must_be_after_your_arrival_date);
                    } else if (app.dispatch3.AppUtils.daysBetween(ocStart, ocEnd) < 0.5) {
                        timingRow.enabled = false;
                        timingRow.label = timingHolder.getString(R.string.Your_trip_starts_and_ends_the_same_day_tow_points__invalid_arrival_and_departure_start_periods);
                    } else {
                        // When no main trip dates are stored, the range check is skipped and the
                        // selection counts as valid.
                        LocalDateTime[] ocMainRange = VoyageDao.loadMainTripDates(TripDatabase.getInstance(timingHolder.getContext()));
                        if (ocMainRange != null) {
                            LocalDateTime mainStart = app.dispatch3.AppUtils.truncateLocalToDay(ocMainRange[0]);
                            LocalDateTime mainEnd = app.dispatch3.AppUtils.truncateLocalToDay(ocMainRange[1]);
                            OffsetDateTime truncStart = app.dispatch3.AppUtils.truncateToDay(ocStart);
                            OffsetDateTime truncEnd = app.dispatch3.AppUtils.truncateToDay(ocEnd);
                            // With both sides cut to the day, this is true when the start is
                            // before the main start, the start is after the main end, or the end
                            // is after the main end. For main dates of the 10th to the 20th, a
                            // selection of the 12th to the 22nd fails on the end.
                            if (!truncStart.toLocalDateTime().isAfter(mainStart)
                                    && !truncStart.toLocalDateTime().isEqual(mainStart)
                                    || !truncStart.toLocalDateTime().isBefore(mainEnd)
                                    && !truncStart.toLocalDateTime().isEqual(mainEnd)
                                    || !truncEnd.toLocalDateTime().isBefore(mainEnd)
                                    && !truncEnd.toLocalDateTime().isEqual(mainEnd)) {
                                GroupInfo mainTrip = TravelGroup.loadCurrentGroup(timingHolder.getDatabase());
                                // A missing group gives an empty trip name in the message, which
                                // is filled with the name and the two main dates in medium format.
                                String tripName = mainTrip != null ? mainTrip.name : "";
                                timingRow.enabled = false;
                                Object[] fmtArgs = new Object[3];
                                fmtArgs[0] = tripName;
                                DateTimeFormatter mediumFormat = TextHelper.getMediumDateFormatter(timingHolder.getContext());
                                fmtArgs[1] = mediumFormat.format(mainStart);
                                fmtArgs[2] = mediumFormat.format(mainEnd);
                                timingRow.label = timingHolder.getString(
                                        R.string.Please_select_dates_within_the_dates_assigned_by_STRING_tow_points__STRING_to_STRING,
                                        fmtArgs);
                            }
                        }
                    }
                }
                // The dates are saved only when valid and a selection is present. `Trip.current`
                // is replaced by what `Trip.save` returns.
                if (timingRow.enabled) {
                    DateSelection savedSelection = timingHolder.dateSelection;
                    if (savedSelection != null) {
                        Trip saveTrip = timingHolder.presenter;
                        saveTrip.startDate = savedSelection.start;
                        saveTrip.endDate = savedSelection.end;
                        Trip.current = Trip.save(saveTrip, true, true, timingHolder.getDatabase());
                    }
                }
                return timingRow;
            }

            // =====================================================================
            // Case 6 — Load the safety info and user summaries of the POI
            // =====================================================================
            case 6: {
                AccommodationPoiFragment f = (AccommodationPoiFragment) target;
                TripDatabase db = TripDatabase.getInstance(f.getContext());
                String.valueOf(argument);
                PointOfInterest2 poi = f.poi;
                // Loads only for a POI with `tripId` of at least 1 on an available fragment. It
                // publishes the safety score (117) and the user summaries (1212), and returns TRUE
                // so that `onResult` starts the follow-up task.
                if (poi != null && poi.tripId >= 1 && !f.isUnavailable()) {
                    if (f.isUnavailable()) {
                        return Boolean.FALSE;
                    }
                    SKCoordinate location = f.poi;
                    publishProgress(117, MapDataUtilsKt.findNearestSafetyScore(location.b, location.a, db));
                    publishProgress(1212, TripUtils.getUserPoiSummaries(f.poi.shareId, db));
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }

            // =====================================================================
            // Case 7 — Load the POI details
            // =====================================================================
            case 7:
                return loadPoiDetails();

            // =====================================================================
            // Case 8 — Load the guide POI details
            // =====================================================================
            case 8:
                return loadGuidePoiDetails();

            // =====================================================================
            // Case 9 — Set the privacy of the main journal
            // =====================================================================
            case 9: {
                TripDatabase pubDb = ((PublishJournalFragment) target).getDatabase();
                // The privacy value in `argument` is applied to the main journal, and the call's
                // result is returned. `onResult` has no branch for types 9 and 10.
                return TripJournal.setMainPrivacy(argument, pubDb);
            }

            // =====================================================================
            // Case 10 — Set the privacy of the main journal
            // =====================================================================
            case 10: {
                TripDatabase settingsDb = ((JournalSettingsFragment) target).getDatabase();
                return TripJournal.setMainPrivacy(argument, settingsDb);
            }

            // =====================================================================
            // Cases 11 to 13 — Same lookup for the different map fragments
            // =====================================================================
            case 11: {
                // Types 11 to 13 differ only in the fragment class cast to reach a context. Each
                // returns null, and `onResult` then clears that fragment's loading indicator.
                TripDatabase db = TripDatabase.getInstance(((BasePoiMapFragment) target).getContext());
                k_2.y(argument, db);
                return null;
            }

            case 12: {
                TripDatabase db = TripDatabase.getInstance(((TravelSafetyMapFragment) target).getContext());
                k_2.y(argument, db);
                return null;
            }

            case 13: {
                TripDatabase db = TripDatabase.getInstance(((BaseSkMapFragment) target).getContext());
                k_2.y(argument, db);
                return null;
            }

            // =====================================================================
            // Case 14 — Check whether the picture has a copyright text
            // =====================================================================
            case 14: {
                TripDatabase db = ((PoiAlbumFragment) target).getDatabase();
                return !TextHelper.isBlank(PictureRecord.buildCopyrightText(argument, db));
            }

            // =====================================================================
            // Case 15 — Prepare the cache and load the current trip
            // =====================================================================
            case 15: {
                Context liveDataContext = ((RefreshableLiveData) target).appContext;
                com.bumptech.glide.e_2.x(argument, liveDataContext);
                // The current trip is read with false as the first flag, and `onResult` posts it
                // into the same live data, possibly as null.
                return Trip.getCurrent(false, TripDatabase.getInstance(liveDataContext));
            }

            // =====================================================================
            // Case 16 — Load the POI balloon
            // =====================================================================
            case 16: {
                TripDatabase db = ((ExplorerMapFragment2) target).getDatabase();
                // The POI is loaded with false as the last flag; `onResult` binds it only to a
                // fragment that is still available.
                return CameraHelper.loadPoi(argument, db, false);
            }

            // =====================================================================
            // Case 17 — Update the day number of a visit from the map
            // =====================================================================
            case 17: {
                ItineraryMapActivity mapActivity = (ItineraryMapActivity) target;
                Trip trip = mapActivity.mapDelegate;
                // The same update as type 2, taking the trip from the map activity's delegate and
                // using the activity's own database.
                Trip.updateDayNumber(argument, trip.primaryKey, trip.shareId, trip.isMain, mapActivity.getDb());
                return null;
            }

            // =====================================================================
            // Other types — Remove the POI from the current itinerary
            // =====================================================================
            default: {
                Class<RefreshViewModelFactory> modelClass = RefreshViewModelFactory.class;
                Fragment poiFragment = (PoiFragment) target;
                // The latest trip is taken from the activity-scoped refresh model's live data.
                // Without live data or a value the task returns FALSE, otherwise the POI is
                // removed from that trip's current day and period.
                LiveData addedLd = ((RefreshViewModelFactory) TripHelper.obtainViewModel(modelClass, poiFragment.getActivity())).liveData;
                Trip latest;
                if (addedLd != null) {
                    latest = (Trip) ((RefreshableLiveData) addedLd).getValue();
                } else {
                    latest = null;
                }
                if (latest == null) {
                    return Boolean.FALSE;
                }
                return TimeHelper.removeFromItinerary(argument, latest.primaryKey, latest.currentDayNumber, latest.currentPeriod,
                        TripDatabase.getInstance(poiFragment.getContext()));
            }
        }
    }

    /** Processes the task result on the UI thread. */
    @Override
    public void onResult(Object data) {
        // The clicked view id, button id or other per-type value, read again here to choose the
        // follow-up action.
        int targetId = argument;
        Object target = this.target;
        switch (taskType) {
            // =================================================================
            // Case 0 — Schedule rows loaded — apply to ViewModel
            // =================================================================
            case 0: {
                ((ScheduleViewModel) target).applyRow((ScheduleRow) data);
                return;
            }

            // =================================================================
            // Case 1 — Destination data loaded — show as dialog
            // =================================================================
            case 1: {
                String htmlText = (String) data;
                FensaRiaActivity deActivity = (FensaRiaActivity) target;
                // The dialog is shown only for a live activity and non-blank HTML. The base URL
                // points at the guide graphics directory, so relative resources in the HTML
                // resolve against it.
                if (!TripHelper.isFragmentActivityUnavailable(deActivity)
                        && !TextHelper.isBlank(htmlText)) {
                    BaseWebDialog.showWebDialogWithHeader(
                            "",
                            htmlText,
                            "file://" + GuidePaths.getInstance(deActivity.getApplicationContext()).getGraphicsDir(),
                            false,
                            deActivity.getSupportFragmentManager());
                }
                return;
            }

            // =================================================================
            // Case 2 — Day number updated
            // =================================================================
            case 2: {
                VisitOrderSwitchDialog orderDialog = (VisitOrderSwitchDialog) target;
                if (!TripHelper.isFragmentUnavailable(orderDialog)) {
                    RefreshViewModelFactory.refreshActivityModel(orderDialog.getActivity());
                }
                return;
            }

            // =================================================================
            // Case 3 — Journal saved, run the chosen journal action
            // =================================================================
            case 3: {
                JournalMainFragment journalFrag = (JournalMainFragment) target;
                // The action is matched on the title view, the layout or the string id: camera,
                // album picker, note editor or check-in dialog in that order. Any other id does
                // nothing.
                if (targetId != R.id.fabTakePhotoTitleTV && targetId != R.id.fabTakePhotoLL
                        && targetId != R.string.Take_a_picture) {
                    if (targetId != R.id.fabFromAlbumTitleTV && targetId != R.id.fabFromAlbumLL
                            && targetId != R.string.Import_a_picture) {
                        if (targetId != R.id.fabWriteNoteTitleTV && targetId != R.id.fabWriteNoteLL
                                && targetId != R.string.Write_a_note) {
                            if (targetId == R.id.fabCheckInTitleTV || targetId == R.id.fabCheckInLL
                                    || targetId == R.string.Check_In) {
                                FragmentManager fragmentManager = journalFrag.getChildFragmentManager();
                                NortaRiaDialog spm = new NortaRiaDialog();
                                spm.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                                // The check-in dialog gets an empty argument bundle and the
                                // translucent alert style, and is tagged with its class name.
                                spm.setArguments(new Bundle());
                                spm.show(fragmentManager, NortaRiaDialog.class.toString());
                            }
                        } else {
                            JournalNoteDialog.showEditor(journalFrag.getChildFragmentManager(), null);
                        }
                    } else {
                        CameraHelper.launchPhotoPicker(journalFrag.registration);
                    }
                } else {
                    AlbumHelper.launchCamera(journalFrag.dialogHelper, journalFrag);
                }
                return;
            }

            // =================================================================
            // Case 4 — Paired list loaded — apply to DayItemBuilder
            // =================================================================
            case 4: {
                PairedListHolder pairedList = (PairedListHolder) data;
                ((DayItemBuilder) target).applyPairedList(pairedList);
                return;
            }

            // =================================================================
            // Case 5 — Dates checked, open the next screen or show the error
            // =================================================================
            case 5: {
                ItineraryHolder timingHandler = (ItineraryHolder) data;
                MyItineraryFragment timingFrag = (MyItineraryFragment) target;
                // Nothing runs for an unavailable fragment, not even re-enabling the buttons.
                // Otherwise the finally block re-enables both buttons that `onPrepare` disabled,
                // even if the navigation throws.
                if (!TripHelper.isFragmentUnavailable(timingFrag)) {
                    try {
                        if (timingHandler != null) {
                            if (timingHandler.enabled) {
                                // A valid selection with 2350011 opens the itinerary, and 2350010
                                // launches the genius screen through the fragment's result
                                // launcher. Other ids do nothing.
                                if (targetId == 2350011) {
                                    AppUtils.openItinerary(timingFrag.getActivity(), true);
                                } else if (targetId == 2350010) {
                                    ActivityResultLauncherHolder launcher = timingFrag.launcher;
                                    Context context = timingFrag.getContext();
                                    int onlyCurrentDay = ItineraryGeniusActivity.DEFAULT_VALUE;
                                    TripHelper.launchIntentWithCallback(new Intent(context, ItineraryGeniusActivity.class), launcher);
                                }
                            } else {
                                com.bumptech.glide.d_2.W(timingHandler.label, timingFrag.getActivity());
                            }
                        }
                    } finally {
                        View genius = timingFrag.geniusButton;
                        if (genius != null) {
                            genius.setEnabled(true);
                        }
                        View manual = timingFrag.manualButton;
                        if (manual != null) {
                            manual.setEnabled(true);
                        }
                    }
                }
                return;
            }

            // =================================================================
            // Case 6 — Safety info loaded, start the follow-up task
            // =================================================================
            case 6: {
                Boolean overlayVisible = (Boolean) data;
                PoiDetailBaseFragment fragment = (AccommodationPoiFragment) target;
                // Only a TRUE result on an available fragment refreshes the address and replaces
                // the pending task with `GuideTask` 16 through `TaskExecutor.replaceFetch`.
                if (!fragment.isUnavailable() && overlayVisible != null && overlayVisible) {
                    fragment.updateAddressVisibility();
                    fragment.pendingTask = TaskExecutor.replaceFetch(
                            new GuideTask(fragment, 16), fragment.pendingTask);
                }
                return;
            }

            // =================================================================
            // Case 7 — POI details loaded, now load the opening hours
            // =================================================================
            case 7: {
                Boolean boatLoaded = (Boolean) data;
                PoiDetailFragment fragment_7 = (PoiDetailFragment) target;
                if (!fragment_7.isUnavailable() && boatLoaded != null && boatLoaded) {
                    fragment_7.updateAddressVisibility();
                    // The hours loader gets the same `argument` value, and it replaces any pending
                    // task of the fragment.
                    fragment_7.pendingTask = TaskExecutor.replaceFetch(new PoiHoursLoader(fragment_7, targetId), fragment_7.pendingTask);
                }
                return;
            }

            // =================================================================
            // Case 8 — Guide POI details loaded, now load the status
            // =================================================================
            case 8: {
                Boolean cruiseLoaded = (Boolean) data;
                GuidePoiFragment fragment_8 = (GuidePoiFragment) target;
                if (!fragment_8.isUnavailable() && cruiseLoaded != null && cruiseLoaded) {
                    fragment_8.updateAddressVisibility();
                    // Mirrors type 7, but starts a `StatusLoadTask` for the guide fragment.
                    fragment_8.pendingTask = TaskExecutor.replaceFetch(new StatusLoadTask(fragment_8, targetId), fragment_8.pendingTask);
                }
                return;
            }

            // =================================================================
            // Cases 11 to 13 — Hide the loading state of the map fragment
            // =================================================================
            case 11: {
                ((BasePoiMapFragment) target).setLoading(false);
                return;
            }

            case 12: {
                ((TravelSafetyMapFragment) target).setLoading(false);
                return;
            }

            case 13: {
                ((BaseSkMapFragment) target).setProgressVisible(false);
                return;
            }

            // =================================================================
            // Case 14 — Show or hide the album button
            // =================================================================
            case 14: {
                Boolean visible = (Boolean) data;
                PoiAlbumFragment rateIt = (PoiAlbumFragment) target;
                if (!TripHelper.isFragmentUnavailable(rateIt)) {
                    ConversationListBinding rvAdapter = rateIt.binding;
                    if (rvAdapter != null) {
                        SquareIconTextView vista = (SquareIconTextView) rvAdapter.addButton;
                        // A TRUE result shows the add button; anything else hides it with GONE, so
                        // it takes no layout space.
                        int visibility = TextHelper.isTrue(visible) ? View.VISIBLE : View.GONE;
                        vista.setVisibility(visibility);
                    }
                }
                return;
            }

            // =================================================================
            // Case 15 — Current trip loaded
            // =================================================================
            case 15: {
                ((RefreshableLiveData) target).setValue((Trip) data);
                return;
            }

            // =================================================================
            // Case 16 — POI balloon loaded
            // =================================================================
            case 16: {
                PointOfInterest balloon = (PointOfInterest) data;
                AbstractGoogleMapFragment fragment_2 = (ExplorerMapFragment2) target;
                if (!TripHelper.isFragmentUnavailable(fragment_2)) {
                    fragment_2.bindBalloon(balloon);
                }
                return;
            }

            // =================================================================
            // Case 17 — Day number updated from the map
            // =================================================================
            case 17: {
                ItineraryMapActivity mapActivity = (ItineraryMapActivity) target;
                // The map is refreshed only while the activity is not finishing.
                if (!mapActivity.isFinishing()) {
                    mapActivity.mapController.refresh();
                }
                return;
            }

            // =================================================================
            // Case 18 — POI removed from the itinerary — show toast
            // =================================================================
            case 18: {
                Fragment removeHandler = (PoiFragment) target;
                if (!TripHelper.isFragmentUnavailable(removeHandler)) {
                    // The toast and the model refresh run only for an available fragment, through
                    // the same refresh call as type 2.
                    AccessibilityActionArgs.showToast(R.string.Removed_from_your_itinerary, removeHandler.getActivity(), 0);
                    RefreshViewModelFactory.refreshActivityModel(removeHandler.getActivity());
                }
                return;
            }

            // Types 9 and 10 and any unlisted value end here with no UI work.
            default:
                return;
        }
    }

    /** Handles progress updates during execution. */
    @Override
    public void onProgress(Object... data) {
        // Only types 6, 7 and 8 publish progress. The whole payload array, whose first element is
        // the code such as 117 or 1212, goes to each fragment's own handler.
        switch (taskType) {
            case 6:
                ((AccommodationPoiFragment) target).handleEventPayload(data);
                return;
            case 7:
                PoiDetailFragment.dispatchUpdate((PoiDetailFragment) target, data);
                return;
            case 8:
                GuidePoiFragment.applyUpdate((GuidePoiFragment) target, data);
                return;
            default:
                return;
        }
    }

    /** Prepares the UI for task execution. */
    @Override
    public void onPrepare() {
        // Before the date check runs, both buttons are disabled so neither can be pressed again
        // meanwhile. Type 5 in `onResult` re-enables them.
        if (taskType == 5) {
            MyItineraryFragment fragment = (MyItineraryFragment) target;
            View genius = fragment.geniusButton;
            if (genius != null) {
                genius.setEnabled(false);
            }
            View manual = fragment.manualButton;
            if (manual != null) {
                manual.setEnabled(false);
            }
        }
    }
}
