/*
 * Lists guide subjects around a location passed in the fragment arguments, for a pager whose pages
 * are LiveLocationBrowserFragment instances. getPois first probes CameraHelper.queryGuidePois and
 * runs GuideSubjectItem.queryScreenItemsNear only when that probe returns at least one row. Each
 * row becomes a GuideSubjectItem with a symbol, a color stored in rank and a subject id.
 * createPageFragment packs one item into a page's arguments, and refreshData opens the map in an
 * around-me mode.
 */
package com.velbevik.view.browse.list.around;

import app.travel.model.MapMode;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;


import app.support.TripHelper;
import app.database.TripDatabase;
import app.guides.browser.BaseBrowserFragment;
import app.guides.browser.LiveLocationBrowserFragment;
import app.map.util.CameraHelper;
import app.poi.PoiBaseFragment;
import app.poi2.GuideSubjectItem;
import util.AppUtils;
import app.util3.TimeConstants;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import geo.GeoCoordinate;

import java.util.ArrayList;

import v1.ColorUtils;

public class GuideAroundMeBrowserPagerAroundFragment extends PoiBaseFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; getPois turns it into a GeoCoordinate, or passes null when no location
        // was given.
        location = (Location) TripHelper.getParcelableCompat(getArguments(), "LOCATION_KEY", Location.class);
    }

    @Override
    public final ArrayList getPois() {


        ArrayList<GuideSubjectItem> guideSubjectItems = new ArrayList<>();

        Cursor cursor = null;
        boolean I;
        try {
            Location localLocationOrNull = this.location;
            GeoCoordinate coordinate = localLocationOrNull == null ? null : new GeoCoordinate(localLocationOrNull);
            TripDatabase database = TripDatabase.getInstance(getContext());
            // Only a probe: the cursor is closed straight away, and just its row count decides
            // whether the item query runs.
            cursor = CameraHelper.queryGuidePois(3, -1, -1, -1, coordinate, database);
            if (cursor != null) {

                try {
                    int i = cursor.getCount();
                    if (i > 0) {
                        I = true;
                    } else {
                        I = false;
                    }
                } finally {
                    cursor.close();
                }

            } else {
                I = false;
            }
        } catch (Exception e) {
            I = false;
        }
        if (I) {
            Cursor cursor2 = null;
            try {
                Location localLocationOrNull = this.location;
                GeoCoordinate coordinate = localLocationOrNull == null ? null : new GeoCoordinate(localLocationOrNull);

                cursor2 = GuideSubjectItem.queryScreenItemsNear(coordinate, getDatabase());
                if (cursor2 != null) {

                    try {
                        if (cursor2.getCount() > 0) {
                            while (cursor2.moveToNext()) {
                                // A row that throws is skipped and the loop moves on to the next
                                // row.
                                try {

                                    GuideSubjectItem guideSubjectItem = new GuideSubjectItem();

                                    int subject2Id = g_2.H("ZSUBJECT_ZIDMTRIP", cursor2);

                                    String mainColor = g_2.L("ZA_MAINCOLOR", cursor2);
                                    String symbol = g_2.L("ZSYMBOL", cursor2);


                                    int iSubjectColor;
                                    // Blank colors fall back to the ultra-light grey resource;
                                    // otherwise the string is parsed with 0 given as the fallback.
                                    if (AppUtils.isBlank(mainColor)) {
                                        iSubjectColor = ColorUtils.getColor(getContext(), R.color.ultraLightGreyColor);
                                    } else {
                                        iSubjectColor = AppUtils.parseColorOr(0, mainColor);
                                    }


                                    // A null symbol is replaced by TimeConstants.SEPARATOR; the
                                    // computed color is stored in rank.
                                    guideSubjectItem.symbol = AppUtils.nonNullOr(symbol, TimeConstants.SEPARATOR);
                                    guideSubjectItem.rank = iSubjectColor;
                                    guideSubjectItem.subjectId = subject2Id;

                                    guideSubjectItems.add(guideSubjectItem);


                                } catch (Exception ignored){

                                }
                            }
                        }
                    } finally {
                        cursor2.close();
                    }

                }
            } catch (Throwable ignored) {
            }

        }

        return guideSubjectItems;
    }

    @Override
    public final void refreshData() {
        app.navigation2.AppUtils.openMapForMode(MapMode.LOCATE_POI_FROM_POI_DETAIL_NEAR_BY_AROUND_ME, true, getActivity());
    }

    @Override
    public final BaseBrowserFragment createPageFragment(GuideSubjectItem guideSubjectItem) {
        int subjectId = guideSubjectItem.subjectId;
        String symbol = guideSubjectItem.symbol;
        // getPois in this class never sets index, so the page gets whatever value the item holds
        // by default.
        int index = guideSubjectItem.index;
        LiveLocationBrowserFragment fragment = new LiveLocationBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KY_CURRENT_SUBJECT", subjectId);
        bundle.putString("SUBJECT_SYMBOL", symbol);
        bundle.putInt("ZCATEGORY_COUNT", index);
        fragment.setArguments(bundle);
        return fragment;
    }

}
