/*
 * Runs two background jobs for the guide fragment, chosen by kind. Kind 0 checks for local
 * favorite media and first syncs favorites when there is none and the network is up. It then
 * either opens the favorite list or passes the No_Favorites string to a helper, and resets the
 * favorite button in both cases. Other kinds load the upper-cased guide name and a
 * device-capability flag, then show the name and set the AR button's enabled state.
 */
package guide.callbacks;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker;
import com.velbevik.view.component.OnClickWhenDisableLinearLayout;
import com.velbevik.view.guide.GuideActivityFragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.view.View;

import app.parcel.BackgroundTask;
import app.poi2.GuideQueries;
import app.sync.AppUtils;
import app.support.TripHelper;
import app.travel.model.PlanItemType;
import app.trip.util.TripUtils;
import app.database.TripDatabase;

import java.util.Locale;

public final class GuideFavoriteLoader extends BackgroundTask {
    public final int kind;
    public final GuideActivityFragment fragment;

    public GuideFavoriteLoader(int i, GuideActivityFragment guideActivityFragment) {
        this.kind = i;
        this.fragment = guideActivityFragment;
    }

    @Override
    public final Object load() {
        int i = this.kind;
        GuideActivityFragment fragment = this.fragment;
        switch (i) {
            case 0:
                boolean hasLocalMedia = AppUtils.hasLocalMedia(fragment.getContext());
                // A sync is tried only when no local media exists and the network is available;
                // hasLocalMedia is read again afterwards so that synced data can make the result
                // true.
                if (!hasLocalMedia && TripUtils.isNetworkAvailable(fragment.getContext())) {
                    Context context = fragment.getContext();
                    FavoriteLoadWorker.syncFavorites(context, new GuideActionCallback(4, fragment));
                    hasLocalMedia = AppUtils.hasLocalMedia(fragment.getContext());
                }
                return hasLocalMedia;
            default:
                Context context2 = fragment.getContext();

                Object[] result = new Object[2];
                TripDatabase db = TripDatabase.getInstance(context2);
                // Upper-casing uses the default locale, so the label follows the device's language
                // rules.
                result[0] = GuideQueries.getGuideName(true, db).toUpperCase(Locale.getDefault());
                // All four checks must pass: location permission, camera, gyroscope, and compass
                // with location. The && chain stops at the first failure, so with no camera the
                // gyroscope and compass are never queried.
                result[1] = TripUtils.hasLocationPermission(context2)
                        && TripUtils.hasCamera(context2)
                        && context2.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
                        && TripUtils.hasCompassAndLocation(context2);
                return result;
        }
    }

    @Override
    public final void apply(Object obj) {
        int i = this.kind;
        GuideActivityFragment fragment = this.fragment;
        switch (i) {
            case 0:
                Boolean favoriteData = (Boolean) obj;
                // A detached fragment skips both the navigation and the button reset.
                if (!app.support.TripHelper.isFragmentUnavailable(fragment)) {
                    if (app.util3.AppUtils.unboxBoolean(favoriteData)) {
                        GuideFavoriteBrowserListActivity.startFavoriteList(PlanItemType.FAVORITE_LIST, true, fragment.getActivity());
                    } else {
                        com.bumptech.glide.d_2.V(R.string.No_Favorites, fragment);
                    }
                    fragment.favoriteButton.reset();
                    return;
                }
                return;
            default:
                Object[] obj2 = (Object[]) obj;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    View view = fragment.getView();
                    if (view == null) {
                        return;
                    }
                    TextView localTV = (TextView) view.findViewById(R.id.localTV);
                    if (localTV != null) {
                        // A null name leaves the label's text and visibility unchanged.
                        if (obj2[0] != null) {
                            localTV.setText(obj2[0].toString());
                            localTV.setVisibility(View.VISIBLE);
                        }
                    }
                    OnClickWhenDisableLinearLayout obj1 = fragment.arButton;
                    // The AR button is changed only when it exists and the flag from load is
                    // non-null.
                    if (obj1 != null && obj2[1] != null) {
                        obj1.setEnabled(app.util3.AppUtils.parseBooleanFromObject(obj2[1]));
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
