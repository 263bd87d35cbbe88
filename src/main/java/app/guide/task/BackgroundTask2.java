/*
 * Runs one of many database, network or geofence jobs, chosen by the kind field, and then delivers
 * that job's result to a screen, dialog, loader or view model. runInBackground does the work for a
 * kind and returns a value, and onResult casts the result to the type the same kind's branch
 * produced and applies it. onStart runs a setup step for kind 1 only. The four fields are the only
 * shared state, and arg is the one field that changes. Kind 1 writes a found place id into arg in
 * runInBackground, and onResult reads it, so the two must run in that order on the same instance.
 */
package app.guide.task;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.globus.avalon.guides.R;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.receiver.GeofenceBroadcastReceiver;
import com.velbevik.view.account.login.BranchLoginFragment;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.fragment.article.search.TitleArticleFragment;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.map.gps.WaitingGPSFragment;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.view.poi.picture.PoiAlbumFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.zentatec.ngx.SKCoordinate;

import accessibility.AccessibilityActionArgs;
import app.network.ApiResponse;
import render.MultiTaskCallback;
import app.map.util.CameraHelper;
import app.util3.CommonUtils;
import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.TripDatabase;
import app.waiting.ui.WaitingDialog;
import app.document.model.DocumentItem;
import app.document2.Document2;
import events.EventBus;
import app.expense4.Expense;
import app.expense4.ExpenseField;
import app.expense4.ExpenseSync;
import appviewmodel.AppViewModel;
import appviewmodel.ItemHolder;
import app.trip.model2.UserTipFilter;
import trip.visit.VisitItem;
import app.location2.LocationLoader;
import itinerary.viewmodel.DayViewModelProvider;
import data.live.GatedMutableLiveData;
import location.MapMarker;
import app.model.TripIO;
import static v3.TripUtils.maybeShowNotifications;
import app.parcel.BackgroundTask;
import app.travel.model.DayPeriod;
import app.poi2.AncillaryInfo;
import app.poi2.ArticleDescription;
import app.poi2.GeoNotification;
import app.poi2.PictureRecord;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.poi2.TalbeVo;
import app.poi2.VisitEntry;
import location.data.LocationRecord;
import app.prefs.UserPrefs;
import app.proto.TripUtils;
import map.poi2.RegionBounds;
import app.remote.TravelApi;
import app.util3.AppSettings;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.tags.TripTag;
import androidx.work.ListenableWorker;
import app.util3.AnalyticsLogger;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.viewmodel18.ContextViewModel;
import app.viewmodel18.MainViewModelFactory;
import app.viewmodel19.AppContextViewModel;
import app.viewmodel19.ItemBuffer;
import visit.dialog.VisitSwitchDialog;
import app.voyage.VoyageDao;
import app.web.BaseWebDialog;
import app.web.PasswordResetDialog;

import geo.GeoCoordinate;

import geofence.GeofenceManager;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import org.json.JSONObject;

import place.AddPoiDialog;
import place.NavigationCallback;

