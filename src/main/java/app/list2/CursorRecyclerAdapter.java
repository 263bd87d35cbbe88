/*
 * Backs a RecyclerView with a Cursor, binding one cursor row per adapter position and using the
 * "_id" column for stable item ids. swapCursor installs a cursor, registers the change observer on
 * it and marks the data valid, and the observer then keeps dataValid in step with the cursor. One
 * row can be hidden through excludedPosition, which lowers the count by one and shifts later rows
 * up; every swap clears it.
 */
package app.list2;

import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.util3.AppUtils;

public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter {

    public Cursor cursor = null;
    public boolean dataValid = false;
    /**
     * Index of the "_id" column in the current cursor, or -1 when there is no cursor.
     */
    public int idColumn = -1;

    /**
     * A changed cursor makes the rows valid again, an invalidated one empties the list; both
     * redraw it.
     */
    public final DataSetObserver changeObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataValid = false;
            notifyDataSetChanged();
        }
    };
    /**
     * Cursor row hidden from the list, or -1 when every row is shown.
     */
    public int excludedPosition = -1;

    public CursorRecyclerAdapter() {
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(this.changeObserver);
        }
    }

    public final boolean moveCursorToPosition(int position) {
        return this.dataValid && this.cursor != null && this.cursor.moveToPosition(position);
    }

    public abstract void bindCursorToViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position);

    /**
     * Returns the shared cursor moved to the row, not a separate object, so its values must be
     * read before another position is requested.
     */
    public final Object getItem(int position) {

        if (this.dataValid) {
            if (this.cursor != null) {
                this.cursor.moveToPosition(position);
                return this.cursor;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        int extra = 0;
        if (!this.dataValid || this.cursor == null) {
            return 0;
        }
        Cursor cursor = this.cursor;
        if (excludedPosition > -1) {
            extra = 1;
        }

        // e.g. 5 rows with one excluded give 4 items.
        return cursor.getCount() - extra;
    }

    @Override
    public long getItemId(int position) {
        if (this.dataValid && this.cursor != null && this.cursor.moveToPosition(position)) {
            return this.cursor.getLong(this.idColumn);
        }

        return 0;
    }

    // The row at excludedPosition is skipped; later rows shift up by one.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // e.g. with 5 rows and row 2 excluded, positions 0 and 1 bind rows 0 and 1, and positions
        // 2 and 3 bind rows 3 and 4. The last argument passed on is the cursor row, not the
        // adapter position.
        if (this.excludedPosition != -1) {
            if (this.excludedPosition == position && position + 1 < getItemCount() && moveCursorToPosition(position + 1)) {
                bindCursorToViewHolder(holder, this.cursor, position + 1);
            } else if (this.excludedPosition > position && moveCursorToPosition(position)) {
                bindCursorToViewHolder(holder, this.cursor, position);
            } else if (this.excludedPosition < position && moveCursorToPosition(position + 1)) {
                bindCursorToViewHolder(holder, this.cursor, position + 1);
            }
        } else if (moveCursorToPosition(position)) {
            bindCursorToViewHolder(holder, this.cursor, position);
        }
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        // Stable ids are forced on, whatever the argument.
        super.setHasStableIds(true);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Detaching drops the cursor: the observer is unregistered and the cursor is passed to
        // AppUtils.closeCursor.
        swapCursor(null);
    }

    public Cursor swapCursor(Cursor newCursor) {

        this.excludedPosition = -1;

        if (newCursor == this.cursor) {
            // The same cursor returns null and causes no redraw, though excludedPosition has
            // already been reset.
            return null;
        } else {

            Cursor oldCursor = this.cursor;
            if (oldCursor != null && this.changeObserver != null) {
                oldCursor.unregisterDataSetObserver(this.changeObserver);
            }

            // The old cursor goes to closeCursor before it is returned, so callers get it back
            // only after that call.
            AppUtils.closeCursor(oldCursor);
            this.cursor = newCursor;

            if (newCursor != null) {
                if (this.changeObserver != null) {
                    newCursor.registerDataSetObserver(changeObserver);
                }

                // Throws when the cursor has no "_id" column; by that point the cursor is already
                // stored and observed.
                this.idColumn = newCursor.getColumnIndexOrThrow("_id");
                this.dataValid = true;
            } else {
                this.idColumn = -1;
                this.dataValid = false;
            }

            notifyDataSetChanged();

            return oldCursor;
        }
    }
}
