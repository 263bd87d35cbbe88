/*
 * Runs one of sixteen background jobs for a screen object, chosen by an integer kind, and then
 * applies each job's value to that screen. The jobs cover picking the next advertisement picture,
 * fetching a journal video link, loading accommodation points for the map, password-reset links,
 * saving a journal note, voyage ids for notifications, syncing itineraries, guide titles, profile
 * counts and visit details. For each kind, run returns the value that onResult casts and applies.
 * onStart puts four kinds (1, 4, 8 and 12) into a busy state, which their onResult branches then
 * undo. The kind must match the class of target, or the casts throw ClassCastException.
 */
package app.guide.view;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.view.GuideAdsActivity;
import com.velbevik.view.account.login.ImportLoginFragment;
import com.velbevik.view.component.calendar.ItineraryGeniusTowDateFragment;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.journal.entry.dialog.album.video.JournalAlbumVideoFragment;
import com.velbevik.view.map.explorer.ExplorerMapFragment;
import com.velbevik.view.map.explorer.FocusAccommodationFragment;
import com.velbevik.view.poi.BaseBrowsePoiActivity;
import com.velbevik.view.travel.notification.badge.BadgeNotificationTripViewFragment;

import app.parcel.BackgroundTask;
import app.dispatch6.MultiRoleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import app.guide.itinerary.VisitInfoPoiDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;

import app.util3.AnalyticsLogger;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;
import app.util3.DeferredTask;
import app.util3.UserSessionManager;


import androidx.media3.common.MediaItem;

import app.poi2.JournalQueries;
import app.poi2.GuideQueries;
import app.poi2.GuideSubjectItem;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;

import app.voyage.VoyageDao;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;

import app.map.util.CameraHelper;

import app.support.GuidePaths;
import app.support.TripHelper;

import app.config.ImageUrls;

import app.remote.TravelApi;

import app.network.ApiResponse;

import app.model4.GuideEntry;

import app.journal5.JournalNoteDialog;

import app.viewmodel2.RequestViewModelFactory;

import app.notification.dialog.ScheduledNotificationCenterDialog;

import notificationlist.NotificationListViewModel;

import refresh.RefreshViewModelFactory;
import refresh.RefreshableLiveData;

import app.refresh.RefreshViewModel;


import datasync.SyncHelper;


import guideinfo.GuideGeneralInfoFragment;

import app.profile.UserProfileStatsFragment;
import app.camera.UserProfileStatsBinding;

import app.badge.listener.BadgeSnapshotListener;

import app.login3.UiTask;

import app.login2.MultiActionClickListener;

import priritia.ClickDispatcher;


import app.guides.poi.PoiFragment;

import app.ui3.SubjectDialog;

import app.viewmodel13.ViewModelHelper;


import app.model3.IndexRange;

import app.web.PasswordResetDialog;

import app.waiting.ui.WaitingDialog;

import app.util.AppHelpers;

import app.widget.ImageLoader;

import app.location3.LocationCache;

import app.prefs.UserPrefs;
import app.storage.PreferenceStore;

import app.auth.AuthFragment;

import app.text.StringConcat;

import weatherstate.ForecastResult;

import app.visit.VisitItem;

/**
 * Dispatches on kind in all three callbacks. Kinds 0 to 14 each have their own branch, and any
 * other kind falls into the default branch, which treats target as a BaseBrowsePoiActivity.
 */
