/*
 * List item for a visit, built either as a placeholder or from one Cursor row, with ListItem
 * receiving the id. The Cursor constructor fills the picture, name, subject id and subject type
 * through g_2 calls on the named columns. It then derives hasPriceCategory and price from the
 * optional ZA_ZPRICECAT column. areContentsTheSame and hashCode both combine the superclass state
 * with every field declared here.
 */
package app.trip.model;

import android.database.Cursor;

import app.list2.ListItem;
import app.model2.Place2;

import com.bumptech.glide.g_2;

import java.util.Objects;

public final class VisitCursorItem extends ListItem {
    public final int subjectId;
    public final boolean hasPriceCategory;
    public final boolean placeholder;
    public final Place2 picture;
    public final String name;
    public final String subjectType;
    /**
     * -1 stands for no price and stays when the price column is missing or null.
     */
    public double price = -1.0d;

    /**
     * Placeholder row: id -1, subject id 0, null name, type and picture, and no price category.
     */
    public VisitCursorItem() {
        super(-1);
        this.placeholder = true;
        this.subjectId = 0;
        this.name = null;
        this.subjectType = null;
        this.picture = null;
        this.hasPriceCategory = false;
    }

    public VisitCursorItem(Cursor cursor) {
        super(g_2.H("_id", cursor));
        this.placeholder = false;
        this.picture = new Place2(g_2.L("ZA_ZPICTURE", cursor), g_2.H("ZA_ZPICTURE_IDMTRIP", cursor));
        this.name = g_2.L("ZA_ZNAME", cursor);
        this.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
        this.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
        // There are three outcomes. A missing column gives hasPriceCategory false and price -1. A
        // present but null value gives true and -1. A value such as 2.5 gives true and 2.5.
        int columnIndex = cursor.getColumnIndex("ZA_ZPRICECAT");
        if (columnIndex != -1) {
            this.hasPriceCategory = true;
            // A null price category keeps the default price of -1
            if (cursor.getString(columnIndex) != null) {
                this.price = cursor.getDouble(columnIndex);
            }
            return;
        }
        this.hasPriceCategory = false;
    }

    @Override
    public final boolean areContentsTheSame(Object obj) {
        // obj must be non-null. Any object of another class differs, and super.equals must agree
        // before the fields are compared.
        if (obj.getClass() != VisitCursorItem.class || !super.equals(obj)) {
            return false;
        }
        VisitCursorItem visitCursorItem = (VisitCursorItem) obj;
        // Double.compare counts two NaN prices as equal and treats 0.0 and -0.0 as different.
        return this.subjectId == visitCursorItem.subjectId && this.hasPriceCategory == visitCursorItem.hasPriceCategory && this.placeholder == visitCursorItem.placeholder && Double.compare(this.price, visitCursorItem.price) == 0 && Objects.equals(this.name, visitCursorItem.name) && Objects.equals(this.subjectType, visitCursorItem.subjectType) && Objects.equals(this.picture, visitCursorItem.picture);
    }

    @Override
    public final int hashCode() {
        Object[] objArr = new Object[8];
        objArr[0] = Integer.valueOf(super.hashCode());
        objArr[1] = this.name;
        objArr[2] = Integer.valueOf(this.subjectId);
        objArr[3] = this.subjectType;
        objArr[4] = this.picture;
        objArr[5] = Double.valueOf(this.price);
        objArr[6] = Boolean.valueOf(this.hasPriceCategory);
        objArr[7] = Boolean.valueOf(this.placeholder);
        return Objects.hash(objArr);
    }
}
