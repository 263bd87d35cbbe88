/*
 * Reserves space above the first journal entry and above each entry whose formatted date differs
 * from the entry before it, then paints one shared header row into that space showing the date.
 * getItemOffsets sizes each gap from the header's measured height minus half the separator margin,
 * and adds bottomPadding under the last item. onDrawOver inflates and measures the header on its
 * first call, then for each visible child rebinds that same view's text and draws it wherever the
 * date changes. Both methods read entries through the JournalAdapter of the recycler view in
 * host.target, which is cast to JournalFragment.
 */
package app.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch5.MultiRoleHandler;
import app.support.TripHelper;
import app.util3.AppUtils;
import journal2.JournalEntry;
import journal3.JournalFragment;
import journal4.JournalAdapter;

import com.globus.avalon.guides.R;

/**
 * Draws a date header above each group of journal entries
 */
public final class DateHeaderDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Both methods cast host.target to JournalFragment and read its recyclerView's adapter, so any
	 * other target type throws ClassCastException.
	 */
	public final MultiRoleHandler host;
	/**
	 * Created lazily in onDrawOver and null until then, which is why getItemOffsets falls back to
	 * a 10 px header height before the first draw.
	 */
	public View headerView;
	public TextView headerText;

	/**
	 * Spacing below the last item
	 */
	public final int bottomPadding;
	/**
	 * The separator height as defined in the resources
	 */
	public final int separatorMargin;

	public DateHeaderDecoration(final MultiRoleHandler host, final Context context) {
		super();
		this.host = host;
		context.getResources().getDimension(R.dimen.dip_margin_left_nav);
		// Pixel height added under the last item only.
		bottomPadding = (int) AppUtils.dpToPx(70, context.getResources().getDisplayMetrics());
		// Half of this value is subtracted both from each header gap here and from the header's
		// draw position in onDrawOver, so the painted header sits in the reserved gap.
		separatorMargin = (int) context.getResources().getDimension(R.dimen.fake_separator_margin);
	}

	@Override
	public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
	                           final RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		outRect.left = 0;
		outRect.right = 0;

		final int position = parent.getChildAdapterPosition(view);
		// Once headerView exists, later offset passes use its real measured height instead of the
		// 10 px fallback.
		int headerHeight = headerView != null ? headerView.getMeasuredHeight() : 10;
		final int heightPlusMargin = headerHeight;
		final RecyclerView.Adapter<?> adapter = ((JournalFragment) host.target).recyclerView.getAdapter();
		if (adapter != null) {
			// Example: with a 48 px header and separatorMargin 16, an entry whose date differs
			// from the one above gets a top gap of 48 - 8 = 40 px.
			if (position > 0) { // there was a previous item
				@SuppressWarnings("unchecked")
				final JournalAdapter parentAdapter = (JournalAdapter) adapter;
				final JournalEntry currentInfo = (JournalEntry) parentAdapter.getItem(position);
				// An entry the adapter returns as null gets no gap.
				if (currentInfo == null) {
					outRect.top = 0;
				} else {
					final JournalEntry previous = (JournalEntry) parentAdapter.getItem(position - 1);
					if (previous != null) { // there was a previous item
						// no header space between entries of the same date
						final String previousHeading = previous.formattedDate;
						// A blank date on the previous entry suppresses the gap, and the
						// comparison ignores case, so "MAY 3" and "may 3" share one header.
						if (!AppUtils.isBlank(previousHeading)
							&& !previousHeading.equalsIgnoreCase(currentInfo.formattedDate)) {
							outRect.top = heightPlusMargin - (separatorMargin / 2);
						} else {
							outRect.top = 0;
						}
					} else {
						// no previous entry - add the space
						outRect.top = heightPlusMargin - (separatorMargin / 2);
					}
				}
			} else { // no previous item, so add the header space
				outRect.top = heightPlusMargin - (separatorMargin / 2);
			}
		} else {
			// Without an adapter no entry can be inspected, so no gap is reserved.
			outRect.top = 0;
		}

		boolean bottomPaddingDeemed = false;
		// Only the last position gets bottomPadding; the flag below resets every other item's
		// bottom to 0.
		final int totalCount = state.getItemCount();
		if (totalCount > 0) { // there must be something inside
			final int lastPosition = totalCount - 1;
			if (position == lastPosition) {
				// last view
				outRect.bottom = bottomPadding;
				bottomPaddingDeemed = true;
			}
		}
		if (!bottomPaddingDeemed) {
			outRect.bottom = 0;
		}
	}

	@Override
	public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
		super.onDrawOver(c, parent, state);

		if (headerView == null) {
			// Inflated once and reused for every date; only its text changes between draws.
			headerView = TripHelper.inflateViewInGroup(parent, R.layout.journal_fragment_header_row);
			headerText = headerView.findViewById(R.id.separatorLL);
			// measure and lay out headerView
			final View header = headerView;
			// Width is the parent's width exactly, less its horizontal padding, and height is
			// unbounded, so a wrap_content header takes its natural height.
			header.measure(
				ViewGroup.getChildMeasureSpec(
					View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
					parent.getPaddingLeft() + parent.getPaddingRight(),
					header.getLayoutParams().width),
				ViewGroup.getChildMeasureSpec(
					View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED),
					parent.getPaddingTop() + parent.getPaddingBottom(),
					header.getLayoutParams().height));
			// Laid out at the origin, so where it appears is set only by the canvas translation
			// before each draw.
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}

		// Starts empty, so the first visible child with a non-empty date always gets a header,
		// while a top child with an empty date gets none.
		String previousHeader = "";
		for (int i = 0; i < parent.getChildCount(); i++) {
			final View child = parent.getChildAt(i);
			final int position = parent.getChildAdapterPosition(child);
			if (position >= 0) {
				final RecyclerView.Adapter<?> adapter = ((JournalFragment) host.target).recyclerView.getAdapter();
				JournalEntry journalEntry = null;
				if (adapter != null) {
					@SuppressWarnings("unchecked")
					final JournalAdapter parentAdapter = (JournalAdapter) adapter;
					journalEntry = (JournalEntry) parentAdapter.getItem(position);
				}
				final String header = journalEntry != null ? journalEntry.formattedDate : "";
				final String title = AppUtils.toStringOrEmpty(header);

				// draw or update
				headerText.setText(title);
				// Consecutive children with the same date draw the header only above the first of
				// them.
				final boolean matches = previousHeader.equals(title);
				if (!matches) {
					final View toDraw = headerView;
					c.save();
					// For position 0 the offset is max(0, -height), which is 0 for any laid-out
					// header, so it draws at the very top.
					if (position == 0) {
						c.translate(0, Math.max(0, -toDraw.getHeight()));
					} else {
						// Example: child top 300, header height 48, separatorMargin 16 draws at y
						// = 300 - 48 - 8 = 244; the clamp at 0 pins a header that would scroll
						// above the top edge.
						c.translate(0, Math.max(0, child.getTop() - (headerView.getHeight())
							- (separatorMargin / 2)));
					}
					toDraw.draw(c);
					c.restore();
					previousHeader = title;
				}
			}
		}
	}
}
