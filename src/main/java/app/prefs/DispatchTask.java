/*
 * Runs one of roughly thirty unrelated jobs, chosen by the integer kind, as a background task with
 * pre, background and post steps: map marker and route building, trip sync for WorkManager
 * workers, article lookups, journal note saving and media import, itinerary import, and small
 * database toggles. The three fields hold all shared state. Target is the object a job reads from
 * and reports to, and payload is its input, and both are cast to a different type in each branch.
 * onPreExecute may show a waiting dialog, disable a list or fill payload. doInBackground does the
 * database, network and bitmap work and returns one value. onPostExecute casts that value back and
 * applies it to the target, after checking that the fragment or activity is still usable. Kind 23
 * needs onPreExecute to run before doInBackground, because only onPreExecute puts the note text
 * into payload.
 */
package app.prefs;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.view.GuideTreeArticleListActivity;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.view.fragment.article.search.TitleArticleFragment;
import com.velbevik.view.fragment.vcc.picture.WeldaRaFragment;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.more.help.MorePanelHelpFragment;
import com.velbevik.view.settings.info.GeneralInfoFragment;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.velbevik.workers.app.SyncDocumentWorker;
import com.velbevik.workers.app.SyncJournalWorker;
import com.velbevik.workers.app.SyncUserReviewWorker;
import com.velbevik.workers.travel.EventVisitWorker;
import com.velbevik.workers.travel.FlightAlarmWorker;
import com.velbevik.workers.travel.PeriodicTripSyncWorker;
import com.velbevik.workers.travel.ScheduledNotificationWorker;
import com.velbevik.workers.travel.TravelWorker;
import com.velbevik.workers.travel.UserReviewWorker;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;

import java.io.File;
import java.io.Serializable;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.parcel.BackgroundTask;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;
import app.util3.AppUtils;
import app.util3.FontCache;
import app.util3.GeoUtils;
import app.util3.UserSessionManager;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.poi2.ArticleDescription;
import app.poi2.ArticleQuery;
import app.poi2.JournalQueries;
import app.poi2.MenuItem2;
import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest2;
import app.poi2.TagQueries;
import app.poi2.Trip;
import app.poi2.TripJournal;
import app.poi2.VisitEntry;
import app.model4.GuideEntry;
import app.model3.IndexRange;
import app.viewmodel13.ViewModelHelper;
import app.viewmodel2.RequestViewModelFactory;
import app.config.ApiEndpoints;
import app.proto.TripUtils;
import app.network.ApiResponse;
import app.remote.TravelApi;
import app.search.SearchLoader;
import app.search.SearchResult;
import app.poi.PoiAroundMeDialog;
import app.map.util.CameraHelper;
import app.voyage.VoyageDao;
import app.guide.ItineraryEntry;
import app.location3.LocationCache;
import app.location4.LocationCheckSet;
import app.location4.LocationCompleteListener;
import app.location4.VoyageSyncHelper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import app.map4.AbstractMapView;
import app.map4.MarkerLayer;
import app.map8.AbstractGoogleMapFragment;
import app.map8.MapHelper;
import app.map8.MarkerBounds;
import app.map9.MarkerInfo;
import app.map12.GoogleMapFragment;
import app.map12.SkMapFragment;
import app.map14.SkWelmeRiaFragment;
import app.dispatch3.DispatchRunnable;
import app.dispatch6.MultiRoleAdapter;
import app.dispatch7.WelmeRiaFragment;
import app.dispatch7.MapsforgeBrowserFragment;
import app.dispatch7.TaskRunnable;
import app.misc.AlbumHelper;
import app.ui3.SubjectDialog;
import app.route4.PolylineData;
import app.route4.RouteData;
import app.guides.map.MapTask;
import app.placeholder.PlaceholderItem;
import app.articles.ArticleItem;
import app.category.CategoryLoadListener;
import app.pdf.util.ServiceBinding;
import app.viewmodel15.RefreshViewModel;
import app.viewmodel16.AppContextViewModel;
import app.task2.ContextTask;
import app.ground.GroundTransportationDialog;
import app.waiting.ui.WaitingDialog;
import app.web.BaseWebDialog;
import app.cursor2.CursorRecord;
import app.state3.ListState;
import binding.RecyclerIncludeBinding;
import map.poi2.AirportPoi;
import map.poi2.RegionBounds;
import map.listener.MapControl;
import app.location.LocationWatcher;
import refresh.RefreshableLiveData;
import geo.CoordinateValidator;
import geo.GeoCoordinate;
import offline.OfflineRegion;
import trip3.VisitItem;
import journal6.NoteEditDialog;
import format.SqlFormatter;
import permissions.LocationPermissionCheck;
import permissions.PermissionCheck;

/**
 * Runs one of many unrelated jobs chosen by kind. Each doInBackground branch returns a value that
 * the onPostExecute branch with the same kind casts back, so the two must change together. Any
 * kind not listed, above 28 or negative, lands in the default branches, which expect a
 * SkWelmeRiaFragment target and a Cursor payload.
 */
public final class DispatchTask extends BackgroundTask {
   /**
    * Selects the branch in all three overridden methods. It is final, so a task keeps one job for
    * its whole life, and the same number must mean the same job in each switch.
    */
   public final int kind;
   /**
    * Not final because onPreExecute for kind 23 overwrites it with the note text. Its runtime type
    * depends on kind: a Context, Cursor, ListState, Location, Bundle, Uri, PlaceholderItem, or a
    * CallbackToFutureAdapter completer for kinds 6 and 7.
    */
   public Object payload;
   /**
    * The receiver of the result: a fragment, activity, dialog, worker, view model or loader. Every
    * branch casts it to the one type that its kind expects, so a wrong pairing fails with
    * ClassCastException at the cast.
    */
   public final Object target;

   /**
    * Stores the context as payload and the serializable as target. For example, kind 0 is built
    * this way with a Locale as the target (Locale is Serializable) and the Context as the payload.
    */
   public DispatchTask(Context context, Serializable serializable, int kind) {
      super();
      this.kind = kind; this.payload = context; this.target = serializable;
   }

   /**
    * General form used by most kinds. The caller must pair target and payload with the types that
    * the kind's branches cast them to.
    */
   public DispatchTask(Object target, Object payload, int kind) {
      super();
      this.kind = kind; this.target = target; this.payload = payload;
   }

   /**
    * Only kind 23 is built this way. Payload starts null and is filled with the dialog's text in
    * onPreExecute, before doInBackground casts it to String.
    */
   public DispatchTask(NoteEditDialog dialog) {
      super();
      this.kind = 23;
      this.target = dialog;
   }

