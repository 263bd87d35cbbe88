/*
 * Annotation map for a guide browser screen. It starts a GuideTask for the visible region at most
 * about once a second and shows a callout balloon for the selected annotation. setupViews builds
 * the balloon and refreshMap attaches it to the callout view. onAnnotationSelected loads and shows
 * the tapped POI, selects its position in the hosting activity and, for highlighted annotations,
 * opens the callout. onDestroy cancels the pending task.
 */
package app.map6;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;

import app.dispatch7.PositionUtils;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKMapSurfaceView;

import app.trip.position.PositionFragmentBase;

import app.list.ClickHandler;

import app.guide.poi.ClickDispatcher;

import app.guide.task.GuideTask;

import app.poi2.PoiAnnotation;
import app.poi2.PointOfInterest;

import app.map.util.CameraHelper;

import app.map.ui.AnnotationMapFragment;

import app.task.TaskExecutor;

import map.poi2.RegionBounds;

import app.util3.FontCache;

import java.util.concurrent.Future;

public class SkMapFragment extends AnnotationMapFragment {

    /**
     * Read from the hosting activity in onMapLoaded.
     */
    public int guideId;

    public Future tileTask;

    @Override
    public int getLayoutId() {
        return R.layout.map_view_sk_new;
    }

    @Override
    public void initMapContent() {
        // Without a selected annotation, the callout stays hidden.
        if (calloutAnnotation == null) {
            // With no selected annotation the callout stays hidden; otherwise a map update is
            // posted.
            calloutView.setVisibility(View.GONE);
        } else {
            postMapUpdate();
        }
    }

    /** The guide browser activity hosting this map; it holds the subject shown. */
    public final BaseGuideBrowserMapActivity getGuideArguments() {
        return (BaseGuideBrowserMapActivity) getActivity();
    }

    @Override
    public void onMapLoaded() {
        guideId = PositionUtils.toInt(0, getGuideArguments().getGuideId());
    }

    @Override
    public void scheduleLocationUpdate(boolean onCenterChanged) {

        if(mapView == null) {
            return;
        }

        // Throttle: a task starts only when lastUpdateTime is below 1 or more than 1000 ms old.
        // For example, a call 400 ms after the last start does nothing, and the region is not
        // refreshed until a later call.
        if(lastUpdateTime < 1 || (System.currentTimeMillis() - lastUpdateTime) > 1000) {
            lastUpdateTime = System.currentTimeMillis();

            RegionBounds mapBorders = mapView.getCurrentTileDef();
            // The returned Future is kept so onDestroy can cancel it.
            tileTask = TaskExecutor.replaceSave(new GuideTask(this, mapBorders, 28), null);
        }
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);

        // Inflated without a parent, so layout params from the XML root are not applied.
        View balloon = LayoutInflater.from(getContext()).inflate(R.layout.custom_balloon_overlay_osm,null);
        balloon.findViewById(R.id.arrowBalloon1).setVisibility(View.GONE);
        balloon.findViewById(R.id.mainViewBubble).setOnClickListener(new ClickDispatcher(this, 16));
        balloonView = balloon;

        view.setOnClickListener(new ClickHandler(3));
    }

    @Override
    public String getScreenName() {
        return "Map-Browser-SK";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // While this is null, initMapContent hides the callout instead of posting a map update.
        calloutAnnotation = null;

        TaskExecutor.cancelTask(tileTask);
        tileTask = null;
    }

    @Override
    public void onAnnotationSelected(SKAnnotation sa) {
        // The POI is loaded before the type check. Highlighted annotations then get the numbered
        // view with their priority, and all others the plain view.
        PointOfInterest poi = CameraHelper.loadPoi(sa.b, getAppHelper(), false);

        if(sa instanceof PoiAnnotation) {
            PoiAnnotation pa = (PoiAnnotation) sa;

            if(pa.highlighted) {
                showNumberedPoi(poi, pa.priority);
            } else {
                showPoi(poi);
            }
        } else {
            showPoi(poi);
        }

        if (getActivity() instanceof BaseGuideBrowserMapActivity) {
            PositionFragmentBase.selectPosition(sa.b, getActivity());

            if(sa instanceof PoiAnnotation) {
                PoiAnnotation pa = (PoiAnnotation)sa;
                if(pa.highlighted) {

                    Context ctx = getContext();
                    Resources res = ctx.getResources();

                    DisplayMetrics dm = res.getDisplayMetrics();
                    // Worked example: density 2 gives min(256, 128) = 128, then 32 px, then 32 / 2
                    // = 16 stored in calloutView.d. Density 0.75 gives 96, then 24 px, then 32.
                    int balWidth = Math.min((int) (dm.density * 128), 128);
                    balWidth = balWidth / 4;
                    calloutView.d = balWidth / (getResources().getDisplayMetrics().density);

                    calloutView.showAtLocation(sa.e, true, (SKMapSurfaceView) mapView);
                    com.bumptech.glide.d_2.C(poi, FontCache.getSubjectsFont(ctx), calloutView.getRootView());
                }
            }
        }
    }

    @Override
    public void refreshMap() {
        super.refreshMap();
        // Attaches the balloon built in setupViews again after the base refresh.
        calloutView.setCustomView(balloonView);
    }
}
