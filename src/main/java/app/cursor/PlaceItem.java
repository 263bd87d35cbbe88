/*
 * Builds one place row for a list from the current row of a database cursor, filling each field
 * from a named column through g_2 calls. Every field is fixed at construction except rating, which
 * stays null until assigned. The class has two notions of sameness: equals and hashCode match on
 * rowId alone, while areContentsTheSame compares every field. This lets a list keep a row's
 * identity when its details change.
 */
package app.cursor;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import app.util3.AppUtils;

import java.util.Objects;

import ui.listadapter.DiffItem;

public final class PlaceItem implements ui.listadapter.DiffItem {
    public final int tripId;
    public final int position;
    public final int rowId;
    public final int pictureId;
    public final double latitude;
    public final double longitude;
    public @Nullable
    final String picture;
    public final int markerRes;
    public @Nullable
    final String name;
    public @Nullable
    final String category;
    public @NonNull final String cityArea;
    public final String symbol;
    /**
     * The only mutable field; the constructor never sets it, so it is null until assigned.
     */
    public Float rating;

    public PlaceItem(int tripId, int selectedPlaceId, @NonNull Cursor rawData) {
        this.tripId = tripId;
        // Records the cursor's current row index, so the cursor must already be on the row this
        // item describes.
        this.position = rawData.getPosition();
        symbol = g_2.L("ZSYMBOL", rawData);
        rowId = g_2.H("_id", rawData);
        name = g_2.L("ZA_ZNAME", rawData);
        picture = g_2.L("ZA_ZPICTURE", rawData);
        pictureId = g_2.H("ZA_ZPICTURE_IDMTRIP", rawData);
        category = g_2.L("ZCATEGORY_ZNAME", rawData);
        String cityAreaLocal = g_2.L("ZCITYAREA_ZNAME", rawData);
        // The city area falls back from ZCITYAREA_ZNAME to ZA_ZMUNICIPALITY, then to the empty
        // string. For example, if both are blank, cityArea becomes "", which keeps the @NonNull
        // field from holding a blank lookup result.
        if (AppUtils.isBlank(cityAreaLocal)) {
            cityAreaLocal = g_2.L("ZA_ZMUNICIPALITY", rawData);
            if (AppUtils.isBlank(cityAreaLocal)) {
                cityAreaLocal = "";
            }
        }
        this.cityArea = cityAreaLocal;
        latitude = g_2.E("ZA_ZLATITUDE", rawData);
        longitude = g_2.E("ZA_ZLONGITUDE", rawData);

        // Highlight the row of the selected place
        if (selectedPlaceId > 0 && selectedPlaceId == rowId) {
            // A selectedPlaceId of zero or below means nothing is selected, so that row keeps the
            // plain background.
            markerRes = R.drawable.guide_html_bkg_row_items_with_selection_selected;
        } else {
            markerRes = R.drawable.guide_html_bkg_row_items_with_selection;
        }
    }

    /**
     * The primitive fields are joined with non-short-circuit &, so all of them are evaluated; the
     * object fields then follow with &&. Position and rating are included, so a row that only
     * moved or got a new rating counts as changed content.
     */
    @Override
    public boolean areContentsTheSame(@Nullable Object obj) {
        if (PlaceItem.class == obj.getClass()) {
            final PlaceItem other = (PlaceItem) obj;
            return position == other.position & markerRes == other.markerRes
                    & pictureId == other.pictureId
                    & tripId == other.tripId
                    & rowId == other.rowId
                    & Double.compare(other.latitude, latitude) == 0
                    & Double.compare(other.longitude, longitude) == 0
                    && Objects.equals(symbol, other.symbol)
                    && Objects.equals(picture, other.picture)
                    && Objects.equals(rating, other.rating)
                    && Objects.equals(name, other.name)
                    && Objects.equals(category, other.category)
                    && Objects.equals(cityArea, other.cityArea);
        }
        return false;
    }

    /**
     * Identity is rowId only, so two items for the same place with different names or positions
     * are equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj != null && PlaceItem.class == obj.getClass()) {
            final PlaceItem other = (PlaceItem) obj;
            return rowId == other.rowId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes rowId alone, matching equals.
        return Objects.hash(rowId);
    }

    @Override
    public int id() {
        return rowId;
    }
}
