/*
 * Turns the current row of a point-of-interest cursor into a list item. It fills in ids, name,
 * rating, category, picture and area, formats a distance from an optional center, and decides a
 * price range. areContentsTheSame and hashCode cover all of these fields, so list diffing can tell
 * when a row's shown content changed.
 */
package poi.cursor;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.bumptech.glide.g_2;

import java.util.Objects;

import app.list2.ListItem;

import app.model2.Place2;

import util.AppUtils;
import app.util3.GeoUtils;

public final class PoiCursorItem extends ListItem {

    public final String cityArea;
    public final String category;
    public final String distanceText;
    public final String name;
    public final int priceRange;
    public final Place2 picture;
    public final String subjectType;
    public final int subjectId;
    public final float rating;

    public PoiCursorItem(boolean distanceInKm, Location center, Cursor data, Context context) {
        super(g_2.H("_id", data));
        // A missing subject type becomes an empty string.
        this.subjectType = AppUtils.nonNullOr(g_2.X("ZSUBJECT_ZTYPE", data), "");
        this.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", data);
        Place2 poi = new Place2(g_2.L("ZA_ZPICTURE", data), g_2.H("ZA_ZPICTURE_IDMTRIP", data));
        // The symbol is kept on the picture as its tag, with empty text when absent. The view
        // holder later copies it to the image view.
        poi.tag = AppUtils.nonNullOr(g_2.L("ZSYMBOL", data), "");
        this.picture = poi;
        this.name = g_2.L("ZA_ZNAME", data);
        this.rating = g_2.J(data);
        this.category = g_2.L("ZCATEGORY_ZNAME", data);
        String cityName = g_2.L("ZCITYAREA_ZNAME", data);
        // A blank city-area name falls back to the municipality, which becomes empty text if it is
        // also missing.
        this.cityArea = AppUtils.isBlank(cityName) ? AppUtils.nonNullOr(g_2.X("ZA_ZMUNICIPALITY", data), "") : cityName;
        String distance = "";
        // Distance text is only made when a center is given. If the cursor has a ZA_ZDISTANCE
        // column, its angle is converted to a distance; otherwise the distance is measured from
        // the center to the row's latitude and longitude. Without a center the text stays empty.
        if (center != null && data.getColumnIndex("ZA_ZDISTANCE") != -1) {
            distance = GeoUtils.formatDistance(GeoUtils.angleToDistance(g_2.E("ZA_ZDISTANCE", data)), distanceInKm, context);
        } else if (center != null) {
            double longitude = g_2.E("ZA_ZLONGITUDE", data);
            distance = GeoUtils.formatDistance(GeoUtils.distanceMeters(center.getLatitude(), center.getLongitude(), g_2.E("ZA_ZLATITUDE", data), longitude), distanceInKm, context);
        }
        this.distanceText = distance;
        // Rows whose city SKU contains "_mtrip" get -1. Any other row, including one with a
        // missing SKU, which counts as empty, takes the ZA_ZPRICERANGE value.
        this.priceRange = !AppUtils.nonNullOr(g_2.X("ZCITY_ZSKU", data), "").contains("_mtrip") ? g_2.H("ZA_ZPRICERANGE", data) : -1;
    }

    @Override
    public final boolean areContentsTheSame(Object obj) {
        // obj must not be null, because getClass is called on it before any other check.
        Class c = obj.getClass();
        if (PoiCursorItem.class != c) {
            return false;
        }
        // Parent equality must hold before the fields of this class are compared.
        if (!super.equals(obj)) {
            return false;
        }
        PoiCursorItem that = (PoiCursorItem) obj;
        if (this.priceRange != that.priceRange || this.subjectId != that.subjectId) {
            return false;
        }
        // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, unlike ==.
        if (Float.compare(this.rating, that.rating) != 0) {
            return false;
        }
        if (!Objects.equals(this.cityArea, that.cityArea) || !Objects.equals(this.subjectType, that.subjectType) || !Objects.equals(this.name, that.name) || !Objects.equals(this.category, that.category) || !Objects.equals(this.picture, that.picture)) {
            return false;
        }
        return Objects.equals(this.distanceText, that.distanceText);
    }

    @Override
    public final int hashCode() {
        // This hashes the same fields that areContentsTheSame compares, plus the parent's hash.
        Object[] objArr = {super.hashCode(), this.priceRange, this.cityArea, this.subjectType, this.subjectId, this.name, this.rating, this.category, this.picture, this.distanceText};
        return Objects.hash(objArr);
    }
}
