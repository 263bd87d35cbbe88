/*
 * Binds cursor rows to coupon list cards. onCreateViewHolder inflates a row layout and gives every
 * PoiViewHolder the same couponSource callback. bindCursorToViewHolder fills that holder from the
 * row at the given position. The adapter never builds a header: createHeaderViewHolder returns
 * null and bindHeaderViewHolder does nothing.
 */
package app.ui.coupon;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import guide.coupon.MultiCallback;

import priritia.PoiViewHolder;

import app.cursor3.CursorRecyclerAdapter;
import app.support.TripHelper;
import app.util3.AppUtils;

import accessibility.AccessibilityActionArgs;

public final class CouponListAdapter extends CursorRecyclerAdapter {

    /**
     * Callback shared by every holder this adapter creates.
     */
    public final MultiCallback couponSource;

    public CouponListAdapter(MultiCallback couponSource) {
        super(1);
        viewType = 1;
        this.couponSource = couponSource;
    }

    @Override
    public final long getIdFromCursor(Cursor cursor) {
        // Every row reports id 0, so row ids cannot tell coupons apart.
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mainView = TripHelper.inflateViewInGroup(parent, R.layout.guide_browser_coupon_list_activity_row);
        return new PoiViewHolder(couponSource, mainView);
    }

    @Override
    public final void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public final void bindCursorToViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        final PoiViewHolder vh = (PoiViewHolder) holder;
        // The row is read again through getItem(position) instead of the cursor argument, and that
        // cursor's position becomes the holder's extraFlag.
        final Cursor coupon = (Cursor) getItem(position);
        vh.extraFlag = coupon.getPosition();
        vh.extraId = g_2.H("_id", coupon);
        final View rowView = vh.card;
        AccessibilityActionArgs.bindRowActions(rowView, vh.featuredView, coupon, rowView.getContext());
        vh.badge.bindCursor(coupon);
        // A null ZA_ZNAME value shows as an empty title rather than being passed to setText as
        // null.
        vh.titleView.setText(AppUtils.nonNullOr(g_2.X("ZA_ZNAME", coupon), ""));
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return null;
    }
}
