/*
 * Drag-to-reorder handler for the visit order list. A long press starts a vertical drag, onMove
 * moves the row in the adapter's displayed list, and onMoved writes the dragged visit's new order
 * or period to the trip database. When the drag ends, clearView restores the row background and
 * passes a new GuideTask and the fragment's current load task to TaskExecutor.reschedule, keeping
 * the returned task. The adapter's extra object must be a FragmentHolder whose fragment supplies
 * the trip and the load task.
 */
package visitorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;


import com.globus.avalon.guides.R;

import app.database.TripDatabase;

import app.time.TimeUtils;

import app.dialog.GuideTask;

import app.journal.holders.DayItemViewHolder;
import app.journal.holders.PoiViewHolder;

import app.poi2.Trip;
import app.poi2.VisitEntry;

import app.task.TaskExecutor;

import guide.ui.FragmentHolder;
import guide.ui.VisitOrderFragment;

public final class VisitOrderTouchCallback extends ItemTouchHelper.Callback {
    public final VisitOrderAdapter adapter;

    public VisitOrderTouchCallback(VisitOrderAdapter visitOrderAdapter) {
        this.adapter = visitOrderAdapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        ((PoiViewHolder) holder).contentLayout.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection);
        VisitOrderFragment fragment = ((FragmentHolder) this.adapter.extra).fragment;
        fragment.loadTask = TaskExecutor.reschedule(new GuideTask(fragment, 14), fragment.loadTask);
    }

    /**
     * 196611 equals makeMovementFlags(UP | DOWN, 0): 3 in the idle byte plus 3 << 16 for the drag
     * state, so 3 + 196608.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Drag up and down, no swipe
        return 196611;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on any row starts a drag.
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder holder, int fromPosition, RecyclerView.ViewHolder target, int toPosition, int x, int y) {
        super.onMoved(recyclerView, holder, fromPosition, target, toPosition, x, y);
        Context context = recyclerView.getContext();
        DayItemViewHolder source = (DayItemViewHolder) holder;
        DayItemViewHolder destination = (DayItemViewHolder) target;
        // Read after the move, so they reflect the rows' new places.
        int sourcePosition = holder.getBindingAdapterPosition();
        int targetPosition = target.getBindingAdapterPosition();
        // The fragment's field named adapter holds the current Trip.
        Trip trip = ((FragmentHolder) this.adapter.extra).fragment.adapter;
        int dayNumber = trip.currentDayNumber;
        int sourcePeriodType = source.dayPeriod;
        int targetPeriodType = destination.dayPeriod;
        int sourceOrder = source.orderInPeriod;
        int targetOrder = destination.orderInPeriod;
        int sourceVisitId = source.visitId;
        int targetVisitId = destination.visitId;
        TripDatabase db = TripDatabase.getInstance(context);
        // Both rows are visits: exchange their places
        if (sourceVisitId > -1 && targetVisitId > -1) {
            // If the orders match, the source takes the target's order plus one (both 3 gives 4).
            // Otherwise the two visits swap order and period: source 2 in period A and target 5 in
            // period B become 5 in B and 2 in A.
            int newOrder = sourceOrder == targetOrder ? targetOrder + 1 : targetOrder;
            VisitEntry.setVisitOrder(sourceVisitId, newOrder, dayNumber, targetPeriodType, trip.primaryKey, db);
            VisitEntry.setVisitOrder(targetVisitId, sourceOrder, dayNumber, sourcePeriodType, trip.primaryKey, db);
            return;
        }
        // The visit is moved onto a row without a visit id
        if (sourceVisitId > -1 && targetVisitId < -1) {
            // A target id of exactly -1 matches neither branch, so nothing is stored. Within the
            // same period at a different order, the destination becomes the period placed before
            // the current one.
            if (sourcePeriodType == targetPeriodType && sourceOrder != targetOrder) {
                // Take the period type placed just before the current one in the selected guide
                int previousPeriodType = sourcePeriodType;
                // Only period types of 1 and above are looked up. With no matching row, or on an
                // error, the source type is kept.
                if (sourcePeriodType >= 1) {
                    // Finds the period type whose zposition is one less than the source type's
                    // zposition in the selected guide's configuration.
                    try (Cursor cursor = db.rawQuery(" SELECT ZPERIODTYPECONFITEM.ZPERIODTYPE FROM ZPERIODTYPECONFITEM LEFT JOIN zguide ON zguide.zperiodtypeconf=ZPERIODTYPECONFITEM.zperiodtypeconf WHERE  zguide.zisselected=1 AND ZPERIODTYPECONFITEM.zposition=(  SELECT ZPERIODTYPECONFITEM.zposition  FROM ZPERIODTYPECONFITEM  WHERE  zguide.zperiodtypeconf=ZPERIODTYPECONFITEM.zperiodtypeconf  AND ZPERIODTYPECONFITEM.ZPERIODTYPE="
                            + sourcePeriodType + ")-1", null)) {
                        if (cursor != null && cursor.moveToNext()) {
                            previousPeriodType = cursor.getInt(0);
                        }
                    } catch (Throwable e) {
                        previousPeriodType = sourcePeriodType;
                    }
                }
                targetPeriodType = previousPeriodType;
            }
            // Nothing is written if the visit is already in the target period on this day.
            if (!VisitEntry.isInPeriod(sourceVisitId, dayNumber, targetPeriodType, trip.primaryKey, db)) {
                // Dragged upward, the visit is appended after the period's highest order. Dragged
                // downward, it is placed first after the others shift down.
                if (targetPosition < sourcePosition) {
                    VisitEntry.moveToPeriod(sourceVisitId, VisitEntry.getMaxOrderInPeriod(dayNumber, targetPeriodType, trip.primaryKey, db) + 1, dayNumber, targetPeriodType, sourcePeriodType, trip.primaryKey, db);
                } else {
                    int tripKey = trip.primaryKey;
                    // Shift the visits of the period down to free the first place
                    try (Cursor cursor = VisitEntry.queryVisitsInPeriod(dayNumber, targetPeriodType, tripKey, db)) {
                        if (cursor != null) {
                            // Rewinds so the loop starts at the first row. Column 0 is used as the
                            // visit key and column 1 as its current order.
                            cursor.moveToPosition(-1);
                            // One timestamp is shared by every row updated in this pass.
                            long updatedAt = TimeUtils.currentTimestamp();
                            ContentValues values = new ContentValues();
                            while (cursor.moveToNext()) {
                                values.put("zorderinperiod", Integer.valueOf(cursor.getInt(1) + 1));
                                values.put("ZUPDATEDAT", Long.valueOf(updatedAt));
                                db.update("zvisit", "z_pk=" + cursor.getInt(0), values, null);
                                // The same ContentValues is reused for each row.
                                values.clear();
                            }
                        }
                    } catch (Throwable e) {
                    }
                    // For example, orders 1, 2, 3 have become 2, 3, 4, and the moved visit takes
                    // 1. This still runs if the shift above failed, since those errors are
                    // swallowed.
                    VisitEntry.moveToPeriod(sourceVisitId, 1, dayNumber, targetPeriodType, sourcePeriodType, trip.primaryKey, db);
                }
            }
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        // Any non-idle state, such as the drag, tints the row with the disabled color until
        // clearView restores it.
        if (actionState != 0) {
            PoiViewHolder poiViewHolder = (PoiViewHolder) holder;
            poiViewHolder.contentLayout.setBackgroundColor(poiViewHolder.disabledColor);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }

    /** The dragged row takes the target's place in the list shown; onMoved stores the new order. */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Works on a copy of the differ's list. Moving row 0 to 2 in [a, b, c] removes a to give
        // [b, c], then inserts it at 2 to give [b, c, a].
        java.util.List rows = new java.util.ArrayList(this.adapter.differ.getCurrentList());
        rows.add(target.getBindingAdapterPosition(), rows.remove(viewHolder.getBindingAdapterPosition()));
        this.adapter.submitList(rows, null);
        return true;
    }
}
