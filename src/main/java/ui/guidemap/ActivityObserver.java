/*
 * Observer for several of a map browsing activity's data streams, with the type given at
 * construction deciding how each emitted value is cast and handled. Handlers read and write the
 * activity's fields, such as userLocation and displayConfig, and pass slower work to TaskExecutor
 * threads, including ActivityLoadTask in both of its modes.
 */
package ui.guidemap;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.dispatch2.TaggedDelegate;
import app.task.TaskExecutor;
import app.location.LocationHelper;
import app.guide.task.GuideTask;
import app.model3.IndexRange;
import location.MapMarker;
import ui.listadapter.FragmentListAdapter;
import location.data.LocationRecord;
import app.poi2.Trip;
import app.trip.position.PositionFinder;
import app.state.StateFlags;
import app.support.TripHelper;
import app.util3.AppUtils;

import android.location.Location;

import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;

import java.util.List;

// Dispatcher.
public final class ActivityObserver implements Observer {

    public final BaseGuideBrowserMapActivity activity;
    public final int type;


    public ActivityObserver(BaseGuideBrowserMapActivity activity, int type) {
        super();
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        switch (type) {
            case 0:
                StateFlags states = (StateFlags) object;
                // A null or closed state is ignored; otherwise the map fragment is opened before
                // the map is refreshed.
                if (states != null && !states.closed) {
                    activity.openMapFragment();
                    activity.refreshMap();
                }
                break;
            case 1:
                Integer offset = (Integer) object;
                if (activity.viewPager != null) {
                    FragmentListAdapter pagerAdapter = (FragmentListAdapter) activity.viewPager.getAdapter();
                    List pagerSourceList = pagerAdapter.differ.getCurrentList();
                    TaggedDelegate callback = activity.onPageScrolledAction;

                    // An offset below 1 or an empty page list reports position -1 at once;
                    // otherwise PositionFinder searches the list on the disk thread and reports
                    // through the same callback.
                    if (offset < 1 || AppUtils.isNullOrEmpty(pagerSourceList)) {
                        callback.onPositionSelected(-1);
                    } else {
                        TaskExecutor.runOnDiskThread(new PositionFinder(pagerSourceList, offset, callback,
                                1));
                    }
                }

                break;
            case 2:
                MapMarker marker = (MapMarker) object;
                // Only markers whose index equals 31 and that carry a LocationRecord are handled,
                // and only while the activity is not finishing.
                if (activity.isFinishing() || marker == null || marker.index != 31) {
                    return;
                }

                LocationRecord loc = marker.poi;
                if (loc == null) {
                    return;
                }
                Location location = loc.location;
                // The stored user location is replaced only when LocationHelper judges the move
                // significant, so moves it rejects cause no update at all.
                if (activity.viewPager.getAdapter() != null && LocationHelper.isSignificantMove(activity.userLocation, location, activity)) {
                    activity.userLocation = location;

                    // A distance date range type, compared ignoring case, or a POI subject redraws
                    // the map view; other screens only rebind the page currently shown.
                    if ("distance".equalsIgnoreCase(activity.dateRangeType) || activity.isPoiSubject) {
                        activity.updateMapView();
                    } else {
                        RecyclerView.Adapter<?> listAdapter = activity.listAdapter;
                        ViewPager2 pager = activity.viewPager;
                        if (listAdapter != null && pager != null) {
                            listAdapter.notifyItemChanged(pager.getCurrentItem());
                        }
                    }
                }

                break;
            case 3:
                IndexRange rangeObj = (IndexRange) object;
                if (!TripHelper.isFragmentActivityUnavailable(activity) && rangeObj != null) {
                    // Key 1 refreshes the map and, if the activity is still usable afterwards,
                    // runs the unavailability check; key 2 starts a GuideTask; other keys do
                    // nothing.
                    if (rangeObj.key == 1) {
                        activity.refreshMap();
                        if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                            TaskExecutor.runOnIoThread(new ActivityLoadTask(activity, 1));
                        }
                    } else if (rangeObj.key == 2) {
                        TaskExecutor.runOnIoThread(new GuideTask(activity, rangeObj, 19));
                    }
                }
                break;
            default:

                Trip trip = (Trip) object;
                // A trip of a different template kind, or any trip arriving while the activity
                // finishes, is dropped; an accepted trip is stored and reloads the activity
                // through ActivityLoadTask mode 0.
                if (activity.isFinishing() || !Trip.sameTemplateKind(activity.displayConfig, trip)) {
                    return;
                }

                activity.displayConfig = trip;
                TaskExecutor.runOnDiskThread(new ActivityLoadTask(activity, 0));

        }
    }
}
