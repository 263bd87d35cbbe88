/*
 * Sets vertical spacing for list items by a numeric layoutType: spacing below each item,
 * lastSpacing or nothing below the last item for some types, and spacing above the first item
 * unless the type excludes it. When skipHeaders is set, rows a StickyHeaderAdapter reports as
 * headers get no offsets from this decoration.
 */
package app.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
	public final int lastSpacing;
	public final boolean skipHeaders;
	public final int layoutType;
	public final int spacing;

	public EdgeSpacingDecoration(
		final boolean skipHeaders, final int layoutType, final int lastSpacing,
		final int spacing) {
		super();
		this.skipHeaders = skipHeaders;
		this.layoutType = layoutType;
		this.lastSpacing = lastSpacing;
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
	                           final RecyclerView.State state) {
		final int position = parent.getChildAdapterPosition(view);
		// Views without an adapter position, such as ones being removed, get no offsets set.
		if (position != RecyclerView.NO_POSITION) {
			// skip?
			if (this.skipHeaders) {
				final RecyclerView.Adapter<?> adapter = parent.getAdapter();
				if ((adapter instanceof StickyHeaderAdapter) &&
						((StickyHeaderAdapter) adapter).isHeader(position)) {
					// skip header by doing nothing
					return;
				}
			}
			final int spacing = this.spacing;
			final int layoutType = this.layoutType;

			// Example: spacing 8 and lastSpacing 24 give 8 px under ordinary items; the last item
			// gets 0 for types 5 and 6, 24 for types 33, 34, 35, 37 and 38, and 8 for every other
			// type.
			if ((5 == layoutType || 6 == layoutType) &&
					position == state.getItemCount() - 1) {
				outRect.bottom = 0;
			} else {
				outRect.bottom =
						((33 == layoutType ||
								35 == layoutType ||
								34 == layoutType ||
								37 == layoutType ||
								38 == layoutType) &&
								position == state.getItemCount() - 1) ? this.lastSpacing :
								(spacing);
			}

			outRect.left = 0;
			outRect.right = 0;

			// top spacing only for the first item, except for some layout types
			final boolean doNotAddForLayoutTypes =
					3 == layoutType || 4 == layoutType
							|| 5 == layoutType || 6 == layoutType ||
							33 == layoutType || 34 == layoutType;
			// Only position 0 gets top spacing, and never for types 3, 4, 5, 6, 33 or 34.
			if (position == 0 && !doNotAddForLayoutTypes) {
				outRect.top = spacing;
			} else {
				outRect.top = 0;
			}
		}
	}
}
