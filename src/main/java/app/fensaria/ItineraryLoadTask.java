/*
 * Runs one of several database lookups in the background, chosen by an integer mode, then acts on
 * the result in the activity. doInBackground opens TripDatabase through the application context
 * and returns a mode-specific object: a Boolean, a URL or HTML string, a DeepLinkHandler or a
 * VisitItem. onPostExecute switches on the same mode, casts the result back and, only while the
 * activity is still available, opens the itinerary, a web dialog, a deep link or a POI dialog.
 * Each mode must produce the type that the matching branch of onPostExecute expects.
 */
package app.fensaria;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.database.TripDatabase;
import app.guide.DeepLinkHandler;
import app.guide.TripAction;
import app.links.UrlParamsHelper;
import app.parcel.BackgroundTask;
import app.poi2.AncillaryInfo;
import app.poi2.ArticleDescription;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.support.TripHelper;
import app.sync.db.Ancillary;
import app.util3.AnalyticsParams;
import app.util3.AppUtils;
import app.visit.VisitItem;
import app.web.BaseWebDialog;
import app.feedback.PoiDialogFragment;

import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.itinerary.ItineraryActivity;

public final class ItineraryLoadTask extends BackgroundTask {
 /**
  * Its meaning depends on the mode: an analytics id in mode 0, an ancillary id in modes 1 and 2,
  * the trip id for the fallback in mode 3, and a dialog id otherwise (plus one in mode 4).
  */
 public final int itemId;
 public final FragmentActivity activity;
 /**
  * Its meaning also depends on the mode: a lookup name in modes 0 and 1, a placeholder replacement
  * in mode 2, a group type in mode 3, and a prefixed string whose tail is parsed as a number in
  * mode 4 and in the default branch.
  */
 public final String itemName;
 public final int mode;

 /**
  * The overloads differ only in parameter order, and each picks a fixed mode; this one selects
  * mode 1.
  */
 public ItineraryLoadTask(final String itemName, final int itemId, final FragmentActivity activity) {
  this.mode = 1;
  this.itemName = itemName;
  this.itemId = itemId;
  this.activity = activity;
 }

 /**
  * Selects mode 2, the shore-trip URL.
  */
 public ItineraryLoadTask(final int itemId, final FragmentActivity activity, final String itemName) {
  this.mode = 2;
  this.itemId = itemId;
  this.activity = activity;
  this.itemName = itemName;
 }

 /**
  * The only constructor that accepts an arbitrary mode, and the only way to reach modes 0, 3 and
  * 4.
  */
 public ItineraryLoadTask(final String itemName, final int itemId, final int mode, final FragmentActivity activity) {
  this.mode = mode;
  this.activity = activity;
  this.itemName = itemName;
  this.itemId = itemId;
 }

 /**
  * Mode 5 has no case of its own, so it runs the default branch in both switches.
  */
 public ItineraryLoadTask(final String itemName, final FragmentActivity activity, final int itemId) {
  this.mode = 5;
  this.itemName = itemName;
  this.activity = activity;
  this.itemId = itemId;
 }

 @Override
 public final Object doInBackground() {
  switch (mode) {
   case 0: {
    final Context context = activity.getApplicationContext();
    final TripDatabase db = TripDatabase.getInstance(context);
    com.bumptech.glide.f_2.L(itemName, db);
    // The Boolean returned here tells onPostExecute which itinerary path to take.
    final Trip trip = Trip.getCurrent(true, db);
    return trip.hasDates();
   }
   case 1: {   
    final Context context = activity.getApplicationContext();
    final TripDatabase db = TripDatabase.getInstance(context);
    return AncillaryInfo.getUrl(itemId, itemName, db);
   }
   case 2: {
    final Context context = activity.getApplicationContext();
    final TripDatabase db = TripDatabase.getInstance(context);
    // The URL is fetched with an empty name, and then its placeholder is replaced by itemName. For
    // example, "…?id=---shoretrips_id---" with itemName "42" becomes "…?id=42".
    final String url = AncillaryInfo.getUrl(itemId, "", db).replace("---shoretrips_id---", itemName);
    return url;
   }
   case 3: {
    final Context context = activity.getApplicationContext();
    final TripDatabase db = TripDatabase.getInstance(context);
    final Ancillary info = AncillaryInfo.findByTypeForGroup(itemName, db);
    final DeepLinkHandler dl;
    // Returning null when no ancillary matches is what makes onPostExecute fall back to
    // downloadOrShareTrip.
    if (info == null) {
     dl = null;
    } else {
     info.url = UrlParamsHelper.addBookingAvailabilityParams(info.url, db);
     // The action uses id -1, is flagged as functionality, and carries a URL with the
     // booking-availability parameters added.
     final TripAction action = new TripAction(-1);
     action.isFunctionality = true;
     action.url = info.url;
     action.title = info.name;
     action.symbol = info.symbol;
     dl = new DeepLinkHandler(action, context);
    }
    
    return dl;
   }
   case 4: {
    final Context context = activity.getApplicationContext();
    // The first 16 characters are skipped as a prefix. The rest must be a decimal integer,
    // otherwise parseInt throws NumberFormatException, and a string shorter than 16 characters
    // makes substring throw.
    final int articleId = Integer.parseInt(itemName.substring(16));
    final TripDatabase db = TripDatabase.getInstance(context);
    final String text = ArticleDescription.findTextHtml(articleId, db);
    final String url = app.dispatch3.AppUtils.buildHtmlPage(context, text, false, false);
    return url;
   }
   default: {
    final int onDayId = -1;
    final int dayId = -1;
    // Only the text after the first 12 characters is parsed, with -1 passed as the value that
    // parseIntOr falls back to. All the other ids sent to findPoiSummary are -1.
    final int poiId = AppUtils.parseIntOr(dayId, itemName.substring(12));
    final int visitId = -1;
    final int olsonId = -1;
    final int extChannelId = onDayId;
    final Context context = activity.getApplicationContext();
    final TripDatabase db = TripDatabase.getInstance(context);
    final VisitItem summary = PointOfInterest2.findPoiSummary(visitId, poiId, dayId, onDayId, extChannelId, db);

    return summary;
   }
  }
 }

