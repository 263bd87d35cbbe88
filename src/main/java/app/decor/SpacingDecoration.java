/*
 * Sets list item spacing and dividers according to mode. In mode 0 it adds no offsets and draws a
 * one pixel line under the rows. Modes 1 and any other mode other than 0 and 2 add bottom spacing.
 * Mode 2 adds horizontal spacing. The two int fields are used as pixel offsets, except in the mode
 * 0 drawing path, where primarySpacing is the paint colour and secondarySpacing is the divider's
 * left edge.
 */
package app.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int primarySpacing;
    public final int secondarySpacing;
    /**
     * Picks the branch in both onDrawOver and getItemOffsets; modes other than 0, 1 and 2 behave
     * like mode 1.
     */
    public final int mode;

    public SpacingDecoration(int primarySpacing, int secondarySpacing, int mode) {
        this.mode = mode;
        this.primarySpacing = primarySpacing;
        this.secondarySpacing = secondarySpacing;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        switch (this.mode) {
            default:
                super.onDrawOver(c, parent, state);
                break;
            case 0:
                int count = state.getItemCount();

                int childCount = parent.getChildCount();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(this.primarySpacing);


                int width = parent.getWidth();

                // Draws a one pixel divider under each row except the last; Bindable rows get none.
                for (int i = 0; i < childCount; ++i) {
                    View child = parent.getChildAt(i);
                    RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                    if (!(holder instanceof Bindable)) {
                        // A null holder gives -1, which can never equal count - 1, so that row
                        // still gets a divider.
                        int holderPosition = holder != null ? holder.getBindingAdapterPosition() : -1;
                        // With an item count of 0 every row gets a divider; with count 5 only the
                        // row bound to adapter position 4 is skipped.
                        if (count <= 0 || holderPosition != count - 1) {
                            int bottom = child.getBottom();
                            float bottomFloat = (float) bottom;
                            // The divider runs from x = secondarySpacing to the full RecyclerView
                            // width, from the child's bottom to one pixel below it.
                            c.drawRect((float) this.secondarySpacing, bottomFloat, (float) width, bottomFloat + 1.0F, paint);
                        }
                    }
                }
        }

    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount;
        int position;
        switch (this.mode) {
            default:
                super.getItemOffsets(outRect, view, parent, state);
                itemCount = state.getItemCount();
                position = parent.getChildAdapterPosition(view);
                // Example with itemCount 3, primarySpacing 24 and secondarySpacing 8: positions 0
                // and 1 get bottom 8 and position 2 gets bottom 24. A removed view, at position
                // -1, gets 8.
                if (itemCount > 0 && position == itemCount - 1) {
                    outRect.bottom = this.primarySpacing;
                } else {
                    outRect.bottom = this.secondarySpacing;
                }
                break;
            case 0:
                outRect.bottom = 0;
                outRect.top = 0;
                outRect.left = 0;
                outRect.right = 0;
                break;
            case 1:
                super.getItemOffsets(outRect, view, parent, state);
                itemCount = state.getItemCount();
                position = parent.getChildAdapterPosition(view);
                if (itemCount > 0 && position == itemCount - 1) {
                    outRect.bottom = this.primarySpacing;
                } else {
                    outRect.bottom = this.secondarySpacing;
                }
                break;
            case 2:

                position = parent.getChildAdapterPosition(view);
                // A view with no adapter position returns here, so the offsets in outRect are not
                // changed.
                if (position == -1) {
                    return;
                }

                itemCount = state.getItemCount();
                // The first item is tested before the last, so a single item list gets the first
                // item offsets: left primarySpacing, right secondarySpacing.
                if (position == 0) {
                    outRect.bottom = 0;
                    outRect.left = this.primarySpacing;
                    outRect.right = this.secondarySpacing;
                    outRect.top = 0;
                } else if (itemCount > 0 && position == itemCount - 1) {
                    outRect.bottom = 0;
                    outRect.left = 0;
                    outRect.right = this.primarySpacing;
                    outRect.top = 0;
                } else {
                    outRect.bottom = 0;
                    outRect.left = 0;
                    outRect.right = this.secondarySpacing;
                    outRect.top = 0;
                }
        }

    }
}
