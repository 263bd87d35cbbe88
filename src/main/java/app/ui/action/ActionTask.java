/*
 * Adapts the LocationPermissionListener callbacks to one of several screens: kind picks which cast
 * is applied to target and which LocationHelper or screen method runs. Each kind must be paired
 * with a target of the matching type, because every branch casts without checking and a mismatch
 * throws ClassCastException. Kinds 0 to 14 have their own branches when location settings succeed,
 * and any other kind takes the AirportGuideFragment branch. The permission callbacks act only for
 * kinds 1 and 11 on denial and kinds 1 and 4 on grant, and do nothing otherwise.
 */
package app.ui.action;

import app.guide2.GuideBrowserFragment;
import com.velbevik.ar.BaseAugmentedActivity;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.velbevik.view.settings.app.GeneralSettingsFragment;
import com.velbevik.view.travel.destination.detail.airport.guide.AirportGuideFragment;
import com.velbevik.view.travel.menu.floating.TaltaNixActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;
import app.task.TaskExecutor;
import app.geofence.settings.GeofenceSettingsDialogFragment;
import listing.ListingFragment;
import app.guides.browser.LiveLocationBrowserFragment;
import app.location.LocationHelper;
import app.itinerary.order.VisitOrderSwitchDialog;
import routing.RoutingMapFragment;
import app.ui.share.ShareTravelDialogFragment;
import app.sortfilter.SortKeyDialog;
import app.guide.task.BackgroundTask;
import app.guide.task.TipFilterDialog;
import app.trip2.TripCarDialog;
import app.location5.LocationPermissionListener;

/**
 * Dispatches location and permission callbacks to the screen given as target, selected by kind.
 */
public final class ActionTask implements LocationPermissionListener
{
  /**
   * Fixed at construction, so one instance always dispatches to the same branch in every callback.
   */
  public final int kind;
  public final Object target;

  /**
   * The argument order is target first, then kind, which is the reverse of the field order.
   */
  public ActionTask(Object target, int kind)
  {
    this.kind = kind;
    this.target = target;
  }

  @Override public final void onLocationSettingsOk()
  {
    // Kinds 0, 12 and 13 ask the activity itself to request location, and kind 11 only refreshes
    // the settings switches. The remaining kinds call LocationHelper.fetchLastLocation with the
    // target, passing a per-screen int and two flags as given.
    switch (kind)
    {
      case 0 -> ((BaseAugmentedActivity) target).requestLocation(722, true, false);
      case 1 -> LocationHelper.fetchLastLocation(731, true, false, (TipFilterDialog) target);
      case 2 -> LocationHelper.fetchLastLocation(728, true, false, (SortKeyDialog) target);
      case 3 -> LocationHelper.fetchLastLocation(731, true, false, (PoiPagerFragment) target);
      // Kind 4 passes the fragment's current isDistanceSort() result as the first flag, so that
      // flag follows the fragment's sort instead of being fixed.
      case 4 -> LocationHelper.fetchLastLocation(731, ((GuideBrowserFragment) target).isDistanceSort(), false, (GuideBrowserFragment) target);
      case 5 -> LocationHelper.fetchLastLocation(730, true, true, (VisitOrderSwitchDialog) target);
      case 6 -> LocationHelper.fetchLastLocation(731, true, true, (LiveLocationBrowserFragment) target);
      case 7 -> LocationHelper.fetchLastLocation(724, true, true, (RoutingMapFragment) target);
      case 8 -> LocationHelper.fetchLastLocation(728, true, false, (GeofenceSettingsDialogFragment) target);
      case 9 -> LocationHelper.fetchLastLocation(727, true, false, (ShareTravelDialogFragment) target);
      case 10 -> LocationHelper.fetchLastLocation(728, true, true, (ListingFragment) target);
      case 11 -> ((GeneralSettingsFragment) target).refreshSwitches();
      case 12 -> ((TaltaNixActivity) target).requestLocation(726, true, false);
      case 13 -> ((TripActivity) target).requestLocation(726, true, false);
      case 14 -> LocationHelper.fetchLastLocation(733, true, false, (TripCarDialog) target);
      // Any kind outside 0 to 14, including negative values, lands here and casts target to
      // AirportGuideFragment.
      default -> LocationHelper.fetchLastLocation(731, false, false, (AirportGuideFragment) target);
    }
  }

  @Override public void onPermissionDenied()
  {
    switch (kind)
    {
      // Kind 1 starts the same background task on denial and on grant, so its follow-up work does
      // not depend on the permission result.
      case 1 -> TaskExecutor.runOnIoThread(new BackgroundTask((TipFilterDialog) target, 1));
      case 11 -> ((GeneralSettingsFragment) target).refreshSwitches();
    }
  }

  @Override public void onPermissionGranted()
  {
    switch (kind)
    {
      case 1 -> TaskExecutor.runOnIoThread(new BackgroundTask((TipFilterDialog) target, 1));
      // On grant, kind 4 reloads the fragment with its default sort, null range values and both
      // trailing flags false.
      case 4 -> ((GuideBrowserFragment) target).onDateRangeSelected(((GuideBrowserFragment) target).getDefaultSort(), null, null, false, false);
    }
  }
}