 @Override
 public final void onPostExecute(final Object response) {
  switch (mode) {
   case 0: {
    final Boolean navigationDestination = (Boolean) response;
    // A null result, or an activity that is finishing or gone, skips both the analytics call and
    // the navigation.
    if (TripHelper.isFragmentActivityUnavailable(activity) || null == navigationDestination){
     break;
    }

    final Context context = activity.getApplicationContext();
    final AnalyticsParams analyticsParams = new AnalyticsParams();
    analyticsParams.putIdParam(itemId, "item_id");
    com.bumptech.glide.f_2.D(analyticsParams, "main", "itinerary", context);

    // true starts ItineraryActivity; false hands the activity to runWhenReady instead.
    if (navigationDestination.booleanValue()){
     ItineraryActivity.start(activity, true);
    } else {
     app.navigation2.AppUtils.runWhenReady(activity);
    }

    break;
   }
   case 1: {
    final String ancillaryUrl = (String) response;

    if (TripHelper.isFragmentActivityUnavailable(activity) || AppUtils.isBlank(ancillaryUrl)){
     break;
    }

    BaseWebDialog.showWebDialog(activity.getSupportFragmentManager(), ancillaryUrl);

    break;
   }
   case 2: {
    final String displayedWebUrl = (String) response;
    // A blank URL shows no dialog.
    if (AppUtils.isBlank(displayedWebUrl))
     break;

    if (TripHelper.isFragmentActivityUnavailable(activity)){
     break;
    }

    BaseWebDialog.showWebDialogForId(-1, displayedWebUrl, false, activity.getSupportFragmentManager());
    break;
   }
   // Java matches switch cases by value, so this default is placed before cases 3 and 4 yet only
   // receives modes that have no case of their own, such as 5.
   default: {
    final VisitItem visit = (VisitItem) response;
    if (TripHelper.isFragmentActivityUnavailable(activity) || null == visit){
     break;
    }

    // The VisitItem fields are passed straight into the POI dialog, with -1 in the two slots this
    // task does not know.
    final int planDayId = visit.rowId;
    final int visitId = visit.tripId;
    final boolean isOfflinePanorama = visit.hasPicture;
    final String name = visit.type;
    final int targetStatus = visit.dayNumber;
    final int targetUpdated = visit.periodType;
    final FragmentManager manager = activity.getSupportFragmentManager();
    PoiDialogFragment.showPoiDialogForVisit(itemId, planDayId, visitId, -1, isOfflinePanorama, -1, name, targetStatus, targetUpdated, manager);

    break;
   }
   case 3: {
    final DeepLinkHandler dl = (DeepLinkHandler) response;
    if (TripHelper.isFragmentActivityUnavailable(activity)){
     break;
    }

    // With no matching ancillary, the trip identified by itemId is downloaded or shared in the
    // traveler role instead.
    if (null == dl) {
     TripHelper.downloadOrShareTrip(this.itemId, this.activity, TripRole.ROLE_TRAVELER);
    } else {
     dl.handleLink(false, activity);
    }

    break;
   }
   case 4: {
    final String html = (String) response;

    if (TripHelper.isFragmentActivityUnavailable(activity) || AppUtils.isBlank(html)){
     break;
    }

    final FragmentManager manager = activity.getSupportFragmentManager();
    
    // The string returned by buildHtmlPage is passed in the HTML slot, and the dialog id is itemId
    // + 1.
    BaseWebDialog.showWebDialogFull(itemId + 1, "", false, "", html, -1, false, -18, false, false, null, null, false, manager);
 
    break;
   }
  }
 }
}
