/*
 * Pins the top section's header over a RecyclerView and slides it up as the next header
 * approaches, reading the adapter from the parent on each frame through findHeaderAdapter. A
 * non-header top item is mapped to its header by walking back to the nearest header row; the
 * bound, measured view is kept in this decoration's HeaderCache under that row's header id, while
 * the first lookup uses the item's header key. When the top child is a header row it is drawn
 * itself. The push-up scan covers children 1 to childCount - 2.
 */
package app.decor;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class StickyHeaderItemDecoration extends RecyclerView.ItemDecoration {

    public final HeaderCache headerCache = new HeaderCache(this);

    public StickyHeaderItemDecoration() {
        super();
    }

    /**
     * Returns the parent's adapter only when it is a non-empty StickyHeaderAdapter with sticky
     * headers enabled, otherwise null; onDrawOver uses it both as the gate for drawing and as the
     * source of header views.
     */
    public static StickyHeaderAdapter findHeaderAdapter(final RecyclerView parent){
        final RecyclerView.Adapter<?> mAdapter = parent.getAdapter();
        if (mAdapter == null || mAdapter.getItemCount() < 1 || !(mAdapter instanceof StickyHeaderAdapter)) {
            return null;
        }
        final StickyHeaderAdapter stickyAdapter = (StickyHeaderAdapter) mAdapter;
        // check sticky-ness
        final boolean isSticky = stickyAdapter.isStickyEnabled();
        if (!isSticky) {
            return null;
        }
        return stickyAdapter;
    }

    @Override
    public void onDrawOver(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        final StickyHeaderAdapter adapter = findHeaderAdapter(parent);
        if (adapter == null) {return;}
		final View topChild = parent.getChildAt(0);
        final int topChildPosition = parent.getChildAdapterPosition(topChild);
        final int topChildId;
        View headView = topChild;
        if (!adapter.isHeader(topChildPosition)) {
			// NOT A HEADER - so find a header for this item
			topChildId = (int)adapter.getHeaderKey(topChildPosition);
			final StickyHeaderAdapter headerAdapter = findHeaderAdapter(parent);
			headView = null;
			if(headerAdapter != null){
				// check header cache
				headView = (View) headerCache.cache.get(topChildId);
				if (headView == null) {
					// find header top item in the list that is also sticky
					int i = 0;
					int stickyHeaderAdapterPosition;
					// Walks backward from the top child until a header row or position 0; e.g. top
					// child 5 with a header at 2 checks 5, 4, 3 and stops at 2.
					while (true){
						stickyHeaderAdapterPosition = topChildPosition + i;
						if (headerAdapter.isHeader(stickyHeaderAdapterPosition)
								|| (stickyHeaderAdapterPosition - 1) < 0
								) {
							break;
						} else { i--; }
					}
					// get header for this instead
					final long idFound = headerAdapter.getHeaderId(stickyHeaderAdapterPosition);
					headView = (View) headerCache.cache.get(idFound);
					if(headView == null){
						final StickyHeaderAdapter adapterRef = findHeaderAdapter(parent);
						if(adapterRef != null){
							final RecyclerView.ViewHolder holder = adapterRef.createHeaderViewHolder(parent);
							if(holder != null){
								adapterRef.bindHeaderViewHolder(holder, stickyHeaderAdapterPosition);
								headView = holder.itemView;
								final ViewGroup.LayoutParams lp = headView.getLayoutParams();
								if (lp == null) {
									headView.setLayoutParams(new RecyclerView.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
								}
								final int widthSpec = View.MeasureSpec
										.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
								final int heightSpec = View.MeasureSpec
										.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

								final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
										parent.getPaddingLeft() + parent.getPaddingRight(),
										headView.getLayoutParams().width);

								final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
										parent.getPaddingTop() + parent.getPaddingBottom(),
										headView.getLayoutParams().height);

								// Measured to the parent's width less padding with unbounded
								// height, then laid out at the origin so only canvas translation
								// positions it.
								headView.measure(childWidthSpec, childHeightSpec);

								headView.layout(0, 0, headView.getMeasuredWidth(), headView.getMeasuredHeight());
							}
						}
						// Stored under the header id so later frames in the same section reuse the
						// view.
						headerCache.cache.put(idFound, headView);
					}
				}
			}
		} else {
			topChildId = (int)adapter.getHeaderId(topChildPosition);
		}
		// The bound excludes the last visible child, so a header there never triggers the push-up.
		for (int i = 1; i < parent.getChildCount() - 1; i++) {
			// at index 0 is the top header, so no need to check
			final View childInView = parent.getChildAt(i);
			final int adapterPos = parent.getChildAdapterPosition(childInView);
			if (adapter.isHeader(adapterPos)
					&& topChildId != adapter.getHeaderId(adapter.getHeaderPosition(adapterPos))) { // this header is not the topline header. hence should slide up
				final float next = childInView.getTop();
				if (next <= 0) {
					childInView.draw(canvas);
					return;
				}
				final float height = headView.getHeight();
				// Example: next 30 and header height 48 translate the canvas by -18 so the pinned
				// header's bottom meets the next header.
				if (next <= height) {
					canvas.translate(0f, next - height);
				}
				break;
			}
		}
		headView.draw(canvas);
	}
}
