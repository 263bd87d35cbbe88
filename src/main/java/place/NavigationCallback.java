/*
 * Reacts to a picked date range by opening an itinerary screen for whichever object created it;
 * the start and end dates are never read. The constructor pairs a target with a mode number, and
 * onRangeSelected switches on that number to cast the target and choose where to go. For the
 * guide-type targets, the choice between the genius itinerary screen and the plain path depends on
 * whether the target's guide type is ACCOMMODATION_GENIUS.
 */
package place;

import app.guide.task.BackgroundTask2;
import app.guide2.GuideBrowserFragment;
import app.favorite.FavoriteGuideFragment;
import app.navigation2.AppUtils;
import app.travel.model.PlanItemType;
import app.util.DateRangeListener2;

import com.velbevik.view.browse.list.guide.GuideBrowserListFragment;
import com.velbevik.view.browse.list.tip.GuideBrowserTipListFragment;
import com.velbevik.view.browse.map.guide.GuideBrowserMapActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.map.locate.LocateMapActivity;

import java.time.OffsetDateTime;

public final class NavigationCallback implements DateRangeListener2 {
    /**
     * Selects both the expected class of target and the action: 0 to 5 each name one class, and
     * any other value falls to the default branch, which expects a GuideBrowserMapActivity.
     */
    public final int mode;
    public final Object target;

    public NavigationCallback(Object target, int i) {
        this.mode = i;
        this.target = target;
    }

    @Override
    public final void onRangeSelected(OffsetDateTime startDate, OffsetDateTime endDate) {
        switch (mode) {
            case 0:
                // Each cast throws ClassCastException if the target does not match its mode, so
                // callers must pass the mode paired with their own type, as SavePlaceTask does
                // with mode 0.
                SavePlaceTask task = (SavePlaceTask) target;
                AppUtils.openItinerary(task.fragment.getActivity(), true);
                return;
            case 1:
                BackgroundTask2 task2 = (BackgroundTask2) target;
                AppUtils.openItinerary((LocateMapActivity) task2.owner, true);
                return;
            case 2:
                GuideBrowserFragment fragment = (GuideBrowserFragment) target;
                // Cases 2 to 5 share this rule: ACCOMMODATION_GENIUS launches the genius itinerary
                // screen, and any other type goes through runWhenReady with the fragment's
                // activity.
                if (fragment.guideType == PlanItemType.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.launch(fragment.getActivity());
                    return;
                } else {
                    AppUtils.runWhenReady(fragment.getActivity());
                    return;
                }
            case 3:
                GuideBrowserTipListFragment fragment2 = (GuideBrowserTipListFragment) target;
                if (fragment2.guideType == PlanItemType.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.launch(fragment2.getActivity());
                    return;
                } else {
                    AppUtils.runWhenReady(fragment2.getActivity());
                    return;
                }
            case 4:
                FavoriteGuideFragment fragment3 = (FavoriteGuideFragment) target;
                if (fragment3.guideType == PlanItemType.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.launch(fragment3.getActivity());
                    return;
                } else {
                    AppUtils.runWhenReady(fragment3.getActivity());
                    return;
                }
            case 5:
                GuideBrowserListFragment fragment4 = (GuideBrowserListFragment) target;
                if (fragment4.guideType == PlanItemType.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.launch(fragment4.getActivity());
                    return;
                } else {
                    AppUtils.runWhenReady(fragment4.getActivity());
                    return;
                }
            default:
                GuideBrowserMapActivity activity = (GuideBrowserMapActivity) target;
                if (activity.subject == PlanItemType.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.launch(activity);
                    return;
                } else {
                    // Unlike the fragment cases, the map activity's fallback opens the itinerary
                    // directly rather than through runWhenReady.
                    AppUtils.openItinerary(activity, true);
                    return;
                }
        }
    }
}
