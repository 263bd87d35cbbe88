/*
 * Holds one amenity entry read from a JSON object: a headline, a description, and the picture URL,
 * which is stored in balloonInfo only when it is a valid http URL. title is derived from
 * balloonInfo. equals and hashCode identify an item by the superclass state plus its array
 * position. areContentsTheSame also compares the headline and description texts.
 */
package app.amenity;

import java.util.Objects;

import app.util3.AppUtils;

import app.document.model.ScoredPlaceItem;

import org.json.JSONObject;

public final class AmenityItem extends ScoredPlaceItem {
    public final int position;
    public final String headline, description2;

    public AmenityItem(int position, JSONObject json) {
        super(position);
        this.position = position;
        // org.json's optString already returns "" for a missing key; nonNullOr keeps both text
        // fields non-null regardless.
        headline = AppUtils.nonNullOr(json.optString("headline"), "");
        description2 = AppUtils.nonNullOr(json.optString("description"), "");

        String pic = AppUtils.nonNullOr(json.optString("picture"), "");
        if (AppUtils.isValidHttpUrl(pic)) {
            this.balloonInfo = pic;
        }
        // title is computed even when the picture was rejected, so it is then based on whatever
        // balloonInfo the superclass holds.
        title = AppUtils.getFileNameFromUrl(this.balloonInfo) + "_large";
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        // The exact-class check comes first, so the casts below never throw for objects of other
        // types.
        return other.getClass() == AmenityItem.class &&
                super.equals(other) &&
                position == ((AmenityItem) other).position &&
                Objects.equals(headline, ((AmenityItem) other).headline) &&
                Objects.equals(description2, ((AmenityItem) other).description2);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != AmenityItem.class) {
            return false;
        }

        return super.equals(other) && position == ((AmenityItem) other).position;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), position);
    }
}
