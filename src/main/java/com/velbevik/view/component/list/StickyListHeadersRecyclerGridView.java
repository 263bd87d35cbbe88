/*
 * Adds ListView-style helpers to a RecyclerView: first and last visible positions for a
 * StaggeredGridLayoutManager or a LinearLayoutManager, scrolling to a position, and an optional
 * empty view. setAdapter moves dataObserver from the old adapter to the new one, and every insert,
 * remove or full change then calls updateEmptyView, which shows the empty view only while the
 * adapter has zero items. reset detaches the adapter, the empty view and the scroll listeners,
 * with pendingRestore choosing between swapAdapter and setAdapter.
 */
package com.velbevik.view.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StickyListHeadersRecyclerGridView extends RecyclerView {

    /**
     * Cleared by setAdapter; when true at reset, the adapter is dropped with swapAdapter and the
     * flag stays true.
     */
    public boolean pendingRestore;
    /**
     * Null means no empty view handling; otherwise it is VISIBLE only while the adapter reports
     * zero items.
     */
    public View emptyView;

    public StickyListHeadersRecyclerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        new LinearInterpolator();
        new DecelerateInterpolator();

        context.getResources().getDisplayMetrics();
    }

    public StickyListHeadersRecyclerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        new LinearInterpolator();
        new DecelerateInterpolator();

        context.getResources().getDisplayMetrics();
    }

    /**
     * For a staggered grid this is the first span's entry, not the smallest across spans: spans
     * starting at 4 and 3 give 4. A linear manager with no laid-out children gives NO_POSITION
     * (-1); 0 comes only from no manager, another manager type, an empty array or an exception.
     */
    public int getFirstVisiblePosition() {
        try {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] coords = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                    if (coords.length > 0) {
                        return coords[0];
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    return llm.findFirstVisibleItemPosition();
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Without a usable answer this falls back to the adapter's item count, one past the last
     * index: 10 items and no layout manager give 10, and no adapter gives 0.
     */
    public int getLastVisiblePosition() {
        try {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] coords = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                    if (coords.length > 0) {
                        return coords[0];
                    } else {
                        RecyclerView.Adapter adapter = getAdapter();
                        return adapter != null ? adapter.getItemCount() : 0;
                    }
                }
                // The staggered branch above always returns, so only non-staggered managers get
                // this far.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    return llm.findLastVisibleItemPosition();
                }
            }
        } catch (Exception e) {
        }
        RecyclerView.Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * Every exception is swallowed, including one from unregistering an observer that was never
     * added; the steps after the failing one are then skipped.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        try {
            pendingRestore = false;
            // The old adapter has to be read before super.setAdapter replaces it, or dataObserver
            // could not be removed from it.
            RecyclerView.Adapter oldAdapter = getAdapter();
            if (oldAdapter != null && oldAdapter.hasObservers()) {
                oldAdapter.unregisterAdapterDataObserver(dataObserver);
            }

            super.setAdapter(adapter);
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }
            // With a null adapter updateEmptyView does nothing, so the empty view keeps whatever
            // visibility it had.
            updateEmptyView();
        } catch (Exception ignore) {
        }
    }

    /**
     * The view is hidden first; updateEmptyView then shows it only if an adapter is set and empty,
     * so without an adapter it stays GONE.
     */
    public void setEmptyView(View view) {
        emptyView = view;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        updateEmptyView();
    }

    /**
     * Positions at or above the layout manager's item count are ignored (count 5, position 5 does
     * nothing); negative values are not filtered. scrollToPosition only brings the item into view,
     * without pinning it to the top.
     */
    public void setSelection(int position) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && position < getLayoutManager().getItemCount()) {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Pins the item to the top, but only under a LinearLayoutManager; a staggered grid or no
     * manager does nothing.
     */
    public void setSelectionNew(int position) {
        scrollToPositionAtTop(position);
    }

    public final void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            boolean emptys = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptys ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Registered on each adapter passed to setAdapter and removed from the previous one; every
     * change of the adapter's items updates the empty view.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        // Range changes and moves are not overridden because they leave the item count, and so the
        // empty view, as it was.
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    /**
     * For a linear layout, uses the first completely visible item, and falls back to the first
     * visible one when there is none. Failures return 0.
     */
    public final int findFirstVisiblePosition() {
        int position = 0;

        try {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager != null) {
                // The staggered branch uses the first span's first visible item, as
                // getFirstVisiblePosition does; only the linear branch prefers completely visible
                // items.
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] coords = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                    if (coords.length > 0) {
                        return coords[0];
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    int pos = llm.findFirstCompletelyVisibleItemPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return llm.findFirstVisibleItemPosition();
                    } else {
                        return pos;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return position;
    }

    /**
     * For a linear manager this returns the last completely visible item with no fallback, so a
     * single row taller than the list gives NO_POSITION (-1). Other failures give 0, not the item
     * count that getLastVisiblePosition returns.
     */
    public final int findLastVisiblePosition() {
        int position = 0;

        try {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] coords = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                    if (coords.length > 0) {
                        return coords[0];
                    }
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                    return llm.findLastCompletelyVisibleItemPosition();
                }
            }
        } catch (Exception ex) {
        }
        return position;
    }

    /**
     * The empty view and the scroll listeners are dropped in every case. Without pendingRestore,
     * setAdapter(null) also unregisters dataObserver.
     */
    public final void reset() {
        if (pendingRestore) {
            // The list is unfrozen before the adapter is dropped.
            setLayoutFrozen(false);
            // swapAdapter does not pass through the setAdapter override, so dataObserver stays
            // registered on the old adapter and the flag is not cleared; the next assignment keeps
            // it true.
            swapAdapter(null, true);
            pendingRestore = true;
        } else {
            setAdapter(null);
        }
        emptyView = null;
        clearOnScrollListeners();
    }

    /**
     * An offset of 0 places the item's top at the list's top edge; other layout managers are
     * ignored.
     */
    public final void scrollToPositionAtTop(int position) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager)getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /** addOnScrollListener under the short name ThreadFragment calls. */
    public void j(RecyclerView.OnScrollListener listener) {
        addOnScrollListener(listener);
    }
}
