/*
 * Draws one of two overlays chosen by constructor: mode 0 pins the top section's header and slides
 * it up as the next header approaches, and mode 1 draws coloured lines at carousel keylines. The
 * data and cache fields change meaning with mode: in mode 0 data is the StickyHeaderAdapter and
 * cache a PrimaryDelegateHolder whose ViewCache keeps header views by header id; in mode 1 data is
 * a Paint and cache a list of Keyline. Mode 0 finds the top item's header row directly through
 * getHeaderPosition. The keyline list starts empty, so lines appear only after cache is replaced
 * with a populated list.
 */
package app.decor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.observable.PrimaryDelegateHolder;
import com.globus.avalon.guides.R;
import com.google.android.material.carousel.CarouselLayoutManager;

import collection.ViewCache;
import carousel.Keyline;
import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mode 0 draws a sticky header, mode 1 draws carousel keylines.
 */
public final class StickyOverlayDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Set to 0 or 1 by the constructors; the switch sends any value other than 0 to keyline
	 * drawing.
	 */
	public final int mode;
	public final Object data;
	public Object cache;

	public StickyOverlayDecoration(final StickyHeaderAdapter adapter) {
		super();
		mode = 0;
		this.data = adapter;
		cache = new PrimaryDelegateHolder(adapter);
	}

	public StickyOverlayDecoration () {
		super();
		mode = 1;
		data = new Paint();
		cache = Collections.unmodifiableList(new ArrayList<Keyline>());
		final Paint p = (Paint) data;
		p.setStrokeWidth(5f);
		p.setColor(Color.MAGENTA);
	}

	@Override
	public void onDrawOver(final Canvas canvas, final RecyclerView parent, final RecyclerView.State state) {
		switch (mode) {
			case 0:
				final StickyHeaderAdapter adapter = (StickyHeaderAdapter) data;
				super.onDrawOver(canvas, parent, state);
				final RecyclerView.Adapter<?> mAdapter = parent.getAdapter();
				// The parent's adapter gates drawing, while header views are built by the adapter
				// passed to the constructor.
				if (mAdapter == null || mAdapter.getItemCount() < 1 || !(mAdapter instanceof StickyHeaderAdapter)) {
					return;
				}
				final StickyHeaderAdapter stickyAdapter = (StickyHeaderAdapter) mAdapter;
				// check sticky-ness
				final boolean isSticky = stickyAdapter.isStickyEnabled();
				if (!isSticky) {
					return;
				}

				if (adapter.isEmpty()) {
					return;
				}

				final View topChild = parent.getChildAt(0);

				final int pos0 = parent.getChildAdapterPosition(topChild);
				// The top item's header row and its id, narrowed to int, serve as the cache key
				// and the binding position.
				final int topChildStickyHeaderPosition = adapter.getHeaderPosition(pos0);
				final int topChildHeaderId = (int) adapter.getHeaderId(topChildStickyHeaderPosition);

				View currentHeader = topChild;

				// When the top child is a header row it is drawn itself and no cached view is
				// needed.
				if (!adapter.isHeader(pos0)) {
					final PrimaryDelegateHolder dCache = (PrimaryDelegateHolder) cache;
					final ViewCache cache = dCache.observers;
					currentHeader = (View) cache.get(topChildHeaderId);
					if (currentHeader == null) {
						final StickyHeaderAdapter delegate = dCache.delegate;
						final RecyclerView.ViewHolder holder = delegate.createHeaderViewHolder(parent);
						delegate.bindHeaderViewHolder(holder, topChildStickyHeaderPosition);
						currentHeader = holder.itemView;
						final ViewGroup.LayoutParams lp = currentHeader.getLayoutParams();
						if (lp == null) {
							currentHeader.setLayoutParams(new RecyclerView.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						}
						final int widthSpec =
							View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
						final int heightSpec =
							View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
						final int childWidthSpec = ViewGroup.getChildMeasureSpec(
							widthSpec,
							parent.getPaddingLeft() + parent.getPaddingRight(),
							currentHeader.getLayoutParams().width);

						final int childHeightSpec = ViewGroup
							.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
								currentHeader.getLayoutParams().height);
						currentHeader.measure(childWidthSpec, childHeightSpec);
						currentHeader.layout(0, 0, currentHeader.getMeasuredWidth(), currentHeader.getMeasuredHeight());
						// Cached per header id, so each section's header is created and bound only
						// once.
						cache.put(topChildHeaderId, currentHeader);
					}
				}

				// Children 1 to childCount - 2 are scanned for the first header row of a different
				// section.
				for (int i = 1; i < parent.getChildCount() - 1; i++) {
					final View childInView = parent.getChildAt(i);
					final int adapterPos = parent.getChildAdapterPosition(childInView);
					if (adapter.isHeader(adapterPos)
						&& topChildHeaderId != adapter.getHeaderId(adapter.getHeaderPosition(adapterPos))) { // this header is not the topline header. hence should slide up
						final float next = childInView.getTop();
						if (next <= 0) {
							childInView.draw(canvas);
							return;
						}
						final int height = currentHeader.getHeight();
						// Example: a next header at top 20 with a 48 px pinned header translates
						// the canvas by -28.
						if (next <= height) {
							canvas.translate(0f, next - height);
						}
						break;
					}
				}
				currentHeader.draw(canvas);
				break;
			default:
				super.onDrawOver(canvas, parent, state);
				final Paint paint = (Paint) data;
				// Stroke width is reset from the resource on every draw, replacing the 5f set in
				// the constructor.
				paint.setStrokeWidth(parent.getResources()
						.getDimension(R.dimen.m3_carousel_debug_keyline_width));
				for (final Keyline keyline : (List<Keyline>) cache) {
					// Blends by keyline.fraction: 0 gives magenta, 1 blue, and 0.5 a colour midway
					// between.
					paint.setColor(
							ColorUtils.blendARGB(
									Color.MAGENTA,
									Color.BLUE,
									keyline.fraction));
					// A horizontal carousel gets a vertical line at x = position across its content
					// height; a vertical one a horizontal line at y = position across its width.
					final CarouselLayoutManager carousel = (CarouselLayoutManager) parent.getLayoutManager();
					if (carousel.isHorizontal()) {
						canvas.drawLine(
								keyline.position, carousel.getPaddingTop(),
								keyline.position, carousel.getHeight() - carousel.getPaddingBottom(),
								paint);
					} else {
						canvas.drawLine(
								carousel.getPaddingLeft(), keyline.position,
								carousel.getWidth() - carousel.getPaddingRight(), keyline.position,
								paint);
					}
				}
				break;
		}
	}
}
