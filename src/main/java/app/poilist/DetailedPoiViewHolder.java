/*
 * Adds price, category, city area and a distance label to the base place-row binding. The base
 * class first fills the title, rating and buttons. The overridden onLocationCursorResult then
 * binds its own views, using flags fixed in the constructor: useMetric for units, plus showCity,
 * listSpan and useStoredDistance. The distance label is chosen by a cascade of early returns, from
 * a value stored on the cursor to a distance computed from the device location.
 */
package app.poilist;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import app.guide2.GuideBrowserFragment;
import app.util3.AppUtils;
import app.util3.GeoUtils;

import accessibility.AccessibilityActionArgs;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import geo.CoordinateUtils;

public class DetailedPoiViewHolder extends PoiViewHolder {
	public final TextView addressView;
	public final TextView distanceView;
	public final View separatorPoint;
	public final boolean useMetric;
	/**
	 * Inverted by hasFavorite, which the base class consults when it binds the favourite state.
	 */
	public final boolean favoriteHidden;
	public final boolean showCity;
	public final int listSpan;
	public final boolean useStoredDistance;
	public final TextView cityArea;

	@Override
	public boolean hasFavorite() {
		return !this.favoriteHidden;
	}

	public DetailedPoiViewHolder(
					int listSpan,
					int poiView,
					boolean useMetric,
					boolean showCity,
					boolean useStoredDistance,
					boolean favoriteHidden,
					GuideBrowserFragment host,
					View view
	) {
		super(poiView, host, view);

		this.favoriteHidden = favoriteHidden;
		this.useMetric = useMetric;
		this.showCity = showCity;
		this.listSpan = listSpan;
		this.useStoredDistance = useStoredDistance;
		this.separatorPoint = view.findViewById(R.id.separatorPointTV);
		this.cityArea = view.findViewById(R.id.cityAreaTV);
		this.distanceView = view.findViewById(R.id.poiDistanceTV);
		this.addressView = view.findViewById(R.id.poiAddressTV);
	}

	@Override
	public void onLocationCursorResult(boolean featured, Location location, Cursor cursor) {
		final TextView distanceView = this.distanceView;
		Context context = distanceView.getContext();
		super.onLocationCursorResult(featured, location, cursor);

		// The price is set only when the city SKU does not contain "_mtrip". A null SKU counts as
		// empty, so its price is shown.
		if (!AppUtils.nonNullOr(g_2.X("ZCITY_ZSKU", cursor), "").contains("_mtrip")) {
			int priceRange = g_2.H("ZA_ZPRICERANGE", cursor);
			ratingView.setPrice(priceRange);
		}

		String category = g_2.L("ZCATEGORY_ZNAME", cursor);
		// A category counts as shown only in multi-column lists. With listSpan 1, hasTitle is
		// false and the separator below stays hidden.
		boolean hasTitle = !AppUtils.isBlank(category) && this.listSpan > 1;
		AccessibilityActionArgs.bindCategory(category, hasTitle, this.addressView);

		boolean hasCity = AccessibilityActionArgs.isCityAreaShown(this.showCity, cursor, this.cityArea);

		// separator between city name and category name
		View sep_point = this.separatorPoint;
		if (sep_point != null) {
			sep_point.setVisibility(hasCity && hasTitle ? View.VISIBLE : View.GONE);
		}

		// The same host flag that shows the delete button in the base class hides the distance
		// here.
		if (this.host.allowsSkipLine()) {
			distanceView.setVisibility(View.GONE);
			return;
		}
		// Reset first so a recycled row never keeps the previous place's distance. Each return
		// below leaves the label hidden unless it sets new text.
		distanceView.setVisibility(View.GONE);
		distanceView.setText("");
		double latitude = g_2.E("ZA_ZLATITUDE", cursor);
		double longitude = g_2.E("ZA_ZLONGITUDE", cursor);
		if (!CoordinateUtils.isValidCoordinate(latitude, longitude)) {
			return;
		}

		// A MatrixCursor carries ready-made distance text, which is shown as is, without unit
		// formatting.
		if (cursor instanceof MatrixCursor) {
			distanceView.setVisibility(View.VISIBLE);
			distanceView.setText(g_2.L("ZA_ZDISTANCE", cursor));
			return;
		}

		boolean useMetric = this.useMetric;
		// In stored-distance mode a missing ZA_ZDISTANCE column leaves the label hidden, with no
		// fallback to computing from the location.
		if (this.useStoredDistance) {
			int iDist = cursor.getColumnIndex("ZA_ZDISTANCE");
			if (iDist == -1) {
				return;
			}
			distanceView.setVisibility(View.VISIBLE);
			distanceView.setText(GeoUtils.formatDistance(GeoUtils.angleToDistance(cursor.getDouble(iDist)), useMetric, context));
			return;
		}

		int iDist = cursor.getColumnIndex("ZA_ZDISTANCE");
		if (location != null && iDist != -1) {
			distanceView.setVisibility(View.VISIBLE);
			distanceView.setText(GeoUtils.formatDistance(GeoUtils.angleToDistance(cursor.getDouble(iDist)), useMetric, context));
			return;
		}

		// Last resort: the distance from the device position to the place, computed by
		// distanceMeters and formatted with the same unit flag.
		if (location != null && CoordinateUtils.isValidCoordinate(latitude, longitude)) {
			double myLatitude = location.getLatitude();
			double myLongitude = location.getLongitude();
			distanceView.setVisibility(View.VISIBLE);
			distanceView.setText(GeoUtils.formatDistance(GeoUtils.distanceMeters(myLatitude, myLongitude, latitude, longitude), useMetric, context));
		}
	}
}
