/*
 * Lists the guide subjects tied to one point of interest, whose id comes from the fragment
 * arguments. onCreate reads the id and onPrepare loads the point from TripDatabase. getPois,
 * refreshData and createPageFragment all work from that loaded point, so onPrepare has to run
 * before them. Each cursor row becomes a GuideSubjectItem with symbol, color, category count and
 * subject id. A page is a CoordinateBrowserFragment carrying the item and the point's ids and
 * coordinates, and refreshData opens ExplorerMapActivity centered on the point.
 */
package com.velbevik.view.browse.list.around;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.database.TripDatabase;
import app.guides.browser.BaseBrowserFragment;
import app.guides.browser.CoordinateBrowserFragment;

import app.poi.PoiBaseFragment;
import app.poi2.GuideSubjectItem;
import app.poi2.PointOfInterest2;
import app.support.TripHelper;
import util.AppUtils;
import app.util3.TimeConstants;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.map.explorer.ExplorerMapActivity;

import java.util.ArrayList;

import v1.ColorUtils;

public class GuideAroundPririTiaPagerAroundFragment extends PoiBaseFragment {

    /**
     * Null until onPrepare runs; refreshData does nothing while it is null.
     */
    public PointOfInterest2 pointOfInterest;
    public int poiId;

    @Override
    public final void onPrepare() {
        this.pointOfInterest = PointOfInterest2.loadPoiBasic(this.poiId, TripDatabase.getInstance(getContext()));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onPrepare, which uses it to load pointOfInterest.
        poiId = TripHelper.getIntOrDefault(getArguments(), "ID_POI_KEY");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTopBar(R.id.top_bar_layout);
    }

    /** Pads the top bar with this id for the system bars. */
    private void initTopBar(int topBarId) {
        applyMarginsToIds(topBarId);
    }

    @Override
    public final ArrayList getPois() {

        ArrayList<GuideSubjectItem> guideSubjectItems = new ArrayList<>();


        Cursor cursor;
        try {
            // If the point is not loaded yet, this dereference throws and the empty list is
            // returned.
            PointOfInterest2 poi = this.pointOfInterest;
            cursor = GuideSubjectItem.queryTripDayPoints(poi, poi.localPoiId, poi.cityId, getDatabase());
        } catch (Throwable e) {
            return guideSubjectItems;
        }

        try {
            try {

                if (cursor != null) {

                    // No probe query comes before this; every row is read directly.
                    while (cursor.moveToNext()) {


                        // A row that throws is skipped and the loop continues with the next one.
                        try {

                            GuideSubjectItem guideSubjectItem = new GuideSubjectItem();


                            String mainColor = g_2.L("ZA_MAINCOLOR", cursor);

                            String symbol = g_2.L("ZSYMBOL", cursor);

                            int subjectColor;
                            // Blank colors become ultra-light grey; other strings are parsed with
                            // 0 as the fallback, and the result is stored in rank.
                            if (AppUtils.isBlank(mainColor)) {
                                subjectColor = ColorUtils.getColor(getContext(), R.color.ultraLightGreyColor);
                            } else {
                                subjectColor = AppUtils.parseColorOr(0, mainColor);
                            }


                            guideSubjectItem.symbol = AppUtils.nonNullOr(symbol, TimeConstants.SEPARATOR);
                            guideSubjectItem.rank = subjectColor;

                            // The category count is kept in index and later passed to the page
                            // under the same key.
                            guideSubjectItem.index = g_2.H("ZCATEGORY_COUNT", cursor);
                            guideSubjectItem.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);

                            guideSubjectItems.add(guideSubjectItem);


                        } catch (Exception ignored){

                        }
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable ignored) {
        }

        return guideSubjectItems;

    }

    @Override
    public final void refreshData() {
        PointOfInterest2 pointOfInterest2 = this.pointOfInterest;
        if (pointOfInterest2 != null) {
            double latitude = pointOfInterest2.b;
            double longitude = pointOfInterest2.a;


            FragmentActivity context = getActivity();
            Intent intent = new Intent(context, ExplorerMapActivity.class);
            intent.putExtra("center_latitude_key", latitude);
            intent.putExtra("center_longitude_key", longitude);
            // The intent carries the center coordinates; true is passed on to startIntentActivity
            // with it.
            app.navigation2.AppUtils.startIntentActivity(context, intent, true);
        }
    }

    @Override
    public final BaseBrowserFragment createPageFragment(GuideSubjectItem guideSubjectItem) {
        int subjectId = guideSubjectItem.subjectId;
        PointOfInterest2 poi = this.pointOfInterest;
        int localPoiId = poi.localPoiId;
        int mPoiId = poi.tripId;
        int cityId = poi.cityId;
        String symbol = guideSubjectItem.symbol;
        int index = guideSubjectItem.index;
        CoordinateBrowserFragment fragment = new CoordinateBrowserFragment();
        Bundle bundle = new Bundle();
        // The subject, the point's local, trip and city ids, the symbol and the category count all
        // go into the page arguments.
        bundle.putInt("KY_CURRENT_SUBJECT", subjectId);
        bundle.putInt("ID_POI_KEY_NEAR_BY", localPoiId);
        bundle.putInt("ID_M_POI_KEY", mPoiId);
        bundle.putInt("ID_CITY_POI_KEY_NEAR_BY", cityId);
        bundle.putString("SUBJECT_SYMBOL", symbol);
        bundle.putInt("ZCATEGORY_COUNT", index);
        if (poi != null) {
            bundle.putDouble("com.velbevik.osm.views.latitude", poi.b);
            bundle.putDouble("com.velbevik.osm.views.longitude", poi.a);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

}
