/*
 * Pins the header of the first visible item's section to the top of a RecyclerView and slides it
 * up as the next section's header arrives. Header views are built by the adapter given to the
 * constructor, held in a SecondaryDelegateHolder and cached in its ViewCache, while the adapter
 * currently attached to the parent decides whether anything is drawn. The first cache lookup uses
 * the top item's header key; on a miss the code walks back to the section's header row and looks
 * up or stores the view under that row's header id. Equality depends only on stickyKey.
 */
package app.decor;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.observable.SecondaryDelegateHolder;
import collection.ViewCache;

public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Added to the next header's top before it is compared with the pinned header, shifting where
     * the push-up begins; example: offset 10 and a next header at top 30 give 40, and a 48 px
     * header is shifted up by 8.
     */
    public final float offset;
    public final SecondaryDelegateHolder headerCache;
    /**
     * Two decorations with the same key compare equal regardless of their adapters or offsets.
     */
    public final int stickyKey;

    public StickyHeaderDecoration(final StickyHeaderAdapter adapter, final float offset,
                                  final int uniqueStickyKey) {
        super();
        this.headerCache = new SecondaryDelegateHolder(adapter);
        this.offset = offset;
        this.stickyKey = uniqueStickyKey;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof StickyHeaderDecoration) {
            final int key = ((StickyHeaderDecoration)obj).stickyKey;
            if(this.stickyKey == key){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDrawOver(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        final RecyclerView.Adapter<?> mAdapter = parent.getAdapter();
        // Nothing is drawn without a non-empty StickyHeaderAdapter attached to the parent, or when
        // sticky headers are disabled.
        if (mAdapter == null || mAdapter.getItemCount() < 1 || !(mAdapter instanceof StickyHeaderAdapter)) {
            return;
        }
        final StickyHeaderAdapter stickyAdapter = (StickyHeaderAdapter) mAdapter;
        // check sticky-ness
        final boolean isSticky = stickyAdapter.isStickyEnabled();
        if (!isSticky) {
            return;
        }
		final View topChild = parent.getChildAt(0);
        final int topChildPosition = parent.getChildAdapterPosition(topChild);
        int topChildId;
        View currentHeader = topChild;
        // When the top child is itself a header row, that child view is drawn as the pinned
        // header.
        if (!stickyAdapter.isHeader(topChildPosition)) {
			if(stickyAdapter.isEmpty()) {return;}
			topChildId = (int) stickyAdapter.getHeaderKey(topChildPosition);
            // check header cache
            final SecondaryDelegateHolder dCache = (SecondaryDelegateHolder) headerCache;
            final StickyHeaderAdapter delegate = dCache.delegate;
            final ViewCache cache = dCache.observers;
            currentHeader = (View) cache.get(topChildId);
            if (currentHeader == null) {
                // find header top item in the list that is also sticky
                int i = 0;
                int stickyHeaderAdapterPosition;
                // Walks backward from the top child until a header row or position 0 is reached;
                // e.g. top child 7 with a header at 4 checks 7, 6, 5 and stops at 4.
                while (true) {
                    stickyHeaderAdapterPosition = topChildPosition + i;
                    if (delegate.isHeader(stickyHeaderAdapterPosition)
                            || (stickyHeaderAdapterPosition - 1) < 0
                            ) {
                        break;
                    }
                    i--;
                }
				if(!delegate.isEmpty()) {
					// find id of this header
					final long idFound = delegate.getHeaderId(stickyHeaderAdapterPosition);
					// render its layout
					if (idFound != -1) {
						// this item truly represents a header
						currentHeader = (View) cache.get(idFound);
						if (currentHeader == null) {
							if (!delegate.isEmpty()) {
								final RecyclerView.ViewHolder holder = delegate.createHeaderViewHolder(parent);
								delegate.bindHeaderViewHolder(holder, stickyHeaderAdapterPosition);
								currentHeader = holder.itemView;
								final ViewGroup.LayoutParams lp = currentHeader.getLayoutParams();
								// A header without layout params gets match-parent width and
								// wrap-content height so the measure specs below can read them.
								if (lp == null) {
									currentHeader.setLayoutParams(new RecyclerView.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
								}
								final int widthSpec = View.MeasureSpec
										.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
								final int heightSpec = View.MeasureSpec
										.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

								final int childWidthSpec = ViewGroup.getChildMeasureSpec(
										widthSpec,
										parent.getPaddingLeft() + parent.getPaddingRight(),
										currentHeader.getLayoutParams().width);

								final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
										parent.getPaddingTop() + parent.getPaddingBottom(),
										currentHeader.getLayoutParams().height);

								currentHeader.measure(childWidthSpec, childHeightSpec);

								// Laid out at the origin and cached, so later frames in the same
								// section reuse the view without creating and binding a new
								// holder.
								currentHeader.layout(0, 0, currentHeader.getMeasuredWidth(), currentHeader.getMeasuredHeight());

								cache.put(idFound, currentHeader);
							} else {
								currentHeader = null;
							}
						}
					}
				} else {
					currentHeader = null;
				}
            }
        } else {
			topChildId = (int) stickyAdapter.getHeaderId(topChildPosition);
		}
		if(!stickyAdapter.isEmpty() && currentHeader != null) {
			// Recorded so restoreToCount undoes the optional save and translate whether or not the
			// push-up applies.
			final int saveCount = canvas.getSaveCount();
			// Child 0 is the top item, so the scan starts at 1 and stops at the first header row
			// whose header id differs from the pinned one.
			for (int i = 1; i < parent.getChildCount(); i++) {
				if (stickyAdapter.isEmpty()) {
					break;
				}
				final View childInView = parent.getChildAt(i);
				final int adapterPos = parent.getChildAdapterPosition(childInView);
				if (stickyAdapter.isHeader(adapterPos)
						&& topChildId != stickyAdapter.getHeaderId(stickyAdapter.getHeaderPosition(adapterPos))) { // this header is not the topline header. hence should slide up
					final float next = childInView.getTop() + offset;
					// Once the next header reaches the top edge it is drawn in place and the
					// pinned header is skipped for this frame.
					if (next <= 0) {
						childInView.draw(canvas);
						return;
					}
					final float height = currentHeader.getHeight();
					// Example: next 30 and header height 48 shift the pinned header up by 18 px so
					// its bottom meets the incoming header.
					if (next <= height) {
						canvas.save();
						canvas.translate(0f, next - height);
					}
					break;
				}
			}
			if (stickyAdapter.isEmpty()) {
				canvas.restoreToCount(saveCount);
				return;
			}
			currentHeader.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}
}
