/*
 * Handles taps on two top-bar views of the favorites fragment, choosing behaviour by the mode
 * fixed at construction: mode 0 opens the favorites map screen, and any other mode acts on the
 * fragment's guideType. The listener reads and flips the fragment's showingMap flag directly, so
 * it shares that state with the fragment's own back, search and empty-state handling.
 */
package app.favorite;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.dispatch6.MultiRoleAdapter;
import app.navigation2.AppUtils;
import app.support.TripHelper;
import app.travel.model.PlanItemType;

import com.velbevik.view.browse.map.fav.GuideBrowserMapFavActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

public final class FavoriteClickListener implements View.OnClickListener {
    // 0: open the favorites map, otherwise: top bar action
    public final int mode;

    public FavoriteClickListener(FavoriteGuideFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    public final FavoriteGuideFragment fragment;

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        FavoriteGuideFragment favoriteGuideFragment = this.fragment;
        switch (i) {
            case 0:
                FragmentActivity activity = favoriteGuideFragment.getActivity();
                // When TripHelper reports the activity unavailable, the tap is dropped, because
                // startActivityOfClass needs that activity as its context.
                if (TripHelper.isActivityUnavailable(activity)) {
                    return;
                }
                AppUtils.startActivityOfClass(activity, GuideBrowserMapFavActivity.class, true);
                return;
            default:
                PlanItemType planItemType = favoriteGuideFragment.guideType;
                // The three add-to types return to the itinerary, ACCOMMODATION_GENIUS and
                // ACCOMMODATION close the activity, and every other type toggles between list and
                // map.
                if (planItemType == PlanItemType.ADD_TO_MY_TRIP || planItemType == PlanItemType.ADD_TO_MY_TRIP_FROM_FAVORITE || planItemType == PlanItemType.ADD_TO_ACCOMMODATION_FROM_FAVORITE) {
                    AppUtils.openItinerary(favoriteGuideFragment.getActivity(), true);
                    return;
                } else if (planItemType == PlanItemType.ACCOMMODATION_GENIUS || planItemType == PlanItemType.ACCOMMODATION) {
                    favoriteGuideFragment.getActivity().finish();
                    return;
                } else {
                    // The flip is followed by refreshVisibleItems on the recycler's secondary grid
                    // so that the rows on screen pick up the new mode.
                    boolean z = !favoriteGuideFragment.showingMap;
                    favoriteGuideFragment.showingMap = z;
                    TripHelper.refreshVisibleItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) favoriteGuideFragment.binding.recycler).secondary);
                    return;
                }
        }
    }
}
