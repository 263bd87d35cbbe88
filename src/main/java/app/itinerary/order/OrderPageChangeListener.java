/*
 * Pager callback with two behaviors, picked by which constructor is used. For the trip-order
 * dialog it tracks the selected page and, each time scrolling comes to rest, schedules a trip data
 * task for that day. For a TabLayout it mirrors pager scrolling and selection onto the tabs, and
 * holds the layout only through a WeakReference so the callback does not keep it alive. In dialog
 * mode scrollState holds the selected page index rather than a scroll state.
 */
package app.itinerary.order;

import app.itinerary2.TripDataTask;

import com.google.android.material.tabs.TabLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.task.TaskExecutor;

import java.lang.ref.WeakReference;

public final class OrderPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final int mode;

    public final Object target;

    /**
     * In tab mode this is the last ViewPager2 scroll state (0 idle, 1 dragging, 2 settling). In
     * dialog mode it is the selected page index.
     */
    public int scrollState;

    public int previousScrollState;

    public OrderPageChangeListener(VisitOrderSwitchDialog dialog) {
        mode = 0;
        target = dialog;
        previousScrollState = -1;
        scrollState = 0;
    }

    public OrderPageChangeListener(TabLayout tabLayout) {
        mode = 1;
        target = new WeakReference<>(tabLayout);
        scrollState = 0;
        previousScrollState = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        switch (mode) {
            case 0:
                OrderPageChangeListener listener2 = this;
                if (state == 0) {
                    VisitOrderSwitchDialog dialog = (VisitOrderSwitchDialog) listener2.target;
                    // The page index is zero-based and the task takes a day number, so page 2
                    // becomes day 3. The returned future becomes pendingTask, which the dialog
                    // cancels on destroy.
                    dialog.pendingTask = TaskExecutor.replaceSave(new TripDataTask(listener2.scrollState + 1, 2, dialog), dialog.pendingTask);
                }
                return;
            default:
                OrderPageChangeListener listener = this;
                listener.previousScrollState = listener.scrollState;
                listener.scrollState = state;
                return;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        switch (mode) {
            case 0:
                OrderPageChangeListener outer = this;
                if (outer.previousScrollState == position || outer.previousScrollState == -1) {
                    outer.previousScrollState = -1;
                    return;
                } else {
                    outer.previousScrollState = position;
                    return;
                }
            default:
                TabLayout layout = (TabLayout) ((WeakReference) target).get();
                if (layout != null) {
                    int st = scrollState;
                    // While settling after a drag (previous 1, current 2), both the indicator and
                    // the tab text follow the scroll. While settling straight from idle, as after
                    // a programmatic page change, neither does, and onPageSelected moves the
                    // indicator instead.
                    boolean updateIndicator = st != 2 || previousScrollState == 1;
                    boolean updateTabView = st != 2 || previousScrollState != 0;
                    layout.setScrollPosition(position, positionOffset, updateIndicator, updateTabView);
                }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        switch (mode) {
            case 0:
                scrollState = position;
                return;
            default:
                TabLayout layout = (TabLayout) ((WeakReference) target).get();
                if (layout != null) {
                    if (layout.getSelectedTabPosition() != position && position < layout.getTabCount()) {
                        int state = scrollState;
                        // The indicator jumps on selection only when the pager is idle or settling
                        // straight from idle. After a user drag it has already followed the
                        // scroll.
                        final boolean updateIndicator = state == 0 || (state == 2 && previousScrollState == 0);
                        layout.selectTab(layout.getTabAt(position), updateIndicator);
                    }
                }
        }
    }

}