   /**
    * Background half of kind 26. It walks the cursor once and builds both a route line and
    * numbered markers for a Google map. A row with invalid coordinates is dropped entirely. A
    * valid row inside the map bounds joins the line. An accommodation row joins the line but gets
    * no marker. Marker labels are the row position plus one, so skipped rows leave gaps: if row 2
    * is an accommodation, the markers read 1 and 3. Returns null if the fragment is already
    * unavailable.
    */
   private final Object buildMarkers() {
      app.map14.GoogleWelmeRiaFragment fragment = (app.map14.GoogleWelmeRiaFragment) target;
      Cursor cursor = (Cursor) payload;
      if (TripHelper.isFragmentUnavailable(fragment)) return null;
      ArrayList options = new ArrayList();
      PolylineOptions polylineOptions = new PolylineOptions();
      // Alpha 100 of 255 gives red at about 39% opacity, so the map stays visible under the route.
      polylineOptions.color(Color.argb(100, 255, 0, 0));
      polylineOptions.width(5.0f);
      polylineOptions.visible(true);
      Context context = fragment.getContext();
      RegionBounds mapDef = fragment.mapView.mapDef;
      // moveToNext advances from the cursor's current position, so the cursor is reset first and
      // the walk starts from its first row.
      TripDatabase.resetCursor(cursor);
      // The availability check runs on every row, so a fragment that goes away mid-walk stops the
      // loop and only the rows read so far are kept.
      while (cursor != null && cursor.moveToNext() && !TripHelper.isFragmentUnavailable(fragment)) {
         double latitude = g_2.E("ZA_ZLATITUDE", cursor);
         double longitude = g_2.E("ZA_ZLONGITUDE", cursor);
         // Invalid points are skipped before the line or a marker is touched, so they neither bend
         // the route nor get a number.
         if (!CoordinateValidator.isValid(latitude, longitude)) {
            continue;
         }
         int pltId = g_2.H("_id", cursor);
         String name = g_2.L("ZA_ZNAME", cursor);
         int subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
         LatLng position = new LatLng(latitude, longitude);
         // A null map definition means there are no bounds to test, so every valid point joins the
         // line.
         if (mapDef == null || mapDef.containsCoordinate(latitude, longitude)) {
            polylineOptions.add(position);
         }
         // The accommodation test comes after the line step, so these stops still shape the route
         // but get no numbered marker.
         if (g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor) == 1) {
            continue;
         }
         // getPosition is 0-based, and the label starts at 1. It counts every row of the cursor,
         // not only the rows that get markers.
         int routeIndex = cursor.getPosition() + 1;
         // The snippet packs five comma-joined fields: row id, a further cursor value, subject id,
         // main color (0 passed as the fallback for parseColorOr) and symbol. Any reader must
         // split on commas in that order. An anchor of 0.5, 0.5 centers the numbered icon on the
         // point.
         options.add(new MarkerOptions().position(position)
               .icon(BitmapDescriptorFactory.fromBitmap(GeoUtils.drawTextOnBitmap(com.bumptech.glide.d_2.r(context), SqlFormatter.concat(routeIndex, ""),
               (int) AppUtils.dpToPx(20, fragment.getResources().getDisplayMetrics()))))
               .snippet(pltId + "," + g_2.J(cursor) + "," + subjectId + "," + AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor)) + ","
               + g_2.L("ZSYMBOL", cursor)).title(name).anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 1.0f));
      }
      // onPostExecute for kind 26 reads this back through its points and options fields.
      return new PolylineData(options, polylineOptions);
   }

   /**
    * Background half of kind 28. It turns each CursorRecord in the ListState into a map annotation
    * with a marker view picked by subject id, color and symbol. If the fragment becomes
    * unavailable, it stops early and returns the annotations built so far rather than null.
    */
   private final Object buildAnnotationMarkers() {
      SkWelmeRiaFragment fragment = (SkWelmeRiaFragment) target;
      // A starting capacity of 200 only sizes the list. It does not cap the number of annotations.
      ArrayList annotations = new ArrayList(200);
      ArrayList items = ((ListState) payload).items;
      int itemCount = items.size();
      int i = 0;
      while (i < itemCount) {
         Object element = items.get(i);
         i++;
         CursorRecord item = (CursorRecord) element;
         if (TripHelper.isFragmentUnavailable(fragment)) {
            break;
         }
         annotations.add(AppUtils.createAnnotation(item.poiId, item.b, item.a, false, -1, fragment.mapView.getMarkerView(item.subjectId, item.mainColor, item.symbol), null));
      }

      return annotations;
   }

   private final void clearPending() {}

   private final void releaseHandles() {}

   @Override
   public final Object doInBackground() {
      // Read once up front but used only by kinds 23 and 24, for a fresh position when saving or
      // importing journal entries.
      LocationCache locationCache = LocationCache.instance;
      switch (kind) {
         // Stores the target locale's language code in the user preferences, then returns the
         // locale rebuilt from those preferences. onPostExecute applies what was stored, not the
         // raw Locale passed in.
         case 0:
            Context context0 = (Context) payload;
            UserPrefs.getInstance(context0).setLanguage(context0, ((Locale) target).getLanguage());
            return UserPrefs.getLocale(context0);

         case 1:
            // Differs from kinds 15 and 26: there is no map-bounds test, and accommodation rows
            // are skipped before the line step. An accommodation stop therefore neither joins the
            // route nor gets a marker, while its position still counts toward the labels of later
            // rows.
            app.dispatch7.GoogleWelmeRiaFragment fragment1 = (app.dispatch7.GoogleWelmeRiaFragment) target;
            Cursor cursor1 = (Cursor) payload;
            PolylineData routeData1;
            if (TripHelper.isFragmentUnavailable(fragment1)) {
               routeData1 = null;
            } else {
               ArrayList routePoints = new ArrayList();
               PolylineOptions polylineOptions = new PolylineOptions();
               polylineOptions.color(Color.argb(100, 255, 0, 0));
               polylineOptions.width(5.0f);
               polylineOptions.visible(true);
               Context context = fragment1.getContext();
               TripDatabase.resetCursor(cursor1);
               while (cursor1 != null && cursor1.moveToNext() && !TripHelper.isFragmentUnavailable(fragment1)) {
                  double lat = g_2.E("ZA_ZLATITUDE", cursor1);
                  double lng = g_2.E("ZA_ZLONGITUDE", cursor1);
                  if (!CoordinateValidator.isValid(lat, lng)) {
                     continue;
                  }
                  if (g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor1) == 1) {
                     continue;
                  }
                  int routeIndex = cursor1.getPosition() + 1;
                  int pltId = g_2.H("_id", cursor1);
                  String name = g_2.L("ZA_ZNAME", cursor1);
                  int subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor1);
                  LatLng position = new LatLng(lat, lng);
                  polylineOptions.add(position);
                  routePoints.add(new MarkerOptions().position(position)
                        .icon(BitmapDescriptorFactory.fromBitmap(GeoUtils.drawTextOnBitmap(com.bumptech.glide.d_2.r(context),
                        SqlFormatter.concat(routeIndex, ""), (int) AppUtils.dpToPx(20, fragment1.getResources().getDisplayMetrics()))))
                        .snippet(pltId + "," + g_2.J(cursor1) + "," + subjectId + ","
                        + AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor1)) + "," + g_2.L("ZSYMBOL", cursor1)).title(name)
                        .anchor(0.5f, 1.0f).infoWindowAnchor(0.5f, 1.0f));
               }
               routeData1 = new PolylineData(routePoints, polylineOptions);
            }
            return routeData1;

         // Loads the trip's points into the map view on the background thread and returns null
         // through the break below. onPostExecute ignores the output and only zooms or refreshes.
         case 2:
            MapsforgeBrowserFragment fragment2 = (MapsforgeBrowserFragment) target;
            Trip trip2 = Trip.getCurrent(false, TripDatabase.getInstance(fragment2.getContext()));
            fragment2.mapView.loadTripPoints(trip2.currentDayNumber, trip2.shareId, (Cursor) payload);
            break;

         // Two passes. The first flags every existing itinerary PoiAnnotation as outOfView and
         // collects it. The second builds a fresh numbered marker for each valid non-accommodation
         // row. The result pairs all markers with the route coordinates for the map's event queue.
         case 3:
            Cursor cursor3 = (Cursor) payload;
            ArrayList routePoints3 = new ArrayList();
            ArrayList markers3 = new ArrayList(200);
            WelmeRiaFragment fragment3 = (WelmeRiaFragment) target;
            for (SKAnnotation annotation : fragment3.mapView.getAllAnnotations()) {
               // Returning null here, rather than a partial result, makes onPostExecute skip the
               // queue step because it tests for null.
               if (TripHelper.isFragmentUnavailable(fragment3)) {
                  return null;
               }
               if (annotation instanceof PoiAnnotation) {
                  PoiAnnotation poiAnnotation = (PoiAnnotation) annotation;
                  if (!poiAnnotation.isItineraryMarker) {
                     continue;
                  }
                  poiAnnotation.outOfView = true;
                  markers3.add(poiAnnotation);
               }
            }
            if (!TripHelper.isFragmentUnavailable(fragment3)) {
               RegionBounds mapDef3 = fragment3.mapView.getMapDef();
               TripDatabase.resetCursor(cursor3);
               while (cursor3 != null && cursor3.moveToNext() && !TripHelper.isFragmentUnavailable(fragment3)) {
                  double lat = g_2.E("ZA_ZLATITUDE", cursor3);
                  double lng = g_2.E("ZA_ZLONGITUDE", cursor3);
                  if (!CoordinateValidator.isValid(lat, lng)) {
                     continue;
                  }
                  if (mapDef3 == null || mapDef3.containsCoordinate(lat, lng)) {
                     routePoints3.add(new SKCoordinate(lat, lng));
                  }
                  if (g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor3) == 1) {
                     continue;
                  }
                  int routeIndex = cursor3.getPosition() + 1;
                  int pltId = g_2.H("_id", cursor3);
                  // Kinds 3 and 18 color markers with the fragment's unselected color. The default
                  // branch uses routeColor instead.
                  int color = fragment3.unselectedColor;
                  String label = "" + routeIndex;
                  fragment3.getContext();
                  HashMap fonts = FontCache.cache;
                  PoiAnnotation marker = AppUtils.createItineraryMarker(pltId, lat, lng, color, label, false, Typeface.DEFAULT, fragment3.getContext());
                  marker.isItineraryMarker = true;
                  marker.index = routeIndex;
                  // remove then add drops any element equal to the new marker and appends the new
                  // object. Each point is then held once, by the freshly built marker, while old
                  // ones without a match keep the outOfView flag set above.
                  markers3.remove(marker);
                  markers3.add(marker);
               }
               return new RouteData(markers3, routePoints3);
            }
            return null;

         case 4:
            // A suggested itinerary chosen on the guide's list (JobTask 4) is the trip shown by the
            // itinerary opened for it: the first trip load after the choice takes its id, and keeps it.
            RefreshableLiveData loader4 = (RefreshableLiveData) target;
            // Reads the pending template id with -1 as the default when the key is absent.
            int templateShareId = UserPrefs.getInstance((Context) payload).getInt(-1, "TRIP_TEMPLATE_ID_SHARE");
            // Only a positive id counts, so the -1 default or a stored 0 leaves the loader's own
            // id untouched.
            if (templateShareId > 0) {
               loader4.templateShareId = templateShareId;
               // Removed straight after it is copied, so a later run never takes the same
               // preference value a second time.
               UserPrefs.getInstance((Context) payload).remove("TRIP_TEMPLATE_ID_SHARE");
            }
            // The loader's field outlives the preference, so every later load of this loader
            // returns the template trip instead of the current one.
            if (loader4.templateShareId > 0) {
               return Trip.loadByShareId(loader4.templateShareId, TripDatabase.getInstance((Context) payload));
            }
            return Trip.getCurrent(false, TripDatabase.getInstance((Context) payload));
         case 5:
            // Looks the article up in the fragment's trip database. onPostExecute shows it in a
            // web dialog and falls back to the item's title when the lookup finds nothing.
            return ArticleDescription.findArticleDetails(((ArticleItem) payload).id, ((MorePanelHelpFragment) target).getTripDatabase());

         case 6:
            // Taken before any work so that ensureMinimumDuration below gets the start time of the
            // whole run.
            long start6 = System.currentTimeMillis();
            LocationCheckSet result6 = new LocationCheckSet();
            PeriodicTripSyncWorker worker6 = (PeriodicTripSyncWorker) target;
            Context context6 = worker6.context;
            ItineraryEntry entry6;
            boolean shouldSync6;
            // Sync runs only if the user is logged in, a sync state row exists and that trip did
            // not depart more than two days ago. The && chain assigns entry6 only after the login
            // check passes, so the later tests never see an unset value.
            if (UserSessionManager.isLoggedIn(context6) && (entry6 = VoyageDao.readVoyageSyncState(-1, TripDatabase.getInstance(context6))) != null && !entry6.isDepartedMoreThanTwoDaysAgo()) {
               shouldSync6 = true;
            } else {
               shouldSync6 = false;
            }
            // Recorded so onPostExecute can cancel the periodic work by tag once there is nothing
            // left to sync.
            result6.shouldSync = shouldSync6;
            if (shouldSync6) {
               VoyageSyncHelper.syncTrip(false, false, false, worker6, context6);
               FlightAlarmWorker.scheduleCheckIns(true, worker6);
               ScheduledNotificationWorker.scheduleNotifications(true, worker6);
               EventVisitWorker.scheduleVisitReminders(true, worker6);
               UserReviewWorker.scheduleReviewReminder(true, worker6);
               SyncJournalWorker.syncJournal(false, true, worker6);
               SyncDocumentWorker.syncDocuments(worker6);
               SyncUserReviewWorker.syncUserReviews(worker6);
               ExpenseWorker.fetchExpenses(worker6);
               // The three permission flags are computed only when the voyage is not locked. When
               // they are skipped they keep their initial values in the LocationCheckSet.
               if (!VoyageDao.isVoyageLocked(true, TripDatabase.getInstance(context6))) {
                  PermissionCheck permissionChecker = new PermissionCheck();
                  // A flag is true only when the permission is neither granted nor declined.
                  // Granted gives false, declined gives false, and neither gives true. Any true
                  // flag makes onPostExecute fetch the last location before completing the work.
                  result6.needsFineLocation = !permissionChecker.isGranted(context6) && !permissionChecker.isDeclined(context6);
                  LocationPermissionCheck checker2 = new LocationPermissionCheck(1);
                  result6.needsBackground = !checker2.isGranted(context6) && !checker2.isDeclined(context6);
                  LocationPermissionCheck checker3 = new LocationPermissionCheck(0);
                  result6.needsNetwork = !checker3.isGranted(context6) && !checker3.isDeclined(context6);
               }
            }

            // Called with the start time of the run, on both the sync and no-sync paths.
            BaseWorker.ensureMinimumDuration(start6);
            return result6;

         // One-shot trip sync driven by the worker's input data. isRunning is checked after each
         // long step, so a stopped worker skips the rest and returns whatever flags are set by
         // then. onPostExecute checks isRunning again before completing.
         case 7:
            LocationCheckSet s7 = new LocationCheckSet();
            TravelWorker w7 = (TravelWorker) target;
            Data p7 = w7.getInputData();
            long start7 = System.currentTimeMillis();
            Context ctx7 = w7.context;
            // The three booleans default to false when the input data does not carry them.
            ListenableWorker.Result syncResult7 = VoyageSyncHelper.syncTrip(p7.getBoolean("FORCE_DL", false), p7.getBoolean("ON_ADD_ITEM", false),
                  p7.getBoolean("download_trip_list", false), w7, ctx7);
            if (w7.isRunning()) {
               // Publishes the sync's output as progress, then pauses 2000 ms. An interrupted
               // sleep is ignored and the branch carries on.
               w7.setProgressAsync(syncResult7.getOutputData());
               try {
                  Thread.sleep(TimeUnit.SECONDS.toMillis(2L));
               } catch (Exception ex) {}
               if (w7.isRunning()) {
                  // A retry result is kept as the fallback and everything else is skipped.
                  // onPostExecute sees the retry and passes it straight to the completer.
                  if (syncResult7.equals(ListenableWorker.Result.retry())) {
                     s7.fallbackResult = syncResult7;
                  } else {
                     FlightAlarmWorker.scheduleCheckIns(true, w7);
                     ScheduledNotificationWorker.scheduleNotifications(true, w7);
                     EventVisitWorker.scheduleVisitReminders(true, w7);
                     UserReviewWorker.scheduleReviewReminder(true, w7);
                     if (w7.isRunning()) {
                        // syncExpense runs all four follow-up syncs. syncDocument runs only the
                        // document sync, and only when syncExpense is false.
                        if (p7.getBoolean("syncExpense", false)) {
                           SyncJournalWorker.syncJournal(false, true, w7);
                           SyncDocumentWorker.syncDocuments(w7);
                           SyncUserReviewWorker.syncUserReviews(w7);
                           ExpenseWorker.fetchExpenses(w7);
                        } else if (p7.getBoolean("syncDocument", false)) {
                           SyncDocumentWorker.syncDocuments(w7);
                        }
                        if (w7.isRunning()) {
                           // Input for the download step. KEY_AI4 copies FORCE_DL, KEY_AI3 and
                           // is_periodic copy the worker's own flags, and KEY_AI5 is a fixed 232.
                           // LinkedHashMap keeps the keys in insertion order.
                           LinkedHashMap temp5 = new LinkedHashMap();
                           temp5.put("KEY_AI4", p7.getBoolean("FORCE_DL", false));
                           temp5.put("KEY_AI3", p7.getBoolean("KEY_AI3", false));
                           temp5.put("KEY_AI5", 232);
                           temp5.put("auto_verify", Boolean.TRUE);
                           temp5.put("is_periodic", p7.getBoolean("isPeriodWorker", false));
                           Data params = new Data(temp5);
                           com.bumptech.glide.e_2.A(params);
                           ListenableWorker.Result dlResult = DownloadWorker.resolveWorkResult(params, w7);
                           if (w7.isRunning()) {
                              w7.setProgressAsync(dlResult.getOutputData());
                              try {
                                 Thread.sleep(TimeUnit.SECONDS.toMillis(2L));
                              } catch (Exception ex) {}
                              if (w7.isRunning()) {
                                 // Same rule as kind 6: each flag is true only for a permission
                                 // that is neither granted nor declined, and none is computed
                                 // while the voyage is locked.
                                 if (!VoyageDao.isVoyageLocked(true, TripDatabase.getInstance(ctx7))) {
                                    PermissionCheck permissionChecker7 = new PermissionCheck();
                                    s7.needsFineLocation = !permissionChecker7.isGranted(ctx7) && !permissionChecker7.isDeclined(ctx7);
                                    LocationPermissionCheck checker72 = new LocationPermissionCheck(1);
                                    s7.needsBackground = !checker72.isGranted(ctx7) && !checker72.isDeclined(ctx7);
                                    LocationPermissionCheck checker73 = new LocationPermissionCheck(0);
                                    s7.needsNetwork = !checker73.isGranted(ctx7) && !checker73.isDeclined(ctx7);
                                 }
                                 // Reached only when the worker is still running after the
                                 // download step. On every earlier exit this branch returns
                                 // without calling it.
                                 BaseWorker.ensureMinimumDuration(start7);
                              }
                           }
                        }
                     }
                  }
               }
            }
            return s7;

         // Builds an error-report email on the background thread. onPostExecute starts it only
         // while the activity is usable.
         case 8:
            Context appContext = ((Activity) payload).getApplicationContext();
            Uri uri = Uri.fromParts("mailto", "support@company.example", null);
            // ACTION_SENDTO with a mailto Uri limits the chooser to email apps.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
            String appName = appContext.getString(R.string.Guide);
            // Subject is the app's Guide string, a space, and the version field of the offline
            // region.
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName + " " + OfflineRegion.getInstance(appContext).version);
            StringBuilder sb = new StringBuilder().append(appContext.getString(R.string.Error))
                  .append(": \n\n ");
            // The body opens with a run of empty lines, then the localized Error label, the
            // message passed as target, a blank line and the device info. The error block
            // therefore sits below space left for the user's own text.
            emailIntent.putExtra(Intent.EXTRA_TEXT,
                  "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n"
                  + sb.append((String) target).append("\n\n")
                  .append(app.navigation2.AppUtils.getDeviceInfo(appContext)).toString());
            return emailIntent;
         // Fetches card data for one segment, using the first main voyage id and the segmentId and
         // segmentType arguments. Bundle.getInt gives 0 when segmentId is missing. A reply that is
         // not a success, or whose body is not JSON, gives null.
         case 9:
            WeldaRaFragment fullScreenFragment = (WeldaRaFragment) target;
            Context context4 = fullScreenFragment.getContext();
            Bundle args = fullScreenFragment.getArguments();
            ApiResponse resp = TravelApi.getSegmentVcc(context4, VoyageDao.loadFirstMainVoyageId(TripDatabase.getInstance(context4)), args.getInt("segmentId"),
                  args.getString("segmentType"));
            try {
               return ApiResponse.isNonNullSuccess(resp) ? new org.json.JSONObject((String) resp.data) : null;
            } catch (org.json.JSONException e) {
               // an unreadable reply, like a failed one, leaves nothing to show
               return null;
            }
         // Imports a shared itinerary into the local database. Returns true once the steps finish,
         // even when a finishing activity cut the save short. Any exception before that leaves
         // false.
         case 10:
            VisitItem visitItem10 = (VisitItem) payload;
            ItineraryLoadActivity activity10 = (ItineraryLoadActivity) target;
            TripDatabase db10 = activity10.getDb();
            boolean finished10 = false;
            try {
               int shareId = visitItem10.tripId;
               String shareToken = visitItem10.identifier;
               Trip trip = Trip.loadByShareId(shareId, db10);
               // The imported trip is reset to day 1, period 1 and marked main and active,
               // whatever values the loaded row had.
               trip.currentDayNumber = 1;
               trip.currentPeriod = 1;
               trip.name = visitItem10.name;
               trip.startDate = visitItem10.startDate;
               trip.endDate = visitItem10.endDate;
               trip.isMain = true;
               trip.isActive = true;
               trip.shareId = visitItem10.tripId;
               trip.userId = visitItem10.userId;
               // A web page link is built only for a non-empty token. Otherwise the trip keeps the
               // webPage it was loaded with.
               if (shareToken != null && shareToken.length() > 0) {
                  trip.webPage = ApiEndpoints.BASE_URL + "/trip/" + shareToken;
               }
               try {
                  // Order matters. First the trips of the selected guide are deleted, and then
                  // every visit whose trip row no longer exists, which includes the visits
                  // orphaned by the first delete.
                  db10.removeRows("ztrip",
                        " zguide = (  select zidmtrip  from zguide  where  zisselected=1  limit 1  )",
                        null);
                  db10.removeRows("zvisit",
                        " zvisit.z_pk in (   select zvisit.z_pk  from zvisit  left join ztrip on ztrip.z_pk=zvisit.ztrip  where ztrip.z_pk is null )",
                        null);
               } catch (Throwable ex) {
                  // failures while removing stale rows are ignored
               }
               Trip.current = null;
               if (!activity10.isFinishing()) {
                  Trip.save(trip, false, true, db10);
                  int size = visitItem10.visits.length();
                  // Visits are linked by the local primary key, so it is looked up after the save
                  // rather than taken from the share id.
                  int tripId = Trip.findPkByShareId(trip.shareId, db10);
                  if (!activity10.isFinishing()) {
                     // All visits go in one transaction. If the activity starts finishing during
                     // the loop, the success mark is skipped, and endTransaction then rolls every
                     // inserted visit back.
                     db10.beginTransaction();
                     try {
                     for (int i = 0; i < size && !activity10.isFinishing(); i++) {
                        org.json.JSONObject visitJson = visitItem10.visits.optJSONObject(i);
                        // Missing keys fall back to -1 for poi_id and user_poi_id and to 1 for
                        // day_number. JSONObject.optInt gives 0 for a missing period_type_id or
                        // order_in_period.
                        VisitEntry.createVisit(AppUtils.optIntOr(-1, "poi_id", visitJson), AppUtils.optIntOr(-1, "user_poi_id", visitJson),
                              PointOfInterest2.getLocalIdByShareId(AppUtils.optIntOr(-1, "user_poi_id", visitJson), db10), AppUtils.optIntOr(1, "day_number", visitJson),
                              visitJson.optInt("period_type_id"), visitJson.optInt("order_in_period"), tripId, db10);
                     }
                     if (!activity10.isFinishing()) {
                        db10.setTransactionSuccessful();
                     }
                     } finally {
                        db10.endTransaction();
                     }
                  }
               }
               finished10 = true;
            } catch (Exception ignored10) {
            }

            return finished10;

         // Sorts the menu item into three result types. No listed articles gives type 1 with the
         // item's own description. Exactly one gives type 2 with that article's description. More
         // than one gives type 3 with no text, which onPostExecute opens as a list screen.
         case 11:
            GeneralInfoFragment infoFragment = (GeneralInfoFragment) target;
            TripDatabase db11 = TripDatabase.getInstance(infoFragment.getContext());
            MenuItem2 item11 = (MenuItem2) payload;
            ArrayList list11 = ArticleQuery.listArticles("" + item11.id, db11);
            // Filtering comes before the size checks, so the type follows the count of listed
            // articles only.
            SearchLoader.removeUnlisted(list11, db11);

            SearchResult result11;

            if (AppUtils.isNullOrEmpty(list11)) {
               ArticleDescription desc = ArticleDescription.findDescriptionOrFallback(item11.id, db11);
               String content11 = desc != null ? desc.textHtml : null;
               if (desc != null) {
                  // The title is set here, on the background thread, only when a description is
                  // found, and onPostExecute reads it back for the dialog header.
                  item11.title = desc.subject;
               }
               result11 = new SearchResult();
               result11.type = 1;
               result11.text = content11;
            } else if (list11.size() == 1) {
               MenuItem2 single = (MenuItem2) list11.get(0);
               ArticleDescription descObj = ArticleDescription.findDescriptionOrFallback(single.id, infoFragment.getTripDatabase());
               String content11 = descObj != null ? descObj.textHtml : null;
               if (descObj != null) {
                  single.title = descObj.subject;
               }
               result11 = new SearchResult();
               result11.type = 2;
               result11.text = content11;
               result11.place = single;
            } else {
               result11 = new SearchResult();
               result11.type = 3;
            }

            return result11;

         // Answers only whether any guide POI lies near the location. The cursor is closed by
         // try-with-resources, and any exception counts as no nearby places.
         case 12:
            Boolean hasNearby;
            try {
               Location location = (Location) payload;
               try (Cursor cursor = CameraHelper.queryGuidePois(3, -1, -1, -1, new GeoCoordinate(location),
                     TripDatabase.getInstance(((GuideActivityFragment) target).getContext()))) {
                  hasNearby = cursor != null && cursor.getCount() > 0;
               }
            } catch (Exception e) {
               hasNearby = Boolean.FALSE;
            }

            return hasNearby;

         // Delegates to the ContextTask. onPreExecute marks this run as the latest, and
         // onPostExecute posts only if it still is. If run A starts, then run B starts, A's result
         // is dropped and only B's is posted.
         case 13:
            ContextTask task13 = (ContextTask) target;
            return task13.computeInBackground(task13.context, payload);

         case 14:
            PlaceholderItem item14 = (PlaceholderItem) payload;
            // Writes the opposite of the item's current selected state. The item's own field is
            // not changed here, and onPostExecute only signals a refresh.
            boolean value = !item14.selected;
            TagQueries.setSelected(item14.id, ((CategoryLoadListener) target).owner.getTripDatabase(), value);
            break;

         // Same walk as kind 26 with the same bounds and accommodation rules. The snippet gets a
         // sixth field, a literal 0, after the symbol.
         case 15:
            GoogleMapFragment fragment15 = (GoogleMapFragment) target;
            Cursor cursor15 = (Cursor) payload;

            PolylineData result15;
            if (TripHelper.isFragmentUnavailable(fragment15)) {
               result15 = null;
            } else {
               ArrayList list = new ArrayList();
               PolylineOptions polylineOptions = new PolylineOptions();
               polylineOptions.color(Color.argb(100, 255, 0, 0));
               polylineOptions.width(5f);
               polylineOptions.visible(true);
               Context context15 = fragment15.getContext();
               RegionBounds mapDef15 = fragment15.mapView.mapDef;
               TripDatabase.resetCursor(cursor15);
               while (cursor15 != null && cursor15.moveToNext() && !TripHelper.isFragmentUnavailable(fragment15)) {
                  double lat = g_2.E("ZA_ZLATITUDE", cursor15);
                  double lng = g_2.E("ZA_ZLONGITUDE", cursor15);
                  if (!CoordinateValidator.isValid(lat, lng)) {
                     continue;
                  }
                  String name = g_2.L("ZA_ZNAME", cursor15);
                  LatLng position = new LatLng(lat, lng);
                  if (mapDef15 == null || mapDef15.containsCoordinate(lat, lng)) {
                     polylineOptions.add(position);
                  }
                  if (g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor15) == 1) {
                     continue;
                  }
                  int routeIndex = cursor15.getPosition() + 1;
                  MarkerOptions marker = new MarkerOptions().position(position)
                        .icon(BitmapDescriptorFactory.fromBitmap(GeoUtils.drawTextOnBitmap(com.bumptech.glide.d_2.r(context15),
                        SqlFormatter.concat(routeIndex, ""), (int) AppUtils.dpToPx(20, fragment15.getResources().getDisplayMetrics()))));
                  int pltRes = g_2.H("_id", cursor15);
                  int subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor15);
                  list.add(marker.snippet(pltRes + "," + g_2.J(cursor15) + "," + subjectId + ","
                        + AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor15)) + "," + g_2.L("ZSYMBOL", cursor15) + ",0")
                        .title(name).anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 1.0f));
               }
               result15 = new PolylineData(list, polylineOptions);
            }
            return result15;

         // Builds clustered marker options from the list state. The icon is cached in the fragment
         // by subject id, so the first record of a subject decides the icon that later records of
         // that subject get, even if their color or symbol differ.
         case 16:
            GoogleMapFragment fragment16 = (GoogleMapFragment) target;
            ListState state16 = (ListState) payload;
            if (!TripHelper.isFragmentUnavailable(fragment16)) {
               ArrayList options16 = new ArrayList();
               PolylineOptions polylineOptions = new PolylineOptions();
               polylineOptions.color(Color.argb(100, 255, 0, 0));
               polylineOptions.width(5.0f);
               polylineOptions.visible(true);
               Context context16 = fragment16.getContext();
               ArrayList items16 = state16.items;
               int count16 = items16.size();
               int index16 = 0;
               while (index16 < count16) {
                  Object element = items16.get(index16);
                  index16++;
                  CursorRecord record16 = (CursorRecord) element;
                  if (TripHelper.isFragmentUnavailable(fragment16)) {
                     break;
                  }
                  int iconId16 = record16.subjectId;
                  BitmapDescriptor descriptor16;
                  // indexOfKey gives a negative value when the subject is not cached yet, and only
                  // then is a bitmap drawn.
                  if (fragment16.bitmapCache.indexOfKey(iconId16) < 0) {
                     descriptor16 = BitmapDescriptorFactory.fromBitmap(AbstractGoogleMapFragment.drawableToBitmap(com.bumptech.glide.d_2.v(record16.mainColor,
                           record16.symbol, null, context16)));
                     fragment16.bitmapCache.put(iconId16, descriptor16);
                  } else {
                     descriptor16 = (BitmapDescriptor) fragment16.bitmapCache.get(iconId16);
                  }
                  options16.add(MapHelper.createMarkerOptionsFromItem(record16, descriptor16));
               }
               return options16;
            }
            return null;

         // Same as buildAnnotationMarkers, but for an SkMapFragment, and with the same early stop
         // returning a partial list.
         case 17:
            SkMapFragment fragment17 = (SkMapFragment) target;
            ArrayList items17 = new ArrayList(200);
            ArrayList records17 = ((ListState) payload).items;
            int size17 = records17.size();
            int index17 = 0;
            while (index17 < size17) {
               Object element = records17.get(index17);
               index17++;
               CursorRecord state17 = (CursorRecord) element;
               if (TripHelper.isFragmentUnavailable(fragment17)) {
                  break;
               }
               items17.add(AppUtils.createAnnotation(state17.poiId, state17.b, state17.a, false, -1,
                     fragment17.mapView.getMarkerView(state17.subjectId, state17.mainColor, state17.symbol), null));
            }

            return items17;

         // Same two passes as kind 3 for an SkMapFragment. Markers use the unselected color, and a
         // fragment lost during the annotation scan gives null.
         case 18:
            SkMapFragment fragment18 = (SkMapFragment) target;
            Cursor cursor18 = (Cursor) payload;
            ArrayList coords18 = new ArrayList();
            ArrayList markers18 = new ArrayList(200);
            for (SKAnnotation annotation : fragment18.mapView.getAllAnnotations()) {
               if (TripHelper.isFragmentUnavailable(fragment18)) {
                  return null;
               }
               if (annotation instanceof PoiAnnotation) {
                  PoiAnnotation poiAnnotation = (PoiAnnotation) annotation;
                  if (!poiAnnotation.isItineraryMarker) {
                     continue;
                  }
                  poiAnnotation.outOfView = true;
                  markers18.add(poiAnnotation);
               }
            }

            if (!TripHelper.isFragmentUnavailable(fragment18)) {
               RegionBounds mapDef18 = fragment18.mapView.getMapDef();
               TripDatabase.resetCursor(cursor18);
               while (cursor18 != null && cursor18.moveToNext() && !TripHelper.isFragmentUnavailable(fragment18)) {
                  double lat18 = g_2.E("ZA_ZLATITUDE", cursor18);
                  double lng18 = g_2.E("ZA_ZLONGITUDE", cursor18);
                  if (!CoordinateValidator.isValid(lat18, lng18)) {
                     continue;
                  }
                  if (mapDef18 == null || mapDef18.containsCoordinate(lat18, lng18)) {
                     coords18.add(new SKCoordinate(lat18, lng18));
                  }
                  if (g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor18) == 1) {
                     continue;
                  }
                  int index18 = cursor18.getPosition() + 1;
                  int pltRes18 = g_2.H("_id", cursor18);
                  int color18 = fragment18.unselectedColor;
                  String text18 = "" + index18;
                  fragment18.getContext();
                  HashMap fonts = FontCache.cache;
                  PoiAnnotation marker18 = AppUtils.createItineraryMarker(pltRes18, lat18, lng18, color18, text18, false, Typeface.DEFAULT, fragment18.getContext());
                  marker18.isItineraryMarker = true;
                  marker18.index = index18;
                  markers18.remove(marker18);
                  markers18.add(marker18);
               }
               return new RouteData(markers18, coords18);
            }
            return null;

         case 19:
            // Same lookup as kind 5 against the dialog's trip database. The dialog's post step may
            // turn line breaks into HTML breaks.
            return ArticleDescription.findArticleDetails(((ArticleItem) payload).id, ((GroundTransportationDialog) target).getTripDatabase());
         case 20:
            RefreshViewModel viewModel20 = (RefreshViewModel) target;
            Context context20 = viewModel20.appContext;
            // The view model's owner does the loading with the app context, and onPostExecute
            // posts the result back through the view model.
            return viewModel20.owner.load(context20, payload);
         case 21:
            Bundle bundle21 = (Bundle) payload;
            // The region key is the IATA code in lower case plus _airport, for example JFK becomes
            // jfk_airport. A missing code gives just _airport.
            String airportName21 = AppUtils.nonNullOr(bundle21.getString("iata"), "").toLowerCase(Locale.ROOT) + "_airport";
            Context context21 = ((AppContextViewModel) target).applicationContext;
            TripDatabase db21 = TripDatabase.getInstance(context21);
            RegionBounds airportBounds21;
            // A failed query or an empty cursor leaves the bounds null. The cursor is closed
            // either way.
            try (Cursor cursor = RegionBounds.queryBoundingBoxes(airportName21, db21)) {
               airportBounds21 = cursor != null && cursor.moveToFirst() ? RegionBounds.fromCursor(cursor) : null;
            } catch (Exception e) {
               airportBounds21 = null;
            }
            TripDatabase gateDb21 = TripDatabase.getInstance(context21);
            String gate21 = bundle21.getString("gate");
            // A gate lookup is made only when the gate is not blank. Without one the airport POI
            // stays null.
            AirportPoi airportPoi21 = AppUtils.isBlank(gate21) ? null
                  : AirportPoi.findAirport(gate21, bundle21.getString("iata"), bundle21.getString("terminal"),
                  bundle21.getBoolean("is_arrival"), gateDb21);
            return new ServiceBinding(airportBounds21, airportPoi21);

         case 22:
            TitleArticleFragment fragment22 = (TitleArticleFragment) target;
            // Returns the article description or its fallback. onPostExecute adopts its subject as
            // the menu item's title.
            return ArticleDescription.findDescriptionOrFallback(((MenuItem2) payload).id, fragment22.getTripDatabase());
         // Saves the note edited in the dialog. Payload holds the text that onPreExecute read from
         // the view.
         case 23:
            NoteEditDialog dialog23 = (NoteEditDialog) target;
            // When a picture is attached, the file is copied into the journal picture path named
            // by the note before the note is saved.
            if (dialog23.pictureObserverHolder != null) {
               Context context23 = dialog23.getContext();
               String filePath = TripUtils.getFilePath(context23, dialog23.pictureObserverHolder.picture);
               String path = GuidePaths.getInstance(context23).getJournalPicPath(dialog23.note.picture);
               AppUtils.copyFile(new File(path), filePath);
            }
            GuideEntry guideEntry23 = dialog23.note;
            guideEntry23.text = (String) payload;
            // -500 marks a coordinate that was never set
            if (guideEntry23.b == -500.0 || guideEntry23.a == -500.0) {
               guideEntry23.setLocation(locationCache.getFreshLocation());
            }
            GuideEntry entry23 = dialog23.note;
            entry23.setDate(entry23.date);
            GuideEntry savedEntry23 = dialog23.note;
            // The saved note is returned so onPostExecute can refresh its journal and close the
            // dialog.
            JournalQueries.saveAndTrack(savedEntry23, false, true, dialog23.getContext());
            return savedEntry23;
         // Creates a journal entry from the media at the Uri. The base entry comes from the
         // attached POI if there is one, else from the note being edited, else from the Uri alone.
         // The POI and Uri paths tie the entry to the main journal's local id.
         case 24:
            Uri uri24 = (Uri) payload;
            NoteEditDialog dialog24 = (NoteEditDialog) target;
            PointOfInterest2 poi24 = dialog24.pictureObserverHolder;
            GuideEntry newEntry24;
            if (poi24 != null) {
               String tripShareId24 = TripJournal.loadMainJournal(true, dialog24.getTripDatabase()).localId;
               newEntry24 = new GuideEntry(poi24, 1, tripShareId24);
            } else {
               GuideEntry note24 = dialog24.note;
               if (note24 != null) {
                  newEntry24 = new GuideEntry(1, note24.journalId);
                  // A copied entry gets category 900002 unless the note has a positive category of
                  // its own.
                  newEntry24.categoryId = 900002;
                  newEntry24.a = note24.a;
                  newEntry24.b = note24.b;
                  newEntry24.address = note24.address;
                  newEntry24.locality = note24.locality;
                  newEntry24.region = note24.region;
                  newEntry24.country = note24.country;
                  newEntry24.picture = note24.picture;
                  newEntry24.mimeType = note24.mimeType;
                  newEntry24.width = note24.width;
                  newEntry24.height = note24.height;
                  if (note24.categoryId > 0) {
                     newEntry24.categoryId = note24.categoryId;
                  }
               } else {
                  String tripShareId24_2 = TripJournal.loadMainJournal(true, dialog24.getTripDatabase()).localId;
                  FragmentActivity activity = dialog24.getActivity();
                  newEntry24 = new GuideEntry(uri24, 1, tripShareId24_2, activity);
               }
            }

            // Always gets a fresh local file name, whatever picture name was copied from the note
            // above.
            newEntry24.picture = AppUtils.newLocalPngName();
            Location fresh24 = locationCache.getFreshLocation();
            // A null fresh location keeps whatever location the base entry already had.
            if (fresh24 != null) {
               newEntry24.setLocation(fresh24);
            }
            OffsetDateTime selectedTime24 = dialog24.selectedTime;
            // The entry date comes from the file, with the dialog's selected time, or now when
            // none is selected, passed as the fallback.
            newEntry24.setDate(AppUtils.getFileDate(uri24, selectedTime24 == null ? OffsetDateTime.now() : selectedTime24, dialog24.getActivity()));
            JournalQueries.importMedia(newEntry24, uri24, true, true, dialog24.getActivity());
            // onPostExecute ignores this value and only refreshes the dialog.
            return newEntry24.getDateTime();

         // Toggles one tag's ZISSELECTED column. Item selected gives 0, otherwise 1. A null item
         // writes nothing, but onPostExecute still signals a refresh.
         case 25:
            PlaceholderItem item25 = (PlaceholderItem) payload;
            if (item25 != null) {
               int selected25 = !item25.selected ? 1 : 0;
               int id25 = item25.id;
               // The owner must be a SubjectDialog, or the cast fails.
               DatabaseAccessor db25 = ((SubjectDialog) ((CategoryLoadListener) target).owner).getTripDatabase();
               ContentValues values25 = new ContentValues();
               values25.put("ZISSELECTED", Integer.valueOf(selected25));
               db25.updateRows("ztag", "zidmtrip=" + id25, values25, null);
            }

            return null;

         case 26:
            return this.buildMarkers();
         // Same as kind 16 for the map14 Google fragment, using that fragment's own bitmap cache
         // and cluster manager.
         case 27:
            app.map14.GoogleWelmeRiaFragment fragment27 = (app.map14.GoogleWelmeRiaFragment) target;
            ListState state27 = (ListState) payload;
            if (!TripHelper.isFragmentUnavailable(fragment27)) {
               ArrayList options27 = new ArrayList();
               PolylineOptions polylineOptions = new PolylineOptions();
               polylineOptions.color(Color.argb(100, 255, 0, 0));
               polylineOptions.width(5.0f);
               polylineOptions.visible(true);
               Context context27 = fragment27.getContext();
               ArrayList items27 = state27.items;
               int count27 = items27.size();
               int index27 = 0;
               while (index27 < count27) {
                  Object element = items27.get(index27);
                  index27++;
                  CursorRecord record27 = (CursorRecord) element;
                  if (TripHelper.isFragmentUnavailable(fragment27)) {
                     break;
                  }
                  int iconId27 = record27.subjectId;
                  BitmapDescriptor descriptor27;
                  if (fragment27.bitmapCache.indexOfKey(iconId27) < 0) {
                     descriptor27 = BitmapDescriptorFactory.fromBitmap(AbstractGoogleMapFragment.drawableToBitmap(com.bumptech.glide.d_2.v(record27.mainColor,
                           record27.symbol, null, context27)));
                     fragment27.bitmapCache.put(iconId27, descriptor27);
                  } else {
                     descriptor27 = (BitmapDescriptor) fragment27.bitmapCache.get(iconId27);
                  }
                  options27.add(MapHelper.createMarkerOptionsFromItem(record27, descriptor27));
               }
               return options27;
            }
            return null;
         case 28:
            return this.buildAnnotationMarkers();
         // Taken by kind 29 and any unlisted kind. It matches kind 18, except that markers use the
         // fragment's routeColor.
         default:
            SkWelmeRiaFragment fragment29 = (SkWelmeRiaFragment) target;
            Cursor cursor29 = (Cursor) payload;
            ArrayList coords29 = new ArrayList();
            ArrayList markers29 = new ArrayList(200);
            for (SKAnnotation annotation : fragment29.mapView.getAllAnnotations()) {
               if (TripHelper.isFragmentUnavailable(fragment29)) {
                  return null;
               }
               if (annotation instanceof PoiAnnotation) {
                  PoiAnnotation poiAnnotation = (PoiAnnotation) annotation;
                  if (!poiAnnotation.isItineraryMarker) {
                     continue;
                  }
                  poiAnnotation.outOfView = true;
                  markers29.add(poiAnnotation);
               }
            }

            if (!TripHelper.isFragmentUnavailable(fragment29)) {
               RegionBounds mapDef29 = fragment29.mapView.getMapDef();
               TripDatabase.resetCursor(cursor29);
               while (cursor29 != null && cursor29.moveToNext() && !TripHelper.isFragmentUnavailable(fragment29)) {
                  double lat29 = g_2.E("ZA_ZLATITUDE", cursor29);
                  double lng29 = g_2.E("ZA_ZLONGITUDE", cursor29);
                  if (!CoordinateValidator.isValid(lat29, lng29)) {
                     continue;
                  }
                  if (mapDef29 == null || mapDef29.containsCoordinate(lat29, lng29)) {
                     coords29.add(new SKCoordinate(lat29, lng29));
                  }
                  if (g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor29) == 1) {
                     continue;
                  }
                  int index29 = cursor29.getPosition() + 1;
                  int pltRes29 = g_2.H("_id", cursor29);
                  int color29 = fragment29.routeColor;
                  String text29 = "" + index29;
                  fragment29.getContext();
                  HashMap fonts = FontCache.cache;
                  PoiAnnotation marker29 = AppUtils.createItineraryMarker(pltRes29, lat29, lng29, color29, text29, false, Typeface.DEFAULT, fragment29.getContext());
                  marker29.isItineraryMarker = true;
                  marker29.index = index29;
                  markers29.remove(marker29);
                  markers29.add(marker29);
               }
               return new RouteData(markers29, coords29);
            }
            return null;
      }

      // Reached only by the break in kinds 2 and 14, so both hand null to onPostExecute.
      return null;
   }

   @Override
   public final void onPostExecute(Object output) {
      switch (kind) {
         // Applies the locale to the application context. Any exception is swallowed, and a null
         // locale skips the step.
         case 0:
            Locale locale0 = (Locale) output;
            if (locale0 != null) {
               try {
                  Context context0 = (Context) payload;
                  Context appContext0 = context0.getApplicationContext();
                  TripHelper.applyLocale(locale0, appContext0);
               } catch (Exception exception0) {
               }
            }
            return;
         // Replaces the markers and the route line on the Google map. Old markers are removed and
         // the list cleared before the new ones are added with a z-index base of 200.
         case 1:
            PolylineData routeData = (PolylineData) output;
            app.dispatch7.GoogleWelmeRiaFragment fragment = (app.dispatch7.GoogleWelmeRiaFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment) && routeData != null) {
               PolylineOptions polyline = routeData.options;
               if (!TripHelper.isFragmentUnavailable(fragment)) {
                  ArrayList options = routeData.points;
                  if (fragment.mapView != null) {
                     ArrayList oldMarkers = fragment.markers;
                     if (oldMarkers != null) {
                        int size = oldMarkers.size();
                        int i = 0;
                        while (i < size) {
                           Object oldMarker = oldMarkers.get(i);
                           i++;
                           ((Marker) oldMarker).remove();
                        }
                        fragment.markers.clear();
                     }
                     // The firstLoad value in effect is passed before it is cleared, so only the
                     // first result gets first-load handling.
                     fragment.markers = MapHelper.addMarkersWithZIndex(options, fragment.firstLoad, 200, fragment.mapView);
                     fragment.firstLoad = false;
                     Polyline oldRoute = fragment.routePolyline;
                     if (oldRoute != null) {
                        // The old line is always removed, but a new one is added only with at
                        // least two points. A route of one point therefore leaves no line.
                        oldRoute.remove();
                     }
                     if (polyline.getPoints().size() > 1) {
                        fragment.visibleMarkers = options;
                        fragment.routePolyline = fragment.mapView.googleMap.addPolyline(polyline);
                     }
                  }
               }
            }
            return;
         // On the first result it tries to zoom to the trip points and, when that returns false,
         // centers on the map definition. Later results only refresh the overlay.
         case 2:
            MapsforgeBrowserFragment fragment22 = (MapsforgeBrowserFragment) target;
            if (fragment22.mapView != null && !TripHelper.isFragmentUnavailable(fragment22)) {
               if (fragment22.initialLoad) {
                  // Cleared before zooming, so this path runs once per fragment.
                  fragment22.initialLoad = false;
                  if (!fragment22.mapView.zoomToPoints()) {
                     RegionBounds mapDef22 = fragment22.mapView.getMapDef();
                     if (mapDef22 != null) {
                        MapControl map22 = fragment22.mapView;
                        if (map22 != null) {
                           ((AbstractMapView) map22).centerOnMapDef(mapDef22);
                        }
                     }
                  }
                  fragment22.mapView.f();
               } else {
                  fragment22.mapView.getOverlayController().refresh();
               }
            }
            return;
         // Hands the route data to the map view's event queue as a DispatchRunnable with code 29.
         // A null result, from a fragment lost during the background step, is not queued.
         case 3:
            RouteData result319 = (RouteData) output;
            WelmeRiaFragment fragment319 = (WelmeRiaFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment319)) {
               MapControl map319 = fragment319.mapView;
               if (map319 != null && result319 != null) {
                  ((SKMapSurfaceViewIMap) map319).queueEvent(new DispatchRunnable(this, result319, 29));
               }
            }
            return;
         case 4:
            // Set even when null, so observers also see a missing trip.
            Trip value34 = (Trip) output;
            ((RefreshableLiveData) target).setValue(value34);
            return;
         // Shows the article in a web dialog. The header falls back to the item title when there
         // is no description or subject, and the body may be null.
         case 5:
            ArticleDescription description5 = (ArticleDescription) output;
            ArticleItem item5 = (ArticleItem) payload;
            MorePanelHelpFragment fragment5 = (MorePanelHelpFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment5)) {
               String itemTitle5 = description5 != null ? description5.textHtml : null;
               String title5 = (description5 == null || description5.subject == null) ? item5.title : description5.subject;
               AnalyticsLogger.logViewItemWithName(fragment5.getContext(), item5.id, title5);
               String headerTitle5 = (description5 == null || description5.subject == null) ? item5.title : description5.subject;
               BaseWebDialog.showWebDialogWithHeader(headerTitle5, itemTitle5, "file://" + GuidePaths.getInstance(fragment5.getContext()).getGraphicsDir(), true, fragment5.getChildFragmentManager());
            }
            return;
         // Completes the worker's future. A stopped worker or a null result completes with
         // success. With no permission flag set, it completes with the fallback result at once.
         // Otherwise completion is handed to the listener after the last-location request, so
         // every path sets the completer exactly once.
         case 6:
            LocationCheckSet s6 = (LocationCheckSet) output;
            CallbackToFutureAdapter.Completer completer6 = (CallbackToFutureAdapter.Completer) payload;
            PeriodicTripSyncWorker w6 = (PeriodicTripSyncWorker) target;
            if (w6.isRunning() && s6 != null) {
               Context ctxX6 = w6.context;
               if (!s6.needsFineLocation && !s6.needsBackground && !s6.needsNetwork) {
                  completer6.set(s6.getFallbackResult());
                  if (!s6.shouldSync) {
                     // Nothing to sync means the periodic work is cancelled by tag so it stops
                     // running.
                     BaseWorker.cancelWorkByTag(1268940, PeriodicTripSyncWorker.class, ctxX6);
                  }
               } else {
                  LocationServices.getFusedLocationProviderClient(ctxX6).getLastLocation()
                        .addOnCompleteListener(new LocationCompleteListener(w6, completer6, s6, 0));
               }
            } else {
               completer6.set(ListenableWorker.Result.success());
            }
            return;

         case 7:
            LocationCheckSet s7 = (LocationCheckSet) output;
            CallbackToFutureAdapter.Completer completer7 = (CallbackToFutureAdapter.Completer) payload;
            TravelWorker w7 = (TravelWorker) target;
            if (w7.isRunning() && s7 != null) {
               // A retry is passed through before any permission check, so the worker is
               // rescheduled without a location request.
               if (s7.getFallbackResult().equals(ListenableWorker.Result.retry())) {
                  completer7.set(s7.getFallbackResult());
               } else {
                  Context ctxX7 = w7.context;
                  if (!s7.needsFineLocation && !s7.needsBackground && !s7.needsNetwork) {
                     completer7.set(s7.getFallbackResult());
                  } else {
                     LocationServices.getFusedLocationProviderClient(ctxX7).getLastLocation()
                           .addOnCompleteListener(new LocationCompleteListener(w7, completer7, s7, 2));
                  }
               }
            } else {
               completer7.set(ListenableWorker.Result.success());
            }
            return;

         case 8:
            Intent emailIntent = (Intent) output;
            Activity activity8 = (Activity) payload;
            if (!TripHelper.isActivityUnavailable(activity8) && emailIntent != null) {
               activity8.startActivity(emailIntent);
            }
            return;

         // The waiting dialog from onPreExecute is removed even when the fetch gave null. Only a
         // result loads an image.
         case 9:
            org.json.JSONObject result29 = (org.json.JSONObject) output;
            WeldaRaFragment fragment29 = (WeldaRaFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment29)) {
               WaitingDialog.removeExistingDialog(fragment29.getActivity());
               if (result29 != null) {
                  // A payload of front_image in any letter case picks the front image. Any other
                  // payload shows the back.
                  TalbeVoActivity.loadImage("front_image".equalsIgnoreCase((String) payload) ? result29.optString("front_image")
                        : result29.optString("back_image"), (ZoomableImageView) fragment29.binding.imageView);
               }
            }
            return;

         // Undoes onPreExecute: removes the waiting dialog and re-enables the grid. Only a true
         // result logs the load and opens the itinerary. A gone activity skips all of this.
         case 10:
            Boolean success10 = (Boolean) output;
            ItineraryLoadActivity activity10 = (ItineraryLoadActivity) target;
            if (!TripHelper.isFragmentActivityUnavailable(activity10) && success10 != null) {
               WaitingDialog.removeExistingDialog(activity10);
               ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) activity10.binding.recyclerInclude).listHolder).secondary).setEnabled(true);
               if (success10) {
                  AnalyticsParams analyticsParams10 = new AnalyticsParams();
                  analyticsParams10.putParam("item_category", "itinerary");
                  analyticsParams10.putParam("action", "load");
                  Bundle bundle10 = analyticsParams10.bundle;
                  AnalyticsLogger.logOther(activity10.getApplicationContext(), bundle10);
                  app.navigation2.AppUtils.openItinerary(activity10, true);
               }
            }
            return;

         case 11:
            SearchResult result11 = (SearchResult) output;
            MenuItem2 item11 = (MenuItem2) payload;
            GeneralInfoFragment fragment11 = (GeneralInfoFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment11) && result11 != null) {
               int type11 = result11.type;
               // Type 1 shows the item's own description. Type 2 shows the single listed article,
               // under the result's display name with the place id, or -1 without a place.
               // Anything else opens the article list screen.
               if (type11 == 1) {
                  AnalyticsLogger.logViewItemList(fragment11.getContext(), item11.id, item11.title);
                  BaseWebDialog.showWebDialogWithHeader(item11.title, AppUtils.nonNullOr(result11.text, ""), "file://" + GuidePaths.getInstance(fragment11.getContext()).getGraphicsDir(), true,
                        fragment11.getFragmentManagerSafe());
               } else if (type11 == 2) {
                  String headerTitle11 = result11.getDisplayName();
                  int poiId = result11.place != null ? result11.place.id : -1;
                  AnalyticsLogger.logViewItemList(fragment11.getContext(), poiId, headerTitle11);
                  BaseWebDialog.showWebDialogWithHeader(result11.getDisplayName(), AppUtils.nonNullOr(result11.text, ""), "file://" + GuidePaths.getInstance(fragment11.getContext()).getGraphicsDir(), true,
                        fragment11.getFragmentManagerSafe());
               } else {
                  AnalyticsLogger.logViewItemList(fragment11.getContext(), item11.id, item11.title);
                  String listTitle = item11.title;
                  StringBuilder sb = new StringBuilder();
                  // The tag is built from the item's id and passed in the intent together with the
                  // title.
                  String tag = android.support.v4.media.a_2.l(item11.id, "", sb);
                  FragmentActivity activity = fragment11.getActivity();
                  Intent intent = new Intent(activity, GuideTreeArticleListActivity.class);
                  intent.putExtra("title_key", listTitle);
                  intent.putExtra("facebook-session", tag);
                  app.navigation2.AppUtils.startIntentActivity(activity, intent, false);
               }
            }
            return;

         // Shows the around-me dialog for the location only when the background query found
         // places, and otherwise a no-places message. Either way the button's loading state ends,
         // but a fragment gone by now is left untouched.
         case 12:
            Boolean nearby12 = (Boolean) output;
            GuideActivityFragment fragment12 = (GuideActivityFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment12)) {
               if (AppUtils.isTrue(nearby12)) {
                  Location currentLocation12 = (Location) payload;
                  FragmentManager fm12 = fragment12.getFragmentManagerSafe();
                  PoiAroundMeDialog dialog12 = new PoiAroundMeDialog();
                  dialog12.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
                  Bundle args12 = new Bundle();
                  args12.putParcelable("LOCATION_KEY", currentLocation12);
                  dialog12.setArguments(args12);
                  dialog12.show(fm12, PoiAroundMeDialog.class.getName());
               } else {
                  com.bumptech.glide.d_2.V(R.string.There_are_no_places_around_your_current_location__,
                        fragment12.getActivity());
               }
               fragment12.nearByButton.hideLoading();
            }
            return;
         case 13:
            // The identity check drops results from runs that a newer task has replaced.
            if (((ContextTask) target).latest == this) ((ContextTask) target).post(output);
            return;
         case 14:
            Fragment owner = ((CategoryLoadListener) target).owner;
            // Signals a refresh through the activity-scoped helper. IndexRange(1) is the same
            // value that kind 25 posts.
            if (!TripHelper.isFragmentUnavailable(owner)) {
               ViewModelHelper.getInstance(owner.getActivity()).setValue(new IndexRange(1));
            }
            return;

         // Like kind 1, but it first removes the info marker and clears the selection. It always
         // adds markers as not first-load, and needs two or more points for the line.
         case 15:
            PolylineData result15 = (PolylineData) output;
            GoogleMapFragment fragment15 = (GoogleMapFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment15) && result15 != null) {
               PolylineOptions polyline15 = result15.options;
               if (!TripHelper.isFragmentUnavailable(fragment15) && fragment15.mapView != null) {
                  fragment15.removeInfoMarker();
                  fragment15.selectedMarker = null;
                  ArrayList oldMarkers15 = fragment15.markerList;
                  if (oldMarkers15 != null) {
                     int size = oldMarkers15.size();
                     int i = 0;
                     while (i < size) {
                        Object marker15 = oldMarkers15.get(i);
                        i++;
                        ((Marker) marker15).remove();
                     }
                     fragment15.markerList.clear();
                  }
                  fragment15.markerList = MapHelper.addMarkersWithZIndex(result15.points, false, 200, fragment15.mapView);
                  Polyline oldRoute15 = fragment15.routeLine;
                  if (oldRoute15 != null) {
                     oldRoute15.remove();
                  }
                  if (polyline15.getPoints().size() > 1) {
                     fragment15.routeLine = fragment15.mapView.googleMap.addPolyline(polyline15);
                  }
               }
            }
            return;

         case 16:
            ArrayList options16 = (ArrayList) output;
            GoogleMapFragment fragment16 = (GoogleMapFragment) target;
            // The availability test appears twice around the null check. Both must pass, and the
            // map view must exist.
            if (!TripHelper.isFragmentUnavailable(fragment16) && options16 != null
                  && !TripHelper.isFragmentUnavailable(fragment16) && fragment16.mapView != null) {
               ArrayList availableOptions = new ArrayList();
               int size = options16.size();
               for (int i = 0; i < size; ++i) {
                  MarkerOptions options = (MarkerOptions) options16.get(i);
                  availableOptions.add(new MarkerInfo(options));
               }
               // Each MarkerOptions is wrapped as a MarkerInfo, and the whole list is handed to
               // the fragment's cluster manager.
               fragment16.clusterManager.a(availableOptions);
            }
            return;

         case 17:
            ArrayList items17 = (ArrayList) output;
            SkMapFragment fragment17 = (SkMapFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment17)) {
               MapControl map17 = fragment17.mapView;
               if (map17 != null) {
                  ((SKMapSurfaceViewIMap) map17).queueEvent(new TaskRunnable(this, items17, 13));
                  if (fragment17.locationTracker == null) {
                     fragment17.locationTracker = new LocationWatcher(new app.map12.SkMapObserver(fragment17, 1), fragment17.getActivity());
                  }
               }
            }
            return;

         case 18:
            RouteData routeData18 = (RouteData) output;
            SkMapFragment fragment18 = (SkMapFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment18)) {
               MapControl map318 = fragment18.mapView;
               if (map318 != null) {
                  ((SKMapSurfaceViewIMap) map318).queueEvent(new TaskRunnable(fragment18, routeData18, 11));
                  fragment18.initMapContent();
               }
            }
            return;

         case 19:
            ArticleDescription description19 = (ArticleDescription) output;
            ArticleItem item19 = (ArticleItem) payload;
            GroundTransportationDialog fragment19 = (GroundTransportationDialog) target;
            if (!TripHelper.isFragmentUnavailable(fragment19)) {
               String itemTitle19 = description19 == null ? null : description19.textHtml;
               String title19 = (description19 == null || description19.subject == null) ? item19.title : description19.subject;
               AnalyticsLogger.logViewItemWithName(fragment19.getContext(), item19.id, title19);
               String headerTitle19 = (description19 == null || description19.subject == null) ? item19.title : description19.subject;
               String text19 = null;
               if (itemTitle19 != null) {
                  // With the auto_repl_bl argument set, plain newlines become HTML breaks, so
                  // "a\nb" shows as "a<br/>b". Otherwise the text is shown as stored.
                  if (TripHelper.getBooleanOrFalse(fragment19.getArguments(), "auto_repl_bl")) {
                     text19 = itemTitle19.replace("\n", "<br/>");
                  } else {
                     text19 = itemTitle19;
                  }
               }
               BaseWebDialog.showWebDialogWithHeader(headerTitle19, text19, "file://" + GuidePaths.getInstance(fragment19.getContext()).getGraphicsDir(), true, fragment19.getChildFragmentManager());
            }
            return;

         case 20:
            ((RefreshViewModel) target).post(output);
            return;
         case 21:
            ServiceBinding binding21 = (ServiceBinding) output;
            ((AppContextViewModel) target).update(binding21);
            return;

         case 22:
            ArticleDescription result22 = (ArticleDescription) output;
            MenuItem2 item22 = (MenuItem2) payload;
            TitleArticleFragment fragment22b = (TitleArticleFragment) target;
            // Adopts the description's subject as the item title when found, logs the view, and
            // shows the dialog through the activity's fragment manager rather than a child
            // manager.
            if (!TripHelper.isFragmentUnavailable(fragment22b)) {
               String content22 = result22 != null ? result22.textHtml : null;
               if (result22 != null) {
                  item22.title = result22.subject;
               }
               AnalyticsLogger.logViewItemWithName(fragment22b.getContext(), item22.id, item22.title);
               BaseWebDialog.showWebDialogWithHeader(item22.title, content22, "file://" + GuidePaths.getInstance(fragment22b.getContext()).getGraphicsDir(), false,
                     fragment22b.getActivity().getSupportFragmentManager());
            }
            return;
         case 23:
            GuideEntry n23 = (GuideEntry) output;
            NoteEditDialog dialog23 = (NoteEditDialog) target;
            if (!TripHelper.isFragmentUnavailable(dialog23)) {
               // Requests a refresh for the note's journal before dismissing the dialog. A dialog
               // that is gone by now does neither.
               RequestViewModelFactory.sendRequest(n23.journalId, false, dialog23.getActivity());
               dialog23.dismiss();
            }
            return;
         case 24:
            NoteEditDialog dialog24 = (NoteEditDialog) target;
            // Runs with no availability check. It refreshes the dialog's POI link and removes the
            // waiting dialog shown in onPreExecute.
            dialog24.refreshPoiId();
            WaitingDialog.removeExistingDialog(dialog24);
            return;

         case 25:
            Fragment dialog = (SubjectDialog) ((CategoryLoadListener) target).owner;
            // The same refresh signal as kind 14, sent only while the subject dialog is still
            // usable.
            if (!TripHelper.isFragmentUnavailable(dialog)) {
               ViewModelHelper.getInstance(dialog.getActivity()).setValue(new IndexRange(1));
            }
            return;

         // Clears the previous overlay in full: markers, bounds and the overlay field. An empty
         // result animates to the map definition's center at its minimum zoom. Otherwise it adds
         // the new markers and may fit the camera to them.
         case 26:
            PolylineData result26 = (PolylineData) output;
            app.map14.GoogleWelmeRiaFragment fragment26 = (app.map14.GoogleWelmeRiaFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment26) && result26 != null) {
               PolylineOptions options26 = result26.options;
               if (!TripHelper.isFragmentUnavailable(fragment26)) {
                  ArrayList routePoints = result26.points;
                  if (fragment26.mapView != null) {
                     fragment26.removeInfoMarker();
                     fragment26.selectedMarker = null;
                     MarkerBounds overlay26 = fragment26.overlay;
                     if (overlay26 != null) {
                        ArrayList oldMarkers = overlay26.markers;
                        if (oldMarkers != null) {
                           int size = oldMarkers.size();
                           int i = 0;
                           while (i < size) {
                              Object m = oldMarkers.get(i);
                              i++;
                              ((Marker) m).remove();
                           }
                           MarkerBounds current26 = fragment26.overlay;
                           current26.markers.clear();
                           current26.markers = null;
                           current26.bounds = null;
                           fragment26.overlay = null;
                        }
                     }
                     if (routePoints.isEmpty()) {
                        RegionBounds mapDef26 = fragment26.mapView.mapDef;
                        if (mapDef26 != null) {
                           GeoCoordinate center = mapDef26.centerPoint();
                           if (center != null) {
                              GoogleMtripMap map26 = fragment26.mapView;
                              CameraUpdate update = CameraUpdateFactory.newLatLngZoom(center.toLatLng(), mapDef26.minZoom);
                              map26.googleMap.animateCamera(update);
                           }
                        }
                     } else {
                        // Set true only for a single marker.
                        fragment26.routeVisible = routePoints.size() == 1;
                        boolean shouldAutoFocus = fragment26.autoFocus;
                        GoogleMtripMap map = fragment26.mapView;
                        ArrayList markers = new ArrayList();
                        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                        MarkerBounds markerBounds;
                        if (routePoints.isEmpty()) {
                           markerBounds = new MarkerBounds(bounds, markers);
                        } else {
                           int size = routePoints.size();
                           int index = 0;
                           int i = 0;
                           while (i < size) {
                              Object element = routePoints.get(i);
                              i++;
                              MarkerOptions oc = (MarkerOptions) element;
                              // Each marker's z-index steps down by one float ulp from the top.
                              // Index 0 gets MAX minus 200 ulps and index 1 gets MAX minus 201
                              // ulps, so earlier stops draw above later ones.
                              oc.zIndex(Float.MAX_VALUE - Math.ulp(Float.MAX_VALUE) * (200 + index));
                              Marker newMarker26 = map.googleMap.addMarker(oc);
                              markers.add(newMarker26);
                              bounds.include(newMarker26.getPosition());
                              index++;
                           }
                           if (shouldAutoFocus) {
                              // Fitting happens only while autoFocus is set, and the flag is
                              // cleared below after either path, so only the first result moves
                              // the camera.
                              MapHelper.fitBounds(routePoints.size() == 1, bounds, map);
                           }
                           markerBounds = new MarkerBounds(bounds, markers);
                        }
                        fragment26.overlay = markerBounds;
                     }
                     fragment26.autoFocus = false;
                     Polyline oldRoute26 = fragment26.route;
                     if (oldRoute26 != null) {
                        oldRoute26.remove();
                     }
                     // As in kinds 1 and 15, the line is replaced only when it has at least two
                     // points.
                     if (options26.getPoints().size() > 1) {
                        fragment26.route = fragment26.mapView.googleMap.addPolyline(options26);
                     }
                  }
               }
            }
            return;
         case 27:
            ArrayList options27 = (ArrayList) output;
            app.map14.GoogleWelmeRiaFragment fragment27 = (app.map14.GoogleWelmeRiaFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment27) && options27 != null
                  && !TripHelper.isFragmentUnavailable(fragment27) && fragment27.mapView != null) {
               ArrayList availableOptions27 = new ArrayList();
               int size27 = options27.size();
               for (int i27 = 0; i27 < size27; ++i27) {
                  MarkerOptions options27_2 = (MarkerOptions) options27.get(i27);
                  availableOptions27.add(new MarkerInfo(options27_2));
               }
               // Same hand-off as kind 16, to this fragment's own cluster manager.
               fragment27.clusterManager.a(availableOptions27);
            }
            return;
         case 28:
            ArrayList items28 = (ArrayList) output;
            SkWelmeRiaFragment fragment28 = (SkWelmeRiaFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragment28)) {
               MapControl map28 = fragment28.mapView;
               if (map28 != null) {
                  ((SKMapSurfaceViewIMap) map28).queueEvent(new MapTask(this, items28, 5));
                  if (fragment28.locationTracker == null) {
                     fragment28.locationTracker = new LocationWatcher(new app.map14.SkMapObserver(fragment28, 1), fragment28.getActivity());
                  }
               }
            }
            return;

         default:
            RouteData routeDataDefault = (RouteData) output;
            SkWelmeRiaFragment fragmentDefault = (SkWelmeRiaFragment) target;
            if (!TripHelper.isFragmentUnavailable(fragmentDefault)) {
               MapControl tripMap = fragmentDefault.mapView;
               if (tripMap != null) {
                  ((SKMapSurfaceViewIMap) tripMap).queueEvent(new MapTask(fragmentDefault, routeDataDefault, 3));
                  fragmentDefault.initMapContent();
               }
            }
            return;
      }
   }

   /**
    * Only kinds 9, 10, 13, 23 and 24 do work before doInBackground.
    */
   @Override
   public void onPreExecute() {
      switch (kind) {
         case 9:
            // Blocks the screen while the card data is fetched. onPostExecute removes the dialog
            // even when the fetch fails.
            WaitingDialog.showDialogForType(56500, ((WeldaRaFragment) target).getActivity());
            return;

         case 10:
            ItineraryLoadActivity activity10 = (ItineraryLoadActivity) target;
            ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) activity10.binding.recyclerInclude).listHolder).secondary).setEnabled(false);
            WaitingDialog.showDialogForType(56500, activity10);
            return;
         case 13:
            ((ContextTask) target).latest = this;
            return;
         case 16:
            break;
         case 23:
            // The text is read from the view here, before the background step, and stored in
            // payload for doInBackground to cast.
            payload = ((NoteEditDialog) target).noteText.getText().toString();
            break;

         case 24:
            // Shown while the media import runs, and removed by onPostExecute.
            WaitingDialog.showDialogForType(56300, (NoteEditDialog) target);
            return;
         default:
            return;
      }
   }
}
