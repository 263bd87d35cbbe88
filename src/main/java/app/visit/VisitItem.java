/*
 * One visit row for a diffed list, built either from a query cursor or from explicit values.
 * Identity, equals and hashCode rest only on position. areContentsTheSame also compares hasPicture
 * and isAccommodation, so the diff does not see changes to the other fields as content changes.
 */
package app.visit;

import android.database.Cursor;

import com.bumptech.glide.g_2;

import java.util.Objects;

import app.poi2.PointOfInterest2;
import app.util3.AppUtils;

import ui.listadapter.DiffItem;

public final class VisitItem implements DiffItem {
    public final int dayNumber;
    public final int rowId;
    public final boolean hasPicture;
    public final boolean isAccommodation;
    public final int periodType;

    public final String type;
    public String label;
    // The sku of the guide of the item's city, when the query reads it.
    public String skuCode;
    public int position;
    public final int tripId;

    public VisitItem(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("ZTI_R_ZIDM");
        // Uses the ZTI_R_ZIDM column when the cursor has it; otherwise it uses the cursor's
        // current row index, so the third row read gets position 2.
        if (columnIndex != -1) {
            position = g_2.H("ZTI_R_ZIDM", cursor);
        } else {
            position = cursor.getPosition();
        }
        this.rowId = g_2.H("_id", cursor);
        this.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
        this.type = g_2.X("ZSUBJECT_ZTYPE", cursor);
        this.dayNumber = g_2.H("ZVISIT_ZDAYNUMBER", cursor);
        this.periodType = g_2.H("ZVISIT_ZPERIODTYPE", cursor);
        // hasPicture is true for any non-blank ZA_ZPICTURE value, and isAccommodation matches
        // "accommodation" in any letter case.
        this.hasPicture = !AppUtils.isBlank(g_2.L("ZA_ZPICTURE", cursor));
        this.isAccommodation = "accommodation".equalsIgnoreCase(this.type);
    }

    public VisitItem(int rowId, int tripId, int dayNumber, int periodType, String type, boolean hasPicture) {
        this.hasPicture = hasPicture;
        this.isAccommodation = "accommodation".equalsIgnoreCase(type);
        this.rowId = rowId;
        this.type = type;
        this.dayNumber = dayNumber;
        this.periodType = periodType;
        this.tripId = tripId;
        // Items built this way all get position 0, so any two of them are equal and share an id,
        // whatever their rowId.
        this.position = 0;
    }

    /**
     * Whether the user (shareId) may delete the POI's visit rather than only take it off: a visit
     * without a creator, one kept on this device, or any visit when no user is logged in.
     */
    public static boolean canDeleteVisit(int shareId, PointOfInterest2 poi) {
        return poi.isRestricted(shareId);
    }

    @Override
    public final int id() {
        return this.position;
    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        // getClass is called on other, so a null argument throws NullPointerException rather than
        // returning false.
        if (getClass() != other.getClass()) {
            return false;
        }

        VisitItem otherItem = (VisitItem) other;
        return this.position == otherItem.position
                && this.hasPicture == otherItem.hasPicture
                && this.isAccommodation == otherItem.isAccommodation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || VisitItem.class != obj.getClass()) {
            return false;
        }
        return this.position == ((VisitItem) obj).position;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(new Object[]{this.position});
    }

}
