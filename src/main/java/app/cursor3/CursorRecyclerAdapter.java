/*
 * Adapts a cursor-backed list adapter to sticky headers, where every row is its own header
 * position and a subclass supplies the header id read from the row under the shared cursor. The
 * cursorEnabled flag switches sticky headers on and makes binding go through
 * bindCursorToViewHolder instead of the superclass path. The span count returned to the layout is
 * the constructor's viewType value.
 */
package app.cursor3;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import app.decor.StickyHeaderAdapter;

public abstract class CursorRecyclerAdapter extends app.list2.CursorRecyclerAdapter implements StickyHeaderAdapter {

    /**
     * Returned by getSpanCount, not by getItemViewType, which gives 1001 for every position.
     */
    public int viewType;

    /**
     * False by default, so sticky headers stay off and binding uses the superclass until a caller
     * sets it.
     */
    public boolean cursorEnabled = false;

    public CursorRecyclerAdapter(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public final int getSpanCount() {
        return this.viewType;
    }

    @Override
    public final int getSpanIndex(int position) {
        return position;
    }

    public abstract long getIdFromCursor(Cursor cursor);

    @Override
    public final long getHeaderId(int position) {
        // moveToPosition repositions the shared cursor, so code reading it afterwards sees this
        // row; a null cursor or an out-of-range position gives -1001.
        Cursor c = this.cursor;
        if (c != null && c.moveToPosition(position)) {
            return getIdFromCursor(c);
        } else {
            return -1001L;
        }
    }

    @Override
    public long getHeaderKey(int position) {
        return getHeaderId(position);
    }

    @Override
    public boolean isHeader(int position) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return 1001;
    }

    @Override
    public final int getHeaderPosition(int position) {
        return position;
    }

    @Override
    public final boolean isEmpty() {
        // Based on the superclass count, so a count of zero or less reports empty.
        return super.getItemCount() <= 0;
    }

    @Override
    public final boolean isStickyEnabled() {
        return cursorEnabled;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!cursorEnabled) {
            super.onBindViewHolder(holder, position);
        } else {
            bindCursorToViewHolder(holder, this.cursor, position);
        }
    }

}
