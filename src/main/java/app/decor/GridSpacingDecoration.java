/*
 * Adds spacing around grid cells of a StickyHeaderAdapter whose span count is read once in the
 * constructor. With a single span only the last item gets bottom spacing. With more spans headers
 * are left alone, full-span rows get side spacing when sticky headers are enabled, and other cells
 * get a quarter of spacing on every side.
 */
package app.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	public final int spacing;
	public final int spanCount;
	public final StickyHeaderAdapter adapter;

	public GridSpacingDecoration(final int spacing, final StickyHeaderAdapter adapter) {
		super();
		this.adapter = adapter;
		this.spacing = spacing;
		// Read once, so a later change in the adapter's span count does not reach this decoration.
		this.spanCount = adapter.getSpanCount();
	}

	@Override
	public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
	                           final RecyclerView.State state) {
		final int position = parent.getChildAdapterPosition(view);
		final int spacing = this.spacing;
		if (this.spanCount <= 1) {
			final RecyclerView.Adapter<?> adapter = parent.getAdapter();
			// A missing or empty adapter, or any item but the last, gets no bottom spacing.
			if (adapter == null || adapter.getItemCount() <= 0
				|| position != adapter.getItemCount() - 1) {
				outRect.bottom = 0;
			} else {
				outRect.bottom = spacing;
			}
		} else {
			if (this.adapter.isHeader(position)) {
				// no specific spacing for headers
			} else {
				final int sectionIndex = this.adapter.getSpanIndex(position);
				final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
				int columnIndex, totalColumns;
				// GridLayoutManager params supply the real column and span size; otherwise the
				// span size is taken as 1 and the column as sectionIndex % spanCount, e.g. index 7
				// with 3 spans gives column 1.
				if (layoutParams instanceof GridLayoutManager.LayoutParams) {
					columnIndex = ((GridLayoutManager.LayoutParams) layoutParams).getSpanIndex();
					totalColumns = ((GridLayoutManager.LayoutParams) layoutParams).getSpanSize();
				} else {
					// default values
					totalColumns = 1;
					columnIndex = sectionIndex % spanCount;
				}

				final boolean divider = adapter.isStickyEnabled();
				if (totalColumns < 1 || columnIndex < 0) {
					// invalid --- leave as it is
				}
				else if (totalColumns == spanCount) {
					// fullspan
					if (divider) {
						outRect.left = spacing;
						outRect.right = spacing;
					}
				} else {
					// reset
					outRect.bottom = 0;
					if (spanCount < 2) {
						if (sectionIndex == 0) {
							// first item
							outRect.top = 0;
						} else {
							outRect.left = spacing;
							outRect.right = spacing;
						}
					} else {
						// multi-span
						final int halfSpace = spacing / 4;

						outRect.bottom = halfSpace;
						if (sectionIndex < spanCount) {
							// first row
							outRect.top = halfSpace;
							outRect.left = halfSpace;
							outRect.right = halfSpace;
						} else {
							// non-first row
							outRect.left = halfSpace;
							outRect.right = halfSpace;
							outRect.top = halfSpace;
						}
					}
				}
			}
		}
	}
}