public final class DispatchTask extends BackgroundTask {
    /**
     * Selects the branch in run, onResult and onStart. It is final, so one instance always runs a
     * single job.
     */
    public final int kind;
    /**
     * Screen that owns the job. Each branch casts it to the class that its kind expects.
     */
    public final Object target;

    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Does the data work for the chosen kind and returns its result. Most branches read the local
     * trip database or call the remote API. Several branches catch Throwable or Exception and
     * return a default instead, so a failing query gives null, an empty string or a fallback row
     * rather than an exception.
     */
    @Override
    public final Object run() {
        switch (kind) {
            case 0: {
                // Kind 0 returns a six-string row for an advertisement picture. It falls back to
                // the published item row from GuideQueries when no usable row is found or anything
                // throws.
                GuideAdsActivity activity = (GuideAdsActivity) target;
                TripDatabase db = activity.getDb();
                String[] fallback = null;
                try {
                    // The query returns pictures for active, non-hidden points whose subject type
                    // is 'advertising' under the selected guide's subject configuration. They are
                    // limited to the user's language code and sorted by popularity rank, then
                    // picture id.
                    String[] columns = PoiSqlQueries.AD_PICTURE_COLUMNS;
                    Context context = db.context;
                    String joins = " left join zguide ON zguide.zisselected=1  LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP>0 and ZPOI.ZIDMTRIP=ZPICTURE.ZPOI  left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ";
                    String where = "zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf AND zsubject.ztype= 'advertising' AND ZPOI.zisactive=1 AND zpoi.ZHIDDEN = 0  AND zpicture.ZLANGUAGE= '"
                            + UserPrefs.getLanguageCode(context) + "'";
                    String order = "ZPOI.zpopularityrank asc, zpicture.zidmtrip asc";

                    Cursor cursor = db.queryTable("zpicture", joins, columns, where, null, order);

                    try {
                        String idPic = null;
                        String pic = null;
                        String detail = null;
                        String address = null;
                        String web = null;
                        String idZa = null;
                        // Show the advertisement after the last one shown, wrapping around to the first
                        int position = UserPrefs.getInstance(context).getInt(-1, "KEY_PUB_ITEM");
                        // Rotation index: a stored -1 (nothing shown yet) becomes 0. With 5 rows,
                        // a stored 2 becomes 3, and a stored 4 becomes 5, which is not below 5, so
                        // it wraps to 0.
                        if (position != -1) {
                            position++;
                            if (position >= cursor.getCount()) {
                                position = 0;
                            }
                        } else {
                            position = 0;
                        }
                        // The loop walks rows until counter reaches position. The locals keep the
                        // last row read, which is the row at position because position is always
                        // below the row count here.
                        int counter = 0;
                        // If the cursor has no rows, all six locals stay null, and the blank check
                        // below switches to the fallback.
                        while (cursor != null && cursor.moveToNext()) {
                            idPic = cursor.getString(0);
                            pic = cursor.getString(1);
                            detail = cursor.getString(2);
                            address = cursor.getString(3);
                            idZa = com.bumptech.glide.g_2.L("ZA_ZIDMTRIP", cursor);
                            web = cursor.getString(5);
                            // Breaking before the increment leaves the chosen row's values in the
                            // locals.
                            if (counter == position) {
                                break;
                            }
                            counter++;
                        }
                        // Only when both the first and second columns are blank is the row treated
                        // as unusable. The rotation index is then not saved, so the next call
                        // tries the same position again.
                        if (AppUtils.isBlank(idPic) && AppUtils.isBlank(pic)){
                            fallback = GuideQueries.getPublishedItemRow(db);
                        }else {
                            // Saves the index that was just used, so the next run moves one step
                            // further through the list.
                            UserPrefs.getInstance(context).putInt(position,"KEY_PUB_ITEM");
                            // Order matters to onResult: index 0 is used as the picture, 2, 4 and
                            // 5 go to analytics, and 3 is parsed as the picture id.
                            fallback = new String[]{idPic,pic,detail,address,idZa,web};
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Throwable ignored) {
                    // Any throwable from the query or cursor work, including a failed cursor read,
                    // ends here with the published item row instead.
                    fallback = GuideQueries.getPublishedItemRow(db);
                }
                return fallback;
            }
            case 1: {
                JournalAlbumVideoFragment fragment =(JournalAlbumVideoFragment) target;
                // Kind 1 asks for a link to a shared journal entry's video. It uses the entry and
                // journal ids stored on the fragment and the user's share id from
                // UserSessionManager.
                int journalId = fragment.journalIdShare;
                int entryId = fragment.entryIdShare;
                Context context = fragment.getContext();
                // The URL path is filled in with a fixed scheme, host, share id, journal id and
                // entry id. onResult reads the value as an ApiResponse whose data is the video URL
                // string.
                return k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/travelers/%d/journals/%d/journal_entries/%d/video_presigned_url", "https", "api.travelguide.example", UserSessionManager.getShareId(context), journalId, entryId), AppHelpers.buildJsonHeaders(context), "", true, context);
            }
            case 2: {
                ExplorerMapFragment fragment = (ExplorerMapFragment) target;
                ForecastResult answer = new ForecastResult();
                TripDatabase database = TripDatabase.getInstance(fragment.getContext());
                // Explorer mode means a screen item is selected while no guide is selected. The
                // two flags below follow from it: outside explorer mode hasForecasts is true and
                // hasCurrent is false. In explorer mode hasForecasts is false, and hasCurrent
                // depends on whether a file has been downloaded.
                boolean isExplorer = GuideSubjectItem.hasSelectedScreenItem(database) && !GuideQueries.hasSelectedGuide(database);
                answer.hasForecasts = !isExplorer;
                answer.hasCurrent = isExplorer && TripHelper.hasDownloadedFile(database);
                fragment.getContext();
                // Loads the points inside the current map camera's bounding box with both boolean
                // filters off. onResult treats this list as accommodations for the focus button.
                answer.forecastList = PointOfInterest2.loadPoisFiltered(false, false, CameraHelper.getCurrentBoundingBox(database), database);
                return answer;
            }
            case 3: {
                FocusAccommodationFragment fragment = (FocusAccommodationFragment) target;
                fragment.getContext();
                // Kind 3 runs the same bounding-box load as kind 2, but only the list is returned,
                // read through the fragment's own database.
                return PointOfInterest2.loadPoisFiltered(false, false, CameraHelper.getCurrentBoundingBox(fragment.getDatabase()), fragment.getDatabase());
            }
            case 4: {
                AuthFragment authFragment = (AuthFragment) target;
                Context context = TripHelper.getContextOf(authFragment);
                // Kinds 4 and 12 make the same reset-password-link request. They differ only in
                // how their onStart and onResult show progress and errors.
                return TravelApi.getResetPasswordLink(context);
            }
            case 5: {
                JournalNoteDialog dialog = (JournalNoteDialog) target;
                GuideEntry guideEntry = dialog.entry;
                // Kind 5 saves the dialog's journal entry. When field b or field a holds -500, the
                // entry first gets the latest location from LocationCache.
                if (guideEntry.b == -500 || guideEntry.a == -500) {
                    guideEntry.setLocation(LocationCache.instance.getFreshLocation());
                }
                // Passes the entry's own time back through setTime before saving, so the setter's
                // handling is applied to the stored value.
                dialog.entry.setTime(dialog.entry.time);
                guideEntry = dialog.entry;
                // Saved with the flags false and true. The same entry object is returned, so
                // onResult can read its source and current state.
                JournalQueries.saveAndTrack(guideEntry, false , true, dialog.getContext());
                return guideEntry;
            }
            case 6: {
                ScheduledNotificationCenterDialog dialog = (ScheduledNotificationCenterDialog) target;
                // Kinds 6 and 11 both look up the first main voyage id. The Integer may be null,
                // and each kind's onResult handles that.
                return VoyageDao.loadFirstMainVoyageId(dialog.getDatabase());
            }
            case 7: {
                RefreshViewModel viewModel = (RefreshViewModel) target;
                Context context = viewModel.application;
                List<trip3.VisitItem> trips = new ArrayList<>();
                try {
                    JSONObject map = TravelApi.getUserItineraries(context);
                    // A null response, or a view model that is no longer running, yields null.
                    // onResult posts that null to the view model unchanged.
                    if (map == null || !viewModel.isRunning()) {
                        return null;
                    }
                    // A result code of 203 in the body is turned into an ApiResponse with code 580
                    // and no trip list.
                    if (map.optInt("result") == 203) {
                        return new ApiResponse(580);
                    }
                    // optJSONArray returns null when the key is missing or not an array, so a body
                    // without "trips" simply gives an empty list.
                    JSONArray itineraries = map.optJSONArray("trips");
                    if (itineraries != null) {
                        int itineraryCount = itineraries.length();
                        // Stops as soon as the view model stops running, so a cancelled refresh
                        // may return only the trips built so far.
                        for (int i = 0; i < itineraryCount && viewModel.isRunning(); i++) {
                            trips.add(new trip3.VisitItem(itineraries.getJSONObject(i), context));
                        }
                    }
                    // The "user_pois" array may be null when absent. It is handed over with the
                    // view model so the import can check whether the refresh is still running.
                    JSONArray samplePois = map.optJSONArray("user_pois");
                    SyncHelper.importPoisAndPictures(samplePois, viewModel, context);
                } catch (Exception ignored) {
                }
                // Any exception above is swallowed. The response still carries HTTP 200 with
                // whatever trips were built before the failure, possibly none.
                ApiResponse response = new ApiResponse(HttpsURLConnection.HTTP_OK);
                response.data = trips;
                return response;
            }
            case 8: {
                ItineraryGeniusTowDateFragment fragment = (ItineraryGeniusTowDateFragment) target;
                // Kind 8 returns the selected guide's SKU, which onResult uses to build per-guide
                // preference keys.
                return GuideQueries.getSelectedGuideSku(TripDatabase.getInstance(fragment.getContext()));
            }
            case 9: {
                GuideGeneralInfoFragment fragment = (GuideGeneralInfoFragment) target;
                String title = "";
                // Ids below 1 skip the query, and the title stays an empty string.
                if (fragment.guideId >= 1) {
                    DatabaseAccessor db = TripDatabase.getInstance(fragment.getContext());
                    try {
                        // Takes the category's translated name when one exists, otherwise its base
                        // name. The translation language is the user's language when the selected
                        // guide's language configuration offers it, otherwise that configuration's
                        // default language. When the configuration has no default, the default of
                        // the 'app' guide's configuration is used.
                        String selectTitle = " SELECT "
                                + PoiSqlQueries.coalesceExpression("ARTICLECATEGORYTRANSLATION.zname", "ZARTICLECATEGORY.zname")
                                + " FROM ZARTICLECATEGORY  left join zguide ON zguide.zisselected=1  left join ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON ZLANGUAGECONFITEM.ZIDMTRIP not null AND LANGUAGEDEFAULT.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  or  ZLANGUAGECONFITEM.ZLANGUAGE is null  AND LANGUAGEDEFAULT.ZIDMTRIP = (  select ZLANGUAGECONFITEM.ZLANGUAGE  from ZLANGUAGECONFITEM  where ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  AND ZLANGUAGECONFITEM.ZLANGUAGECONF= ( select ZGUIDE.ZLANGUAGECONF  from zguide  where  zguide.zguidetype = 'app'  limit 1  )  limit 1 )  left join ZLANGUAGE LANGUAGE ON case when  ( SELECT ul.ZUSERLANGUAGE FROM zlanguage ul WHERE  ul.ZUSERLANGUAGE = 1  AND ul. zcode == (  SELECT zlanguage.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE ON ZLANGUAGE.ZIDMTRIP = ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZLANGUAGECONF = ZGUIDE.ZLANGUAGECONF AND ul.zcode=zlanguage.zcode ) LIMIT 1  ) ==1  then LANGUAGE.ZUSERLANGUAGE =1  else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP end  left join ZTRANSLATION ARTICLECATEGORYTRANSLATION ON  ARTICLECATEGORYTRANSLATION.ZMODELTYPE='article_category'  AND zarticlecategory.zidmtrip=ARTICLECATEGORYTRANSLATION.ZMODELID  AND ARTICLECATEGORYTRANSLATION.zlanguage=LANGUAGE.zcode WHERE  ZARTICLECATEGORY.zidmtrip="
                                + fragment.guideId;
                        Cursor cursor = db.rawQuery(selectTitle, null);
                        try {
                            // Only the first row is used. A blank value is normalised to an empty
                            // string, so onResult never receives null from this branch.
                            if (cursor != null && cursor.moveToFirst()) {
                                title = cursor.getString(0);
                                if (AppUtils.isBlank(title))
                                    title = "";
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // Query failures are ignored above, so any error also returns an empty title.
                return title;
            }
            case 10: {
                UserProfileStatsFragment fragment = (UserProfileStatsFragment) target;
                TripDatabase database = fragment.getDatabase();
                Cursor cursor = null;
                try {
                    // Kind 10 reads three counts from the first row of the pending-suggestions
                    // query. Any failure or empty cursor returns null instead.
                    cursor = TripDatabase.countPendingSuggestions(database);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Returning from inside the try still runs the finally block, so the
                        // cursor is closed on this path too.
                        return new Integer[]{
                                cursor.getInt(0),
                                cursor.getInt(1),
                                cursor.getInt(2)
                        };
                    }
                } catch (Throwable ignored) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return null;
            }
            case 11: {
                BadgeNotificationTripViewFragment fragment = (BadgeNotificationTripViewFragment) target;
                TripDatabase database = fragment.getDatabase();
                // Same lookup as kind 6, but through the fragment's database. A result below 1
                // makes onResult fall back to the parent subscription.
                return VoyageDao.loadFirstMainVoyageId(database);
            }
            case 12: {
                ImportLoginFragment fragment = (ImportLoginFragment) target;
                Context context = TripHelper.getContextOf(fragment);
                // Same call as kind 4. Only the progress display in onStart and onResult differs.
                return TravelApi.getResetPasswordLink(context);
            }
            case 13: {
                SubjectDialog dialog = (SubjectDialog) target;
                // Kind 13 calls the helper with the dialog's subject id, pass-tour value,
                // skip-line point id, null and the trip database. It returns null because onResult
                // only reloads the dialog.
                com.bumptech.glide.f_2.R(dialog.subjectId, dialog.passTour, dialog.skipLinePoiId, null, dialog.getTripDatabase());
                return null;
            }
            case 14: {
                PoiFragment fragment = (PoiFragment) target;
                RefreshableLiveData liveData = (RefreshableLiveData) ((RefreshViewModelFactory) TripHelper.getViewModelForActivity(RefreshViewModelFactory.class,
                        fragment.getActivity())).liveData;
                // The current trip comes from the activity-scoped RefreshViewModelFactory's live
                // data. With no trip loaded, the branch returns false and nothing is saved.
                Trip ins = liveData != null ? (Trip) liveData.getValue() : null;
                if (ins == null)
                    return false;
                TripDatabase database = fragment.getDatabase();
                // The point's colorIndex is used as the trip's day number, and its periodTypeId as
                // the period.
                int day = fragment.poi.colorIndex;
                int period = fragment.poi.periodTypeId;
                // Example: a trip on day 2, period 1, and a point with colorIndex 3 and period 1
                // give changed = true. The trip's day then becomes 3 both in memory and in the
                // database.
                boolean changed = ins.currentDayNumber != day || ins.currentPeriod != period;
                if (changed) {
                    ins.currentDayNumber = day;
                    ins.currentPeriod = period;
                    // The database write happens only when the day or period actually differs, so
                    // repeated taps on the same day cost nothing.
                    Trip.updateCurrentDay(day, period, ins.primaryKey, ins.shareId, database);
                }
                PreferenceStore prefs = UserPrefs.getInstance(fragment.getContext());
                TitleProvider provider = fragment.getTitleProvider();
                // The visit id and subject id are saved under keys supplied by the fragment's
                // title provider, whatever the value of changed.
                String poiIdKey = provider.getPoiIdKey();
                prefs.putInt(fragment.poi.visitId, poiIdKey);
                String subjectKey = provider.getCurrentSubjectKey();
                prefs.putInt(fragment.poi.subjectId, subjectKey);
                // The Boolean goes to onResult, which opens the visit dialog whether or not it is
                // true.
                return changed;
            }
            default: {
                BaseBrowsePoiActivity activity = (BaseBrowsePoiActivity) target;
                List<VisitItem> list = new ArrayList<>();
                // Default kind: each row of the activity's result cursor becomes a VisitItem.
                // Try-with-resources closes the cursor even if a row fails to convert.
                try (Cursor cursor = activity.buildResultCursor()) {
                    while (cursor.moveToNext()) {
                        list.add(new VisitItem(cursor));
                    }
                }
                // Returns an empty list when the cursor has no rows.
                return list;
            }
        }
    }

    @Override
    public final void onResult(Object result) {
        // Applies run's value to the target screen. Most fragment branches first check
        // TripHelper.isFragmentUnavailable and return without touching views when it reports true.
        switch (kind) {
            case 0: {
                String[] publishedItem = (String[]) result;
                GuideAdsActivity activity = (GuideAdsActivity) target;
                // Nothing happens if the activity is finishing or its picture view is missing,
                // even when the result is null.
                if (!activity.isFinishing() && activity.pictureAttractionView != null) {
                    if (publishedItem != null) {
                        activity.extraStrings = publishedItem;
                        // Analytics are logged only when all six strings are non-blank, but the
                        // picture is shown either way.
                        if (AppUtils.allNonBlank(publishedItem)) {
                            AnalyticsLogger.logViewItemDetails(activity.extraStrings[4], activity.extraStrings[2], activity.extraStrings[5], activity.getApplicationContext());
                        }
                        // Resets the KEY_PUB_COUNT preference to 0 each time an advertisement is
                        // shown.
                        UserPrefs.getInstance(activity.getApplicationContext()).putInt(0, "KEY_PUB_COUNT");
                        Context applicationContext = activity.getApplicationContext();
                        // Example: index 3 = "42" gives a picture id of 42, so the original-image
                        // URL is built from 42 and index 0. A non-numeric value leads to an empty
                        // URL, so only the picture at index 0 is loaded.
                        int pictureId = AppUtils.toIntOrMinusOne(publishedItem[3]);
                        String picture = publishedItem[0];
                        ImageLoader.loadImageAt(picture, pictureId > 0 ? ImageUrls.originalImageUrl(pictureId, picture) : "", GuidePaths.getInstance(applicationContext).getPicturesDir(), activity.pictureAttractionView);
                        // Schedules DeferredTask kind 18 on a new Handler 10,000 ms (10 seconds)
                        // after the picture is loaded.
                        new Handler().postDelayed(new DeferredTask(activity, 18), 10000L);
                    } else if (!activity.isFinishing()) {
                        // With no advertisement row, the screen either closes when the intent's
                        // KY_AUTO_CLOSE extra is true, or moves on to ItineraryActivity.
                        if (activity.getIntent().getBooleanExtra("KY_AUTO_CLOSE", false)) {
                            activity.finish();
                        } else {
                            ItineraryActivity.start(activity, true);
                        }
                    }
                }
                break;
            }
            case 1: {
                ApiResponse response = (ApiResponse) result;
                JournalAlbumVideoFragment fragment = (JournalAlbumVideoFragment) target;
                // Returning here for an unavailable fragment keeps the player and binding from
                // being used after the fragment is gone.
                if (TripHelper.isFragmentUnavailable(fragment))
                    break;
                // On success, the secondary view shown in onStart is hidden, and the player is
                // told to play when ready before the media item is set and prepare is called.
                if (ApiResponse.isNonNullSuccessWithData(response)) {
                    try {
                        MultiRoleAdapter holder = fragment.binding.secondary;
                        holder.secondary.setVisibility(View.GONE);
                        fragment.player.setPlayWhenReady(true);
                        // response.data must be the URL string. A cast or parse failure is
                        // swallowed by the catch below, so playback just does not start.
                        fragment.player.setMediaItem(MediaItem.fromUri(Uri.parse((String) response.data)));
                        fragment.player.prepare();
                    } catch (Exception ignored) {
                    }
                } else {
                    // The error text carries the code 470 so this failure can be told apart from
                    // others.
                    String errorMessage = fragment.getString(R.string.An_error_occurred_while_importing_the_video___Please_try_again__) + "(470)";
                    com.bumptech.glide.d_2.d0(fragment.getActivity(), errorMessage);
                }
                break;
            }
            case 2: {
                ExplorerMapFragment fragment = (ExplorerMapFragment) target;
                ForecastResult answer = (ForecastResult) result;
                if (answer != null && !TripHelper.isFragmentUnavailable(fragment)) {
                    // An empty or null list hides the focus-on-accommodation button, and the click
                    // listener from any earlier run stays attached.
                    if (AppUtils.isNullOrEmpty(answer.forecastList)) {
                        fragment.binding.focusOnAccommodationBtn.setVisibility(View.GONE);
                    } else {
                        // The index is set to 0 before the lookup, and then overwritten with
                        // element 0 of advanceAccommodation's array. Element 1 is the direction.
                        fragment.selectedIndex = 0;
                        fragment.binding.focusOnAccommodationBtn.setVisibility(View.VISIBLE);
                        int[] lookupResult = FocusAccommodationFragment.advanceAccommodation(answer.forecastList, fragment.binding.focusOnAccommodationBtn);
                        fragment.selectedIndex = lookupResult[0];
                        fragment.selectedDirection = lookupResult[1];
                        // The click dispatcher holds this task and the same answer, so each tap
                        // works on the list loaded here. Kind 21 picks its action.
                        fragment.binding.focusOnAccommodationBtn.setOnClickListener(new ClickDispatcher(this, (Object) answer, 21));
                    }
                    // The metro-map button is shown only when hasCurrent is set, which run allows
                    // only in explorer mode.
                    if (answer.hasCurrent) {
                        fragment.binding.metroMapBtn.setVisibility(View.VISIBLE);
                        fragment.binding.metroMapBtn.setOnClickListener(new MultiActionClickListener(this, 23));
                    } else {
                        fragment.binding.metroMapBtn.setVisibility(View.GONE);
                    }

                    // Outside explorer mode hasForecasts is true, so the display-option button is
                    // hidden. In explorer mode it is shown with action kind 24.
                    if (answer.hasForecasts) {
                        fragment.binding.displayOptionMapBtn.setVisibility(View.GONE);
                    } else {
                        fragment.binding.displayOptionMapBtn.setVisibility(View.VISIBLE);
                        fragment.binding.displayOptionMapBtn.setOnClickListener(new app.guide.poi.ClickDispatcher(fragment, 24));
                    }
                }
                break;
            }
            case 3: {
                FocusAccommodationFragment fragment = (FocusAccommodationFragment) target;
                // Also checks getView, since this branch changes accommodationButton right away.
                if (TripHelper.isFragmentUnavailable(fragment) || fragment.getView() == null)
                    break;
                ArrayList accommodationResults = (ArrayList) result;
                if (accommodationResults == null || accommodationResults.isEmpty()) {
                    fragment.accommodationButton.setVisibility(View.GONE);
                } else {
                    // Same flow as kind 2: reset, show the button, take the index and direction
                    // from advanceAccommodation, then bind a dispatcher of kind 22 to this list.
                    fragment.currentId = 0;
                    fragment.accommodationButton.setVisibility(View.VISIBLE);
                    int[] lookupResult = FocusAccommodationFragment.advanceAccommodation(accommodationResults, fragment.accommodationButton);
                    fragment.currentId = lookupResult[0];
                    fragment.currentDirection = lookupResult[1];
                    fragment.accommodationButton.setOnClickListener(new ClickDispatcher(this, (Object) accommodationResults, 22));
                }
                break;
            }
            case 4: {
                ApiResponse response = (ApiResponse) result;
                AuthFragment authFragment = (AuthFragment) target;
                if (TripHelper.isFragmentUnavailable(authFragment))
                    break;
                // The waiting dialog opened in onStart is removed before the null check, so it
                // closes even when run returned null.
                WaitingDialog.removeExistingDialog(authFragment);
                if (response == null)
                    break;

                // A success with blank data shows nothing. A non-blank link is logged as a
                // "reset_password_link" view and opened in PasswordResetDialog.
                if (ApiResponse.isNonNullSuccess(response)) {
                    if (!AppUtils.isBlank((String) response.data)) {
                        AnalyticsLogger2.logActivityView(authFragment.getContext(), "reset_password_link");
                        PasswordResetDialog.showResetPassword((String) response.data, -1, authFragment.getChildFragmentManager());
                    }
                } else if (ApiResponse.hasCodeOf(HttpsURLConnection.HTTP_UNAUTHORIZED, response)) {
                    // HTTP 401 is treated as an expired link, and the matching message is passed
                    // to the helper with the fragment.
                    com.bumptech.glide.d_2.h0(R.string.The_link_has_expired__if_you_did_not_set_your_password_yet_or_if_you_forgot_your_password__tap_on__Forgot_Your_Password____button_on_the_login_screen, authFragment);
                } else {
                    // Every other failure posts IndexRange(-1) to the activity's ViewModelHelper
                    // for whatever observes it.
                    ViewModelHelper helper = (ViewModelHelper) TripHelper.getViewModelForActivity(ViewModelHelper.class, authFragment.getActivity());
                    helper.setValue(new IndexRange(-1));
                }
                break;
            }
            case 5: {
                GuideEntry guideEntry = (GuideEntry) result;
                JournalNoteDialog dialog = (JournalNoteDialog) target;
                if (TripHelper.isFragmentUnavailable(dialog))
                    break;

                // Sends the saved entry's source and current state to the activity's request view
                // model, then closes the note dialog.
                RequestViewModelFactory.sendRequest(guideEntry.source, guideEntry.isCurrent(), dialog.getActivity());
                dialog.dismiss();
                break;
            }
            case 6: {
                Integer voyageId = (Integer) result;
                ScheduledNotificationCenterDialog dialog = (ScheduledNotificationCenterDialog) target;
                if (TripHelper.isFragmentUnavailable(dialog))
                    break;

                NotificationListViewModel notificationViewModel = dialog.viewModel;
                // The notification list loads with its second argument set to true only when both
                // the view model and the voyage id are present, as the comment below states.
                if (notificationViewModel != null) {
                    // Nothing is loaded unless both the view model and the voyage id are present.
                    if (voyageId != null) {
                        notificationViewModel.load(voyageId, true);
                    }
                }
                break;
            }
            case 7: {
                ApiResponse response = (ApiResponse) result;
                RefreshViewModel viewModel = (RefreshViewModel) target;
                // The response is posted as-is, including null, so the view model handles the
                // cancelled and failed cases itself.
                viewModel.post(response);
                break;
            }
            case 8: {
                String sku = (String) result;
                ItineraryGeniusTowDateFragment fragment = (ItineraryGeniusTowDateFragment) target;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    fragment.arrivalToggle.setEnabled(true);
                    fragment.departureToggle.setEnabled(true);

                    // Example: SKU "abc" gives the keys "is_arrival_in_morning_abc" and
                    // "is_departure_in_morning_abc", so each guide keeps its own pair of settings.
                    fragment.arrivalKey = "is_arrival_in_morning_" + sku;
                    fragment.departureKey = StringConcat.join("is_departure_in_morning_", sku);

                    PreferenceStore prefs = UserPrefs.getInstance(fragment.getContext());
                    // Re-enables the toggles that onStart disabled. With no saved value, arrival
                    // defaults to checked and departure to unchecked.
                    fragment.arrivalToggle.setChecked(prefs.getBoolean(fragment.arrivalKey, true));
                    fragment.departureToggle.setChecked(prefs.getBoolean(fragment.departureKey, false));
                }
                break;
            }
            case 9: {
                String title = (String) result;
                GuideGeneralInfoFragment fragment = (GuideGeneralInfoFragment) target;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    // A null title shows as an empty string.
                    fragment.binding.titleDescription.setText(AppUtils.nonNullOr(title, ""));
                }
                break;
            }
            case 10: {
                Integer[] counts = (Integer[]) result;
                UserProfileStatsFragment fragment = (UserProfileStatsFragment) target;
                if (TripHelper.isFragmentUnavailable(fragment))
                    break;

                // Fills the views only when run produced all three counts and both the binding and
                // the context are still there. Each number is formatted with the arabic_number
                // string.
                if (counts != null && counts.length == 3) {
                    if (fragment.binding != null) {
                        Context context = fragment.getContext();
                        if (context != null) {
                            UserProfileStatsBinding stats = (UserProfileStatsBinding) fragment.binding.childBinding;
                            ((TextView) stats.childBinding).setText(context.getString(R.string.arabic_number, counts[0]));
                            // the reviews' count goes in reviewsLeftBtn, beside its label; the third view (placeAddedTV) is the places' label
                            ((TextView) stats.fourthChild).setText(context.getString(R.string.arabic_number, counts[1]));
                            ((TextView) stats.firstChild).setText(context.getString(R.string.arabic_number, counts[2]));
                        }
                    }
                }
                break;
            }
            case 11: {
                Integer voyageId = (Integer) result;
                BadgeNotificationTripViewFragment fragment = (BadgeNotificationTripViewFragment) target;
                if (TripHelper.isFragmentUnavailable(fragment))
                    break;

                // Ids that convert to less than 1 use the parent class's subscription instead of
                // the voyage-filtered query.
                if (AppUtils.toIntOrMinusOne(voyageId) < 1) {
                    BadgeNotificationTripViewFragment.callSuperSubscribe(fragment);
                } else {
                    int id = voyageId;
                    Context context = fragment.getContext();
                    // Unread messages of this user, for this voyage or for no voyage
                    Query query = FirebaseFirestore.getInstance()
                            .collection("apps/avalon_guides/messages")
                            .whereEqualTo("deleted", false)
                            .whereEqualTo("userId", UserSessionManager.getShareId(context));
                    // Here id is always at least 1, so the whereIn filter is applied.
                    if (id > 0) {
                        query = query.whereIn("Data.voyage_id", Arrays.asList(0, voyageId));
                    } else {
                        query = query.whereEqualTo("Data.voyage_id", 0);
                    }
                    query = query.whereEqualTo("read", false);
                    // loadState is reset before the listener is attached. BadgeSnapshotListener
                    // gets the fragment and 0.
                    fragment.loadState = 0;
                    // Firestore keeps calling the snapshot listener until the stored registration
                    // is removed, so it is kept on the fragment.
                    fragment.listenerRegistration = query.addSnapshotListener(new BadgeSnapshotListener(fragment, 0));
                }
                break;
            }
            case 12: {
                ApiResponse response = (ApiResponse) result;
                ImportLoginFragment fragment = (ImportLoginFragment) target;
                if (TripHelper.isFragmentUnavailable(fragment))
                    break;

                // Ends the loading state started in onStart before any other check, even when the
                // response is null.
                fragment.binding.waitingButton.hideLoading();
                // Unlike kind 4, failures other than HTTP 401 show nothing here.
                if (response != null) {
                    if (ApiResponse.isNonNullSuccess(response)) {
                        if (!AppUtils.isBlank((String) response.data)) {
                            AnalyticsLogger2.logActivityView(fragment.getContext(), "reset_password_link");
                            PasswordResetDialog.showResetPassword((String) response.data, -1, fragment.getChildFragmentManager());
                        }
                    } else if (ApiResponse.hasCodeOf(HttpsURLConnection.HTTP_UNAUTHORIZED, response)) {
                        com.bumptech.glide.d_2.h0(R.string.The_link_has_expired__if_you_did_not_set_your_password_yet_or_if_you_forgot_your_password__tap_on__Forgot_Your_Password____button_on_the_login_screen, fragment);
                    }
                }
                break;
            }
            case 13: {
                SubjectDialog dialog = (SubjectDialog) target;
                if (TripHelper.isFragmentUnavailable(dialog))
                    break;
                // Reloads the dialog after run's work, then posts IndexRange(1) to the activity's
                // ViewModelHelper.
                dialog.reloadData();
                ViewModelHelper.getInstance(dialog.getActivity()).postValue(new IndexRange(1));
                break;
            }
            case 14: {
                Boolean changed = (Boolean) result;
                PoiFragment fragment = (PoiFragment) target;
                // Opens the visit info dialog whatever run returned. The changed flag is only used
                // by run's saves.
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    int visitId = fragment.poi.visitId;
                    int pk = fragment.poi.subjectId;
                    int periodType = fragment.poi.periodTypeId;
                    int localPk = fragment.poi.currentPosition;
                    Context context = fragment.getContext();
                    boolean hasPic = fragment.poi.hasPicture;
                    boolean canDeleteVisit = VisitItem.canDeleteVisit(UserSessionManager.getShareId(context), fragment.poi);
                    boolean hasPlace = fragment.hasPicture;
                    String type = fragment.poi.subjectType;
                    // The arguments give the dialog the subject, the visit, the current position,
                    // the period type, the subject type, whether the visit can be deleted for this
                    // share id, and the fragment's own picture flag.
                    VisitInfoPoiDialog dialog = new VisitInfoPoiDialog();
                    dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                    Bundle arguments = new Bundle();
                    arguments.putInt("KY_CURRENT_SUBJECT", pk);
                    arguments.putInt("KY_ID_VISIT", visitId);
                    arguments.putInt("CURRENT_POSITION_POI", localPk);
                    arguments.putBoolean("canDeleteVisit", canDeleteVisit);
                    arguments.putInt("periodTypeId", periodType);
                    arguments.putString("KEY_IS_SUBJECT_TYPE", type);
                    arguments.putBoolean("KEY_HAS_PICTURE", hasPlace);
                    dialog.setArguments(arguments);
                    dialog.show(fragment.getChildFragmentManager(), VisitInfoPoiDialog.class.toString());
                }
                break;
            }
            default: {
                List<VisitItem> result_list = (List<VisitItem>) result;
                BaseBrowsePoiActivity activity = (BaseBrowsePoiActivity) target;
                // Nothing is applied once the activity is finishing.
                if (!activity.isFinishing()) {
                    // Unregistering the page-change callback first keeps it from firing while the
                    // adapter's list is replaced. UiTask kind 6 is handed to submitList together
                    // with the new list.
                    activity.pager.unregisterOnPageChangeCallback(activity.pageChangeCallback);
                    activity.pagerAdapter.submitList(result_list, new UiTask(this, 6));
                }
                break;
            }
        }
    }

    @Override
    public void onStart() {
        // Prepares the screen before run. Kinds other than 1, 4, 8 and 12 do nothing here.
        switch (kind) {
            case 1: {
                JournalAlbumVideoFragment fragment = (JournalAlbumVideoFragment) target;
                MultiRoleAdapter holder = fragment.binding.secondary;
                // Shows the secondary view, which kind 1's onResult hides again only when the link
                // arrives successfully.
                holder.secondary.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                AuthFragment authFragment = (AuthFragment) target;
                // Paired with removeExistingDialog in kind 4's onResult, which runs even when the
                // response is null.
                WaitingDialog.showDefaultDialog(authFragment);
                break;
            }
            case 8: {
                ItineraryGeniusTowDateFragment fragment = (ItineraryGeniusTowDateFragment) target;
                // Both toggles stay disabled until onResult has loaded their saved values, so a
                // tap cannot change them before the keys are known.
                fragment.arrivalToggle.setEnabled(false);
                fragment.departureToggle.setEnabled(false);
                break;
            }
            case 12: {
                ImportLoginFragment fragment = (ImportLoginFragment) target;
                // Auto-ending is turned off, so the button keeps loading until kind 12's onResult
                // calls hideLoading.
                fragment.binding.waitingButton.setAutoEndLoading(false);
                fragment.binding.waitingButton.showLoading();
                break;
            }
            default: {
                break;
            }
        }
    }
}
