/*
 * A point of interest that is a coordinate carrying display fields, can be parceled and takes part
 * in list diffing. It is built empty, from a position, from a PointOfInterest2, or from a Parcel.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 * equals and hashCode rest on the inherited equality plus categoryId, id() returns categoryId, and
 * areContentsTheSame compares the remaining display fields.
 */
package app.poi2;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableCreator;
import geo.GeoCoordinate;
import ui.listadapter.DiffItem;

import java.util.Objects;

public class PointOfInterest
    extends GeoCoordinate implements Parcelable, DiffItem
{
    public int categoryId;
    public int groupId;
    public String title;
    public float rating;
    public int flags;
    public int sortOrder;
    public String address;
    public String phone;
    public String website;
    public String symbol;
    public boolean open;
    public boolean visible;
    public String subjectType;
    public boolean verified;
    public int capacity;


    /** @noinspection EmptyMethod */
    public PointOfInterest() {
    }


    public PointOfInterest(double latitude, double longitude) {
        super(latitude, longitude);
    }


    /**
     * Copies fields across under different names: localPoiId becomes categoryId, subjectId becomes
     * groupId, categoryId becomes sortOrder, mainColor becomes capacity and enabled becomes open.
     * address, phone, website, flags, visible and verified keep their defaults.
     */
    public PointOfInterest(PointOfInterest2 poi) {
        super(poi);
        categoryId = poi.localPoiId;
        title = poi.name;
        rating = poi.rating;
        groupId = poi.subjectId;
        sortOrder = poi.categoryId;
        subjectType = poi.subjectType;
        capacity = poi.mainColor;
        symbol = poi.symbol;
        open = poi.enabled;
    }


    @Override
    public final int describeContents() {
        return 0;
    }


    /**
     * The write order here must match the read order in the Parcel constructor field for field, so
     * a change to one needs the same change to the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(title);
        dest.writeString(symbol);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(website);
        dest.writeInt(categoryId);
        dest.writeInt(groupId);
        dest.writeInt(sortOrder);
        dest.writeString(subjectType);
        dest.writeInt(capacity);
        dest.writeInt(this.flags);
        // b is written before a and is read back in the same order.
        dest.writeDouble(b);
        dest.writeDouble(a);

        // writeBoolean exists only from Android Q onward, so older versions write each flag as the
        // int 1 or 0. The reader chooses its format by the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(open);
            dest.writeBoolean(visible);
            dest.writeBoolean(verified);
        }
        else {
            dest.writeInt((open) ? 1 : 0);
            dest.writeInt((visible) ? 1 : 0);
            dest.writeInt((verified) ? 1 : 0);
        }
        dest.writeFloat(rating);
    }


    /**
     * Mirrors writeToParcel: the strings and ints, then b and a, then the three flags in the
     * SDK-dependent format, then rating.
     */
    public PointOfInterest(Parcel p)
    {
        title = p.readString();
        symbol = p.readString();
        address = p.readString();
        phone = p.readString();
        website = p.readString();
        categoryId = p.readInt();
        groupId = p.readInt();
        sortOrder = p.readInt();
        subjectType = p.readString();
        capacity = p.readInt();
        flags = p.readInt();
        b = p.readDouble();
        a = p.readDouble();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            open = p.readBoolean();
            visible = p.readBoolean();
            verified = p.readBoolean();
        }
        else {
            // Only 1 reads as true, matching the 1 or 0 written below Q.
            open = (p.readInt() == 1);
            visible = (p.readInt() == 1);
            verified = (p.readInt() == 1);
        }
        rating = p.readFloat();
    }


    /**
     * Android looks up this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PointOfInterest> CREATOR =
        (Parcelable.Creator) new ParcelableCreator(26);


    /**
     * categoryId serves as the diffing identity; it is the same field that equals compares.
     */
    @Override
    public final int id() {
        return categoryId;
    }


    @Override
    public boolean equals(Object obj)
    {
        // The runtime classes must match exactly, so a subclass instance never equals a
        // PointOfInterest with the same values.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        else if (! super.equals(obj)) {
            return false;
        }
        final PointOfInterest other = (PointOfInterest) obj;
        return (categoryId == other.categoryId);
    }


    @Override
    public int hashCode() {
        // Hashes the inherited hash together with categoryId, the two parts that equals checks.
        return Objects.hash(super.hashCode(), categoryId);
    }


    @Override
    public boolean areContentsTheSame(Object newItem)
    {
        // newItem must not be null, because its getClass is called; an item of another class gives
        // false. Every display field is compared, but categoryId and the inherited b and a are
        // not.
        if (getClass() == newItem.getClass()) {
            final PointOfInterest p = (PointOfInterest) newItem;

            if (groupId == p.groupId) {
                if (sortOrder == p.sortOrder) {
                    if (Objects.equals(subjectType, p.subjectType)) {
                        if (capacity == p.capacity) {
                            if (open == p.open) {
                                if (visible == p.visible) {
                                    // Float.compare treats two NaN ratings as equal, unlike ==.
                                    if (Float.compare(p.rating, rating) == 0) {
                                        if (flags == p.flags) {
                                            if (verified == p.verified) {
                                                if (Objects.equals(symbol, p.symbol)) {
                                                    if (Objects.equals(title, p.title)) {
                                                        if (Objects.equals(address, p.address)) {
                                                            if (Objects.equals(phone, p.phone)) {
                                                                if (Objects.equals(website, p.website)) {
                                                                    return true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The position as a Google LatLng. */
    public final com.google.android.gms.maps.model.LatLng getLatLng() {
        return toLatLng();
    }

    /** The source links of the POI with this id (name -> url). */
    public static java.util.HashMap formatTags(int poiId, app.database.TripDatabase db) {
        return PointOfInterest2.getSourceUrls(poiId, db);
    }
}
