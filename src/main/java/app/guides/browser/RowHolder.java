/*
 * Row holder for one place in the browser list. bind copies the cursor row's ids, title, rating,
 * favourite flag, category, distance, price and coordinates into views and fields. A click hands
 * the stored ids, position, subject type and selected flag to the fragment's openItem. The holder
 * sets itself as its view's tag so that BaseBrowserFragment.updateHeading can find it and reuse
 * the stored latitude and longitude to turn the compass between binds.
 */
package app.guides.browser;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.osm.views.overlay.CompassView;
import com.velbevik.view.component.RatingTextView;

import accessibility.AccessibilityActionArgs;
import geo.CoordinateUtils;
import app.util3.AppUtils;
import app.util3.GeoUtils;

public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final BrowserAdapter adapter;

    public final TextView cityAreaView;

    public final View separatorView;

    public final TextView distanceView;

    public final TextView titleView;

    public final RatingTextView ratingView;

    public final TextView addressView;

    public final CompassView compassView;

    /**
     * Kept after bind so that compass updates can be worked out without the cursor.
     */
    public double latitude, longitude;

    public int poiId;

    public int cityPoiId;

    public String subjectType;

    public boolean selected;

    public int position;

    public RowHolder(BrowserAdapter ownerAdapter, View itemView) {
        super(itemView);
        adapter = ownerAdapter;
        itemView.setTag(this);
        cityAreaView = itemView.findViewById(R.id.cityAreaTV);
        separatorView = itemView.findViewById(R.id.separatorPointTV);
        distanceView = itemView.findViewById(R.id.poiDistanceTV);
        titleView = itemView.findViewById(R.id.poiTitleTV);
        ratingView = itemView.findViewById(R.id.poiRatingBarRB);
        addressView = itemView.findViewById(R.id.poiAddressTV);
        compassView = itemView.findViewById(R.id.compassCV);
        itemView.setOnClickListener(this);
    }

    public void bind(Cursor data) {
        BaseBrowserFragment fragment = adapter.fragment;
        selected = false;
        poiId = g_2.H("_id", data);
        cityPoiId = g_2.H("ZA_ZIDMTRIP", data);
        subjectType = g_2.L("ZSUBJECT_ZTYPE", data);
        // The cursor position at bind time, which onClick passes to openItem.
        position = data.getPosition();
        distanceView.setVisibility(View.VISIBLE);
        titleView.setText(g_2.L("ZA_ZNAME", data));
        ratingView.setRating(g_2.J(data));
        ratingView.setFavorite(g_2.H("ZA_ZFAVORITE", data) == 1);
        String category = g_2.L("ZCATEGORY_ZNAME", data);
        // The category is shown only when it is present and the fragment has more than one
        // category.
        boolean b = !AppUtils.isBlank(category) && fragment.categoryCount > 1;
        AccessibilityActionArgs.bindCategory(category, b, addressView);
        // The separator dot appears only when both the city area and the category are shown.
        separatorView.setVisibility(AccessibilityActionArgs.isCityAreaShown(false, data,
                cityAreaView) && b ? View.VISIBLE : View.GONE);
        latitude = g_2.E("ZA_ZLATITUDE", data);
        longitude = g_2.E("ZA_ZLONGITUDE", data);
        // Cursors without a distance column get empty distance text, because getColumnIndex
        // returns -1 for a missing column.
        if (data.getColumnIndex("ZA_ZDISTANCE") == -1) {
            distanceView.setText("");
        } else {
            // The stored value goes through angleToDistance, then is formatted in the unit chosen
            // by fragment.settings.
            distanceView.setText(GeoUtils.formatDistance(
                    GeoUtils.angleToDistance(
                            g_2.E("ZA_ZDISTANCE", data)),
                    fragment.settings,
                    fragment.getContext()
            ));
        }

        if (compassView != null) {
            // A compass hidden here stays hidden until the row is bound again, because
            // updateHeading only rotates compasses or hides them.
            if (!fragment.useCompass || !CoordinateUtils.isValidCoordinate(latitude, longitude) || !fragment.isVisible()) {
                compassView.setVisibility(View.INVISIBLE);
            } else {
                compassView.setVisibility(View.VISIBLE);
                // The first orientation passes the heading state's declination where updateHeading
                // later passes the averaged heading.
                compassView.setNorthOrientation(fragment.headingState.correctedBearing(latitude
                        , longitude, fragment.headingState.declination));
            }
        }

        String sku = g_2.X("ZCITY_ZSKU", data);
        // The price range is set only when the city sku does not contain _mtrip; a null sku counts
        // as empty.
        if (!AppUtils.nonNullOr(sku, "").contains("_mtrip")) {
            ratingView.setPrice(g_2.H("ZA_ZPRICERANGE", data));
        }
    }

    @Override
    public final void onClick(View view) {
        adapter.fragment.openItem(poiId, cityPoiId, position, subjectType, selected);
    }
}