public final class BackgroundTask2 extends BackgroundTask {
    /**
     * Picks the branch in runInBackground, onResult and onStart and is fixed at construction.
     * Values 0 to 14 have their own branches; any other value falls to the default branches.
     */
    public final int kind;
    /**
     * Integer parameter whose meaning depends on kind: a filter value, page, day, segment id,
     * voyage id, resource id, dialog id or GPS mode. It is not final because kind 1 overwrites it
     * with the id that the duplicate-name lookup returns.
     */
    public int arg;
    /**
     * input and owner are untyped and are cast to a different class in each branch. Passing an
     * object of the wrong class for a kind fails with a ClassCastException at that cast.
     */
    public final Object input;
    public final Object owner;
    /**
     * The three general constructors differ only in parameter order and store the same four
     * values. For example, new BackgroundTask2(5, location, loader, 5) and new
     * BackgroundTask2(loader, 5, location, 5) build the same kind 5 task.
     */
    public BackgroundTask2(int arg, Object input, Object owner, int kind) {
        super();
        this.kind = kind;
        this.arg = arg;
        this.input = input;
        this.owner = owner;
    }
    public BackgroundTask2(Object owner, int arg, Object input, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.input = input;
    }
    public BackgroundTask2(Object owner, Object input, int arg, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.input = input;
        this.arg = arg;
    }
    /**
     * Kind 1 constructor: arg keeps its default of 0 until runInBackground may set it during the
     * duplicate-name check.
     */
    public BackgroundTask2(LocateMapActivity owner, GeoCoordinate input) {
        super();
        kind = 1;
        this.owner = owner;
        this.input = input;
    }
    /**
     * Kind 2 stores the activity in input and the URL string in owner, which reverses the roles
     * the other kinds use. Cases 2 of both methods read the fields that way.
     */
    public BackgroundTask2(FensaRiaActivity input, String owner, int arg) {
        super();
        kind = 2;
        this.input = input;
        this.owner = owner;
        this.arg = arg;
    }
    @Override
    public final Object runInBackground() {
        switch (kind) {
            case 0: {
                // Kind 0 saves a tip filter for the tag's id with arg as the filter value. A
                // failure is dropped, and the branch returns null in every case.
                int filterValue = arg;
                TripTag tag = (TripTag) input;
                DatabaseAccessor accessor = ((TipFilterDialog) owner).getDatabase();

                try {
                    GuideRepository.getInstance(accessor.context).saveSafely(UserTipFilter.create(tag.id, true, false, filterValue, false, -1), true);
                } catch (Exception e) {
                }

                return null;
            }
            case 1: {
                // Kind 1 saves the place being edited and returns 0 when it is saved, 1 when
                // another place with the same name exists, and -1 when an exception occurs. When
                // the activity has no view model, nothing is saved and 0 is still returned.
                LocateMapActivity activity = (LocateMapActivity) owner;

                try {
                    if (activity.viewModel != null) {
                        TripDatabase database = activity.getDb();
                        SKCoordinate coordinate = activity.viewModel;
                        // Copies both coordinate components from the chosen location into the view
                        // model before saving, so the saved place takes the new position.
                        SKCoordinate target = (GeoCoordinate) input;
                        coordinate.b = target.b;
                        coordinate.a = target.a;
                        // The picture URL extra is optional. Without it, or when it is blank or
                        // cannot be parsed, the place is saved with no new picture.
                        String pictureUrl = activity.getIntent().getStringExtra("URL_PICTURE");

                        if (!AppUtils.isBlank(pictureUrl)) {
                            Uri uri = Uri.parse(pictureUrl);
                            if (uri != null) {
                                PointOfInterest2 poi = activity.viewModel;
                                // The picture's position comes from the next free position among
                                // the pictures linked to any of the place's four ids.
                                PictureRecord picture = AddPoiDialog.createLocalPhoto(uri, null, PictureRecord.getNextPosition(poi.localPoiId, poi.remoteId, poi.shareId, poi.localId, database), activity);
                                if (picture != null) {
                                    PointOfInterest2 current = activity.viewModel;
                                    // Links the picture to the place through its remote, share and
                                    // local ids before inserting it. The place then records the
                                    // picture's file name as its picture.
                                    picture.poiRemoteId = current.remoteId;
                                    picture.poiShareId = current.shareId;
                                    picture.poiLocalId = current.localId;
                                    PictureRecord.insertPicture(picture, false, database);
                                    activity.viewModel.picture = picture.imageFileName;
                                }
                            }
                        }
                        // The duplicate check runs only after a successful save, only when the
                        // setting does not skip it, and only for category 900000. Because of the
                        // short-circuit, arg is overwritten only when the name lookup actually
                        // runs, and then it holds that lookup's value even when the value is 0 or
                        // less.
                        if (PointOfInterest2.saveAndTrack(activity.viewModel, true, true, true, database)) {
                            String name = activity.viewModel.name;
                            // 1 means a place with this name already exists; its id is kept in arg.
                            if (!AppSettings.getInstance(activity).skipDuplicateCheck && activity.viewModel.categoryId == 900000
                                    && (arg = PointOfInterest2.findIdByName(name, database)) > 0) {
                                return 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while saving or linking the picture gives -1. In that case
                    // onResult only closes the waiting dialog.
                    return -1;
                }

                return 0;
            }
            case 2: {
                // Kind 2 looks up a URL from arg and the URL string kept in owner. A blank or null
                // result makes onResult show nothing.
                TripDatabase database = TripDatabase.getInstance(((FensaRiaActivity) input).getApplicationContext());
                String url = (String) owner;
                return AncillaryInfo.getUrl(arg, url, database);
            }
            case 3: {
                // Kind 3 reads the transport segment with id arg, together with its users, as
                // JSON. onResult routes that JSON by its "activities" key.
                TripDatabase database = TripDatabase.getInstance(((FragmentActivity) input).getApplicationContext());
                return app.trip.util.TripUtils.getSegmentJsonWithUsers(arg, ItemType.TRANSPORT, database);
            }
            case 4: {
                // Kind 4 checks whether the dialog's place is available at the chosen time in the
                // day period given by arg. The loaded place is cached on the dialog, so later runs
                // reuse it instead of loading it again.
                VisitSwitchDialog dialog = (VisitSwitchDialog) owner;
                TripDatabase database = TripDatabase.getInstance(dialog.getContext());
                if (dialog.periodSource == null) {
                    dialog.periodSource = PointOfInterest2.loadPoiDetails(dialog.poiId, database);
                }

                PointOfInterest2 poi = dialog.periodSource;
                // When the place cannot be loaded, TRUE is returned, so the unavailable label
                // stays hidden.
                return poi != null
                        ? Boolean.valueOf(poi.isAvailableAt((OffsetDateTime) input, DayPeriod.valueOf(arg), database))
                        : Boolean.TRUE;
            }
            case 5: {
                // Kind 5 queries guide places for page arg, near the given location or with no
                // position when the location is null.
                LocationLoader loader = (LocationLoader) owner;
                int page = arg;
                Location location = (Location) input;
                Cursor cursor = CameraHelper.queryGuidePois(0, -1, -1, page, location == null ? null : new GeoCoordinate(location), TripDatabase.getInstance(loader.context));

                if (cursor != null) {
                    try {
                        // Moves the cursor before its first row, so the loader can start with
                        // moveToNext at row one. A failure here is ignored and the cursor is still
                        // returned.
                        cursor.moveToPosition(-1);
                    } catch (Exception e) {
                    }
                }

                return cursor;
            }
            case 6: {
                // Kind 6 builds the day's visit list: one header per period type, followed by that
                // period's places, for day arg.
                factory.ContextViewModel viewModel = (factory.ContextViewModel) owner;
                int day = arg;
                Trip trip = (Trip) input;
                // items mixes headers and places. ids holds the trip ids already added, so a place
                // that appears in several periods is listed once. position counts only real places
                // and starts at 1.
                ArrayList items = new ArrayList();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                TripDatabase database = TripDatabase.getInstance(viewModel.context);

                // One header per period type, followed by the points of interest of that period.
                try (Cursor cursor = app.dispatch3.AppUtils.queryPeriodTypes(database)) {
                    int position = 1;

                    // active is checked for every period and every place, so a view model that
                    // becomes inactive stops the build early and gets the partial list.
                    while (cursor != null && cursor.moveToNext() && viewModel.active) {
                        int typeId = com.bumptech.glide.g_2.H("ZPERIODTYPE_ZIDMTRIP", cursor);
                        // Accommodation periods are skipped completely: they get no header and
                        // none of their places are added.
                        if (com.bumptech.glide.g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor) == 1) {
                            continue;
                        }

                        // The header id is minus the type id minus the day. For example, type 3 on
                        // day 2 gives header id -5.
                        VisitItem header = new VisitItem(-typeId - day);
                        header.hidden = true;
                        header.name = com.bumptech.glide.g_2.L("ZPERIODTYPE_ZNAME", cursor);
                        // The header reuses position for the period type id and colorIndex for the
                        // day.
                        header.position = typeId;
                        header.colorIndex = day;
                        Cursor pois;
                        // If the places of a period cannot be queried, that period is skipped with
                        // no header.
                        try {
                            pois = VisitEntry.queryPoisForDay(day, typeId, database);
                        } catch (Exception e) {
                            continue;
                        }

                        try (Cursor poiCursor = pois) {
                            header.hasPois = poiCursor != null && poiCursor.getCount() > 0;
                            // Headers are left out for template trips whose period has no places,
                            // and for any period whose position column is -1. The places of such a
                            // period are still added below.
                            if ((trip == null || !trip.isTemplate || poiCursor == null || poiCursor.getCount() >= 1)
                                    && com.bumptech.glide.g_2.H("ZPERIODTYPE_ZPOSITION", cursor) != -1) {
                                items.add(header);
                            }
                            while (viewModel.active && poiCursor != null && poiCursor.moveToNext()) {
                                VisitItem item = new VisitItem();
                                item.updateFromCursor(day, position, poiCursor);
                                // A repeated trip id is skipped without increasing position. For
                                // example, if trips 7, 7 and 9 appear, they are stored as 7 at
                                // position 1 and 9 at position 2.
                                if (ids.contains(item.tripId)) {
                                    continue;
                                }
                                items.add(item);
                                ++position;
                                ids.add(Integer.valueOf(item.tripId));
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }

                return items;
            }
            case 7: {
                // Kind 7 removes one picture file from the fragment's place: its database rows,
                // the place's picture reference and its thumbnails.
                PoiAlbumFragment fragment = (PoiAlbumFragment) owner;
                int poiId = fragment.poiId;
                String fileName = (String) input;
                DatabaseAccessor accessor = fragment.getAppHelper();
                if (!AppUtils.isBlank(fileName)) {
                    if (poiId > 0) {
                        // Matches the picture rows to the place through its remote id, share id or
                        // local id, each read from the place row with primary key poiId, and to
                        // the given file name. Only the file name is passed as a bound parameter.
                        accessor.deleteRows("ZPICTURE", "( ( ZPICTURE.ZPOI>0 and  ZPICTURE.ZPOI IN (select zidmtrip FROM zpoi WHERE ZPOI.Z_PK=" + poiId + " )) OR (  ZPICTURE.ZPOIIDSHARE>0 and   ZPICTURE.ZPOIIDSHARE IN (select zidshare FROM zpoi WHERE  ZPOI.Z_PK=" + poiId + " )) OR (   ifnull(ZPICTURE.ZPOIIDLOCAL,'') !='' and  ZPICTURE.ZPOIIDLOCAL IN (select zidlocal FROM zpoi WHERE  ZPOI.Z_PK=" + poiId + " ))  )  and ZIMAGEFILENAME =?", new String[] {fileName});
                    }

                    ContentValues values = new ContentValues();
                    // Sets the place's picture column to -1, but only when a picture file name was
                    // given and poiId is positive.
                    values.put("zpicture", Integer.valueOf(-1));
                    if (poiId > 0) {
                        accessor.updateRows("ZPOI", "ZPOI.Z_PK = " + poiId, values, null);
                    }
                }

                // Thumbnails are deleted even when the file name is blank or poiId is not
                // positive.
                TripUtils.deleteThumbnailPair(fragment.getContext(), fileName);
                return null;
            }
            case 8: {
                // Kind 8 loads the user's expenses sorted by the field that resource id arg maps
                // to, and inserts a header row whenever a new group label appears.
                Context context = (Context) input;
                ItemHolder result = new ItemHolder();
                ExpenseField field = ExpenseField.fromResId(arg);
                ArrayList<Expense> items = new ArrayList<Expense>();

                // A header row goes before each new date, payment method or currency.
                try (Cursor cursor = ExpenseSync.queryExpensesSorted(UserSessionManager.getShareId(context), field, TripDatabase.getInstance(context))) {
                    // entryTags records the labels that already have a header, so each label gets
                    // exactly one header. headerId starts at -100 and is decremented before use,
                    // so the headers get flags -101, -102 and so on.
                    ArrayList entryTags = new ArrayList();
                    int headerId = -100;
                    while (cursor != null && cursor.moveToNext()) {
                        Expense item = ExpenseSync.readExpense(cursor);
                        switch (field) {
                            case DATE: {
                                OffsetDateTime when = item.date;
                                // An expense with no date gets no header, but it is still added
                                // under the previous group.
                                if (when != null) {
                                    String tag = when.format(AppUtils.getLongDateFormatter(context));
                                    if (!entryTags.contains(tag)) {
                                        Expense divider = new Expense();
                                        divider.flags = --headerId;
                                        divider.deleted = true;
                                        divider.syncKey = tag;
                                        // Before each new header, the row just added gets synced =
                                        // true, which marks it as the last of its group. That row
                                        // is always a real expense, because every header is
                                        // followed by its expense. For example, expenses A and B
                                        // on Monday and C on Tuesday give: header -101, A, B
                                        // (synced), header -102, C.
                                        if (!items.isEmpty()) {
                                            items.get(items.size() - 1).synced = true;
                                        }
                                        items.add(divider);
                                        entryTags.add(tag);
                                    }
                                }
                                break;
                            }
                            case PAYMENT_METHOD: {
                                String payment = item.paymentMode.title;
                                // A blank payment title falls back to the localized "Other" text,
                                // so all such expenses share one group.
                                if (AppUtils.isBlank(payment)) {
                                    payment = context.getString(R.string.Other);
                                }
                                if (!entryTags.contains(payment)) {
                                    Expense divider = new Expense();
                                    divider.flags = --headerId;
                                    divider.deleted = true;
                                    divider.syncKey = payment;
                                    if (!items.isEmpty()) {
                                        items.get(items.size() - 1).synced = true;
                                    }
                                    items.add(divider);
                                    entryTags.add(payment);
                                }
                                break;
                            }
                            case CURRENCY: {
                                String currency = item.currency.name;
                                if (!entryTags.contains(currency)) {
                                    Expense divider = new Expense();
                                    divider.flags = --headerId;
                                    divider.deleted = true;
                                    divider.syncKey = currency;
                                    if (items.size() > 0) {
                                        items.get(items.size() - 1).synced = true;
                                    }
                                    items.add(divider);
                                    entryTags.add(currency);
                                }
                                break;
                            }
                            // Any other field adds no headers and returns the expenses in query
                            // order.
                            default:
                                break;
                        }
                        items.add(item);
                    }
                } catch (Exception e) {
                }
                // After an error, the holder still gets the rows read so far.
                result.items = items;
                return result;
            }
            case 9: {
                // Kind 9 turns the voyage's notifications into geofences for the current user.
                int voyageId = arg;
                GeofenceManager manager = (GeofenceManager) owner;
                int shareId = UserSessionManager.getShareId(manager.context);
                TripDatabase database = TripDatabase.getInstance(manager.context);
                ArrayList geofences = new ArrayList();

                try {
                    // The query keeps notifications that have data, belong to voyage arg and the
                    // current share id, are not yet past their validity, and include today's date.
                    // It orders them by their earliest validity date and returns at most 49 rows.
                    long now = CommonUtils.currentEpochSeconds();
                    // Notifications of the voyage that are valid today become geofences.
                    String query = "select  znotification.zsku as znotification_zsku , znotification.zdata as znotification_zdata , znotification.ZENDDATEVALIDITY as znotification_zendateVALIDITY , znotification.ZSTARTDATEVALIDITY as znotification_ZSTARTDATEVALIDITY  from znotification  where  ifnull(znotification.zdata,'')!=''  and znotification.zvoyageid= " + voyageId
                            + " and znotification.ZUSERID=" + shareId
                            + " and   max(znotification.ZSTARTDATEVALIDITY,znotification.ZENDDATEVALIDITY) >= " + now
                            + " and (date( " + now + " ,'unixepoch') BETWEEN  date(znotification.ZSTARTDATEVALIDITY ,'unixepoch') and date(znotification.ZENDDATEVALIDITY ,'unixepoch') )  order by   min(znotification.ZSTARTDATEVALIDITY,znotification.ZENDDATEVALIDITY)  asc  LIMIT 49";

                    try (Cursor cursor = database.rawQuery(query, null)) {
                        while (cursor != null && cursor.moveToNext()) {
                            try {
                                // A row that fails to convert, or that converts to null, is
                                // skipped, so the list may be shorter than the number of rows.
                                Geofence geofence = GeoNotification.toGeofence(cursor, database);
                                if (geofence != null) {
                                    geofences.add(geofence);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    return geofences;
                } catch (Exception e) {
                }

                return geofences;
            }
            case 10: {
                // Kind 10 loads the article description for id arg, or the fallback that
                // findDescriptionOrFallback chooses.
                TitleArticleFragment fragment = (TitleArticleFragment) owner;
                return ArticleDescription.findDescriptionOrFallback(arg, fragment.getAppHelper());
            }
            case 11: {
                // Kind 11 returns only the HTML text of the description, or null when none is
                // found.
                ArticleDescription description = ArticleDescription.findDescriptionOrFallback(arg, TripDatabase.getInstance(((GuideActivityFragment) input).getContext()));
                if (description != null) {
                    return description.textHtml;
                }
                return null;
            }
            case 12:
                // Kind 12 requests the reset-password link using the context of the lifecycle
                // owner held in input.
                return TravelApi.getResetPasswordLink(TripHelper.getContextOf((LifecycleOwner) input));
            case 13: {
                // Kind 13 decides whether the location lies outside the current map bounds. It
                // returns false when the fragment is already out of bounds, true for a null
                // location, false when there are no bounds or the location is inside them, false
                // on an error, and true otherwise.
                WaitingGPSFragment fragment = (WaitingGPSFragment) owner;
                boolean outside;
                if (!fragment.isOutOfBound()) {
                    Location location = (Location) input;
                    TripDatabase database = fragment.getAppHelper();
                    if (location != null) {
                        try {
                            RegionBounds bounds = CameraHelper.getCurrentBoundingBox(database);

                            if (bounds == null) {
                                outside = false;
                            } else if (bounds.containsLocation(location)) {
                                outside = false;
                            } else {
                                outside = true;
                            }
                        } catch (Exception e) {
                            outside = false;
                        }
                    } else {
                        outside = true;
                    }
                } else {
                    outside = false;
                }

                return outside;
            }
            case 14: {
                // Kind 14 makes sure voyage arg is present locally and activates it. It returns
                // 200 at once for a non-positive id or an anonymous user.
                ContextViewModel viewModel = (ContextViewModel) owner;
                Context context = (Context) input;
                TripDatabase database = TripDatabase.getInstance(context);
                int voyageId = arg;

                ApiResponse result;
                if (voyageId > 0 && !UserSessionManager.getInstance(context).loadUserFromPrefs(context).anonymous) {
                    result = new ApiResponse();
                    TripIO tripIO = new TripIO();
                    tripIO.position = voyageId;
                    result.data = tripIO;

                    boolean exists = VoyageDao.voyageExists(voyageId, database);
                    // The code starts at 220 and stays there when the voyage already exists, or
                    // when the fetched voyages are synced. Responses 203 and 205 give -1, a 505
                    // response gives 505, and any other failure or null response gives -1.
                    int code = 220;
                    if (exists) {
                        result.responseCode = 220;
                    } else {
                        Context appContext = viewModel.context;
                        ApiResponse response = TravelApi.getUserVoyages(appContext);

                        if (!ApiResponse.hasCodeOf(203, response) && !ApiResponse.hasCodeOf(205, response)) {
                            if (ApiResponse.isNonNullSuccessWithData(response)) {
                                TripHelper.syncVoyages(AppUtils.parseJsonObject((String) response.data), viewModel, appContext);
                            } else if (response != null) {
                                if (response.responseCode == 505) {
                                    code = 505;
                                } else {
                                    code = -1;
                                }
                            } else {
                                code = -1;
                            }
                        } else {
                            code = -1;
                        }

                        result.responseCode = code;
                    }

                    // The role is read after any sync. The voyage is activated with that role, or
                    // with the traveler role when none is found, even when the fetch failed.
                    TripRole role = VoyageDao.queryVoyageRole(voyageId, database);
                    tripIO.container = role;
                    VoyageDao.activateVoyage(tripIO.position, role == null ? TripRole.ROLE_TRAVELER : role, database);
                } else {
                    result = new ApiResponse();
                    result.responseCode = 200;
                }

                return result;
            }
            default: {
                // Kind 15 and any other unknown kind list the documents of voyage arg's
                // main-screen visit. Each document keeps the graphics directory in its title.
                int voyageId = arg;
                TripDatabase database = TripDatabase.getInstance((Context) input);
                ItemBuffer result = new ItemBuffer();

                try (Cursor cursor = TalbeVo.queryByMainScreenVisit(voyageId, database)) {

                    String root = GuidePaths.getInstance(database.context).getGraphicsDir();

                    while (cursor != null && cursor.moveToNext()) {
                        Document2 document = new Document2();
                        document.id = com.bumptech.glide.g_2.H("ZDOC_ZIDMTRIP", cursor);
                        document.fileName = com.bumptech.glide.g_2.L("ZDOC_ZFILE_NAME", cursor);
                        document.url = com.bumptech.glide.g_2.L("ZDOC_ZURL", cursor);
                        document.presignedUrl = com.bumptech.glide.g_2.L("ZDOC_ZURL_TMP", cursor);
                        document.type = com.bumptech.glide.g_2.H("ZDOC_ZTRAVELID", cursor);
                        document.title = root;
                        DocumentItem item = DocumentItem.fromDocument(document, false);
                        // dirty becomes true as soon as one listed document is an image.
                        if (item.isImage()) {
                            result.dirty = true;
                        }
                        result.items.add(item);
                    }
                } catch (Throwable e) {
                }
                return result;
            }
        }
    }

    @Override
    public final void onResult(Object result) {
        switch (kind) {
            // Kind 0 tells the dialog that its filters changed, whether or not the save succeeded.
            case 0:
                ((TipFilterDialog) owner).notifyFiltersChanged();
                break;
            // The waiting dialog shown in onStart is removed here only when the activity is still
            // usable. Status 0 shows a toast, sets result -1 and finishes the activity. Status 1
            // passes the id found in arg to launchAsyncTask. Status -1 does nothing more.
            case 1: {
                Integer status = (Integer) result;
                LocateMapActivity activity = (LocateMapActivity) owner;
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    WaitingDialog.removeExistingDialog(activity);
                    if (status.intValue() == 0) {
                        AccessibilityActionArgs.showToast(R.string.New_place_has_been_created, activity, 0);
                        activity.setResult(-1);
                        activity.finish();
                    } else if (status.intValue() == 1) {
                        int placeId = arg;
                        NavigationCallback callback = new NavigationCallback(this, 1);
                        app.trip.util.TripUtils.launchAsyncTask(placeId, activity.getSupportFragmentManager(), activity, callback);
                    }
                }
                break;
            }
            case 2: {
                // Kind 2 shows the URL in a web dialog only when it is not blank.
                String url = (String) result;
                FensaRiaActivity activity = (FensaRiaActivity) input;
                if (!TripHelper.isFragmentActivityUnavailable(activity) && !AppUtils.isBlank(url)) {
                    BaseWebDialog.showWebDialogWithTitle(activity.getSupportFragmentManager(), null, url, true);
                }
                break;
            }
            case 3: {
                // Kind 3 uses owner as the FragmentManager and arg as the segment id. JSON with an
                // "activities" object passes that object's activity_type, and other JSON passes
                // its transport_type. Null or empty JSON is ignored.
                JSONObject json = (JSONObject) result;
                FragmentManager host = (FragmentManager) owner;
                int segmentId = arg;
                FragmentActivity activity = (FragmentActivity) input;
                if (!TripHelper.isFragmentActivityUnavailable(activity) && json != null && json.length() != 0) {
                    if (json.has("activities")) {
                        JSONObject dataObj = json.optJSONObject("activities");
                        if (dataObj != null) {
                            com.bumptech.glide.f_2.O(json.toString(), dataObj.optString("activity_type"), segmentId, host, activity.getApplicationContext());
                        }
                    } else {
                        com.bumptech.glide.f_2.O(json.toString(), json.optString("transport_type"), segmentId, host, activity.getApplicationContext());
                    }
                }
                break;
            }
            case 4: {
                // Kind 4 sets the unavailable label's visibility to 8 when available is true and
                // to 0 otherwise, which includes null.
                Boolean available = (Boolean) result;
                VisitSwitchDialog dialog = (VisitSwitchDialog) owner;
                if (dialog.viewBinding != null
                        && !TripHelper.isFragmentUnavailable(dialog)) {
                    ((TextViewStyleBase) dialog.viewBinding.unavailableLabel).setVisibility(available != null && available.booleanValue() ? 8 : 0);
                }
                break;
            }
            case 5: {
                // Kind 5 hands the cursor to the loader and records the page. A null location
                // leaves the previous coordinates in place. loaded is set last, after all the
                // other fields.
                Cursor cursor = (Cursor) result;
                LocationLoader loader = (LocationLoader) owner;
                loader.n(cursor);
                loader.page = arg;
                Location location = (Location) input;
                if (location != null) {
                    loader.latitude = location.getLatitude();
                    loader.longitude = location.getLongitude();
                }
                loader.loaded = true;
                break;
            }
            // Kind 6 publishes the built visit list, which may be partial or empty.
            case 6:
                ((factory.ContextViewModel) owner).setValue((ArrayList) result);
                break;
            case 7: {
                // Kind 7 confirms the deletion and posts event 826. When arg is 1 it closes the
                // album; otherwise it passes the place id to the view model.
                PoiAlbumFragment fragment = (PoiAlbumFragment) owner;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    AccessibilityActionArgs.showToast(R.string.Done, fragment.getActivity(), 0);
                    EventBus.post(826, fragment.getActivity());
                    app.navigation.GuideFragment.showGuide(fragment.poiId, fragment.getActivity());
                    if (arg == 1) {
                        fragment.dismissAlbum();
                    } else {
                        fragment.viewModel.b(fragment.poiId);
                    }
                }
                break;
            }
            case 8:
                ((AppViewModel) owner).setValue((ItemHolder) result);
                break;
            case 9: {
                // Kind 9 stores the list on the manager even when it is empty. When location
                // access is missing or there are no geofences, the work completes at once with
                // success. Otherwise the completer is handed to the completion listener of
                // addGeofences.
                ArrayList geofences = (ArrayList) result;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) input;
                GeofenceManager manager = (GeofenceManager) owner;
                manager.geofences = geofences;
                boolean enabled = geofences != null && !geofences.isEmpty();

                if (AppUtils.hasLocationAccess(manager.context)) {
                    if (enabled) {
                        // The activation flag is reset to false before the registration is sent.
                        UserPrefs.getInstance(manager.context).putBoolean("IS_GEOFENCE_ACTIVATED", false);
                        GeofencingClient client = manager.client;
                        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
                        builder.setInitialTrigger(0);
                        builder.addGeofences(manager.geofences);
                        GeofencingRequest request = builder.build();
                        PendingIntent pendingIntent = manager.pendingIntent;
                        // The broadcast PendingIntent, with extra MODE 1, is created once and
                        // cached on the manager, and later runs reuse it.
                        if (pendingIntent == null) {
                            Context context = manager.context;
                            Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
                            intent.putExtra("MODE", 1);
                            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 167772160);
                            manager.pendingIntent = pendingIntent;
                        }

                        client.addGeofences(request, pendingIntent)
                                .addOnCompleteListener(new MultiTaskCallback(this, completer, 12));
                    } else {
                        completer.set(ListenableWorker.Result.success());
                    }

                    // The notification check for voyage arg runs whenever location access is
                    // granted, including when the list is empty.
                    maybeShowNotifications(arg, manager.context, true);
                } else {
                    completer.set(ListenableWorker.Result.success());
                }
                break;
            }
            case 10: {
                // Kind 10 falls back to the title held in input when no description was found.
                // That title is used for both the analytics event and the dialog header. The
                // graphics directory is passed as a file path.
                ArticleDescription description = (ArticleDescription) result;
                String fallbackTitle = (String) input;
                TitleArticleFragment fragment = (TitleArticleFragment) owner;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    String html = description == null ? null : description.textHtml;
                    String subject = description == null ? fallbackTitle : description.subject;
                    int voyageId = arg;
                    AnalyticsLogger.logViewItemWithName(fragment.getContext(), voyageId, subject);
                    BaseWebDialog.showWebDialogWithHeader(description != null ? description.subject : fallbackTitle, html,
                            "file://" + GuidePaths.getInstance(fragment.getContext()).getGraphicsDir(), false,
                            fragment.getActivity().getSupportFragmentManager());
                }
                break;
            }
            case 11: {
                // Kind 11 uses owner as the dialog title and shows the HTML in a dialog of the
                // fragment's child manager, only when the HTML is not blank.
                String html = (String) result;
                GuideActivityFragment fragment = (GuideActivityFragment) input;
                if (!TripHelper.isFragmentUnavailable(fragment) && !AppUtils.isBlank(html)) {
                    BaseWebDialog.showWebDialogWithHeader((String) owner, html,
                            "file://" + GuidePaths.getInstance(fragment.getContext()).getGraphicsDir(), true,
                            fragment.getChildFragmentManager());
                }
                break;
            }
            case 12: {
                // Kind 12 does nothing for a finished host or a null response. On success it
                // clears the loading state and then either posts an update with dialog id arg,
                // when the data is blank, or shows the reset dialog with the returned link. A 401
                // response shows the expired-link message and clears the loading state. Any other
                // failure only posts the update.
                ApiResponse resp = (ApiResponse) result;
                int dialog = arg;
                BranchLoginFragment fragment = (BranchLoginFragment) owner;
                LifecycleOwner host = (LifecycleOwner) input;
                if (!TripHelper.isHostFinished(host) && resp != null) {
                    if (ApiResponse.isNonNullSuccess(resp)) {
                        ((WaitingButton) fragment.binding.submitButton).hideLoading();
                        fragment.resetBranchView();
                        if (AppUtils.isBlank((String) resp.data)) {
                            ((MainViewModelFactory) TripHelper.getViewModelForActivity(MainViewModelFactory.class, fragment.getActivity())).postUpdate(dialog);
                        } else {
                            PasswordResetDialog.showResetPassword((String) resp.data, dialog, TripHelper.getFragmentManagerOf(host));
                        }
                    } else if (ApiResponse.hasCodeOf(401, resp)) {
                        com.bumptech.glide.d_2.h0(R.string.The_link_has_expired__if_you_did_not_set_your_password_yet_or_if_you_forgot_your_password__tap_on__Forgot_Your_Password____button_on_the_login_screen, host);
                        ((WaitingButton) fragment.binding.submitButton).hideLoading();
                        fragment.resetBranchView();
                    } else {
                        ((MainViewModelFactory) TripHelper.getViewModelForActivity(MainViewModelFactory.class, fragment.getActivity())).postUpdate(dialog);
                    }
                }
                break;
            }
            case 13: {
                // Kind 13 switches the fragment to mode 801 when the location is outside the
                // bounds. The timer runs only without a location and in mode 801, 2 or 738. In
                // every case a marker with the mode and location is posted with index 31.
                Boolean outside = (Boolean) result;
                Location location = (Location) input;
                int mode = arg;
                WaitingGPSFragment fragment = (WaitingGPSFragment) owner;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    if (AppUtils.unboxBoolean(outside)) {
                        fragment.setGpsMode(801);
                    }

                    fragment.setTimerEnabled(location == null && (mode == 801 || mode == 2 || mode == 738));
                    fragment.updateStatusView(mode);
                    GatedMutableLiveData markerLiveData = (GatedMutableLiveData) ((DayViewModelProvider)
                            TripHelper.getViewModelForActivity(DayViewModelProvider.class, fragment.getActivity())).markerData;
                    MapMarker marker = new MapMarker(10);
                    marker.poi = new LocationRecord(mode, location);
                    marker.index = 31;
                    markerLiveData.postValue(marker);
                }
                break;
            }
            // Kind 14 publishes the response whose code was chosen in the background step.
            case 14:
                ((ContextViewModel) owner).setValue((ApiResponse) result);
                break;
            // Kind 15 and any other unknown kind publish the document buffer to the view model.
            default:
                ((AppContextViewModel) owner).setValue((ItemBuffer) result);
        }

    }

    @Override
    public void onStart() {
        switch (kind) {
            case 1:
                WaitingDialog.showDialogForType(56500, (LocateMapActivity) this.owner);
                break;
            default:
        }
    }
}
