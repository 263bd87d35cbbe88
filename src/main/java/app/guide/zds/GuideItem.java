package app.guide.zds;

import android.os.Parcel;
import android.os.Parcelable;

import app.list2.ListItem;
import app.parcel.ParcelableCreator;
import app.util3.AppUtils;

import java.util.Objects;

/**
 * Parcelable guide entry shown in the guide selection list.
 */
public final class GuideItem extends ListItem implements Parcelable {
    public static final Parcelable.Creator<GuideItem> CREATOR = (Parcelable.Creator) new ParcelableCreator(21);

    // Product SKU identifier
    public String sku;

    public String title;

    public int category;

    public String subtitle;

    public int order;

    public int guideId;

    /**
     * The list id starts at -1; GuideSelectDialog.getDataList assigns ids in list order.
     */
    public GuideItem(int guideId, int category, int order, String sku, String title, String subtitle) {
        super(-1);
        this.guideId = guideId;
        this.sku = sku;
        this.title = title;
        this.category = category;
        this.subtitle = subtitle;
        this.order = order;
    }

    /**
     * Checks if the contents of this GuideItem are the same as another object.
     *
     * @param other The object to compare with
     * @return true if the objects have the same content, false otherwise
     */
    @Override
    public final boolean areContentsTheSame(Object other) {

        // other must not be null, because getClass() is called on it without a check.
        if (GuideItem.class != other.getClass()) {
            return false;
        }
        if (!super.equals(other)) {
            return false;
        }
        final GuideItem that = (GuideItem) other;

        // Check if all relevant fields are the same
        return category == that.category
                && guideId == that.guideId
                 && order == that.order
                && Objects.equals(sku, that.sku)
                && Objects.equals(title, that.title)
                && Objects.equals(subtitle, that.subtitle);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Equality is by SKU ignoring case, so title, category, order and subtitle are ignored. A null
     * own SKU becomes "", and "".equalsIgnoreCase(null) is false. Two "ghost_city" items are equal
     * only when their guide ids also match.
     */
    @Override
    public final boolean equals(final Object other) {
        boolean result = false;
        String mysku = this.sku;
        if (other instanceof GuideItem) {
            GuideItem that = (GuideItem) other;
            // Compare by SKU; ghost_city items are also compared by guide id
            result = AppUtils.nonNullOr(mysku, "").equalsIgnoreCase(that.sku);
            if (result && "ghost_city".equalsIgnoreCase(mysku)) {
                result = guideId == that.guideId;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return AppUtils.hashIgnoreCase(sku);
    }

    /**
     * Writes the GuideItem's data to a Parcel for transfer between components.
     * 
     * @param dest The Parcel to write to
     * @param flags Additional flags about how the object should be written
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Write all the fields to the parcel
        dest.writeString(this.sku);
        // Field order here is sku, title, category, subtitle, order, guideId; reading back must
        // follow the same order. The list id is not written.
        dest.writeString(this.title);
        dest.writeInt(this.category);
        dest.writeString(this.subtitle);
        dest.writeInt(this.order);
        dest.writeInt(this.guideId);
    }

    public GuideItem() {
        super(0);
    }
}
