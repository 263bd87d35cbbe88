package app.ui.action2;

import android.os.Bundle;
import android.view.View;

import com.velbevik.view.map.BaseMapViewActivity;

import guide.coupon.MultiCallback;
import app.guide.view.TitleProvider;
import fragments.BaseFragment;
import offline.OfflineRegion;

/**
 * Base for map screens whose title, subtitle and message keys are scoped by the concrete class and
 * the current offline region, so each screen and region pair gets its own keys.
 */
public abstract class MapFragmentBase extends BaseFragment implements TitleProvider {

    @Override
    public String getCurrentSubjectKey() {
        final String className = getActivityClass().getName();
        // The returned instance is discarded. The call stays ahead of the read of the static
        // currentRegionId, and the same pattern repeats in the two methods below.
        OfflineRegion.getInstance(getContext());
        final String regionId = OfflineRegion.currentRegionId;
        return "KY_CURRENT_SUBJECT_" + className + "_" + regionId;
    }

    @Override
    public String getPoiIdKey() {
        final String className = getActivityClass().getName();
        OfflineRegion.getInstance(getContext());
        final String regionId = OfflineRegion.currentRegionId;
        return "id_poi_key_of_br_" + className + "_" + regionId;
    }

    /** Returns the preference key of this screen's message, built from the class name and the current region id. */
    public String getMessageKey() {
        final String className = getActivityClass().getName();
        OfflineRegion.getInstance(getContext());
        final String regionId = OfflineRegion.currentRegionId;
        return "mess_" + className + "_" + regionId;
    }

    /** The screen whose keys this map shares; by default the hosting activity. */
    public Class getActivityClass() {
        Class target = getTargetActivityClass();
        if (target != null) {
            return target;
        }
        return getActivity() != null ? getActivity().getClass() : getClass();
    }

    /** The screen whose keys this map shares when it is not the host; null for the host. */
    public Class getTargetActivityClass() {
        return null;
    }

    /** Pads the screen's top bar for the system insets. */
    public final void setupTopBar(View topBar) {
        applySystemMargins(topBar);
    }

    /**
     * Called from {@link #onViewCreated} before {@link #setupMap()}.
     */
    public abstract void initMapContent();

    public abstract void onMapVisibilityChanged(boolean visible);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base view setup and before setupMap, so content exists before the map
        // callback is requested.
        initMapContent();
        setupMap();
    }

    public void setupMap() {
        BaseMapViewActivity.deliverCached(
                new MultiCallback(this, 13),
                getContext());
    }
}
