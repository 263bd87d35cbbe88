/*
 * A point of interest with an extra description, website, sort order and POI count. These fields
 * travel through a Parcel after the parent's fields and join the parent's content comparison.
 */
package app.poi2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.parcel.ParcelableCreator;

import java.util.Objects;

public final class PlaceItem extends PointOfInterest {
    public static final Parcelable.Creator<PlaceItem> CREATOR =
            (Parcelable.Creator) new ParcelableCreator(27);

    @Nullable
    public Spanned description;

    public int sortOrder2;

    public String website2;

    public int poiCount;

    /**
     * @param latitude  latitude
     * @param longitude longitude
     */
    public PlaceItem (double latitude, double longitude) {
        super(latitude, longitude);
    }

    /**
     * Reads in the order writeToParcel writes: parent fields, then description, website2,
     * sortOrder2 and poiCount. The two methods must change together, or later fields read the
     * wrong values.
     */
    public PlaceItem (Parcel in) {
        super(in);
        description = (Spanned) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        website2 = in.readString();
        sortOrder2 = in.readInt();
        poiCount = in.readInt();
    }

    @Override
    public boolean areContentsTheSame (Object newItem) {
        if (PlaceItem.class != newItem.getClass()) {
            return false;
        }
        if (!super.areContentsTheSame(newItem)) {
            return false;
        }
        PlaceItem other = (PlaceItem) newItem;
        return poiCount == other.poiCount
                && sortOrder2 == other.sortOrder2 &&
                Objects.equals(description, other.description) &&
                Objects.equals(website2, other.website2);
    }

    @Override
    public int hashCode () {
        // Uses only the parent's hash, so items that differ only in the fields declared here hash
        // alike.
        return Objects.hash(
                super.hashCode());
    }

    @Override
    public void writeToParcel (@NonNull Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        TextUtils.writeToParcel(description, parcel, flags);
        parcel.writeString(website2);
        parcel.writeInt(sortOrder2);
        parcel.writeInt(poiCount);
    }
}
