package app.media;

import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.view.browse.map.BaseGuideBrowserMapActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import app.chat.ChatFragment;
import app.connectivity.ThreadFragment;
import app.dialog.GuideTask;
import app.eltador.AutoScrollTask;
import app.eltador.PictureSlider;
import app.misc.ConversationListBinding;
import app.poi.DeferredPageSelector;
import app.poi.PoiBaseFragment;
import app.support.TripHelper;
import app.ui.ChangeObserver;

/**
 * Runs once an adapter has committed a submitted list. kind says whose list it was:
 * 5 a thread's messages and 19 a chat's messages (the list scrolls to the newest one),
 * 13 the first page of a POI pager (the full list follows), 15 the POI pager of a browse map
 * (the kept page is selected again and page changes are followed again), 23 the trip's picture
 * slider (it starts again from the first picture and scrolls on by itself).
 */
public final class ListCommitCallback implements Runnable {
    public final Object owner;
    public final Object arg;
    public final int kind;

    public ListCommitCallback(Object owner, Object arg, int kind) {
        this.owner = owner;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                ThreadFragment fragment = (ThreadFragment) ((ChangeObserver) owner).owner;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    scrollToLast(fragment.binding, fragment.adapter);
                }
                return;
            }
            case 19: {
                ChatFragment fragment = (ChatFragment) ((ChangeObserver) owner).owner;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    scrollToLast(fragment.binding, fragment.adapter);
                }
                return;
            }
            case 13: {
                GuideTask task = (GuideTask) owner;
                PoiBaseFragment fragment = (PoiBaseFragment) task.owner;
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    fragment.pagerAdapter.submitList((List) arg, new DeferredPageSelector(task, 0));
                }
                return;
            }
            case 15: {
                BaseGuideBrowserMapActivity activity = (BaseGuideBrowserMapActivity) owner;
                if (TripHelper.isActivityUnavailable(activity) || activity.viewPager == null) {
                    return;
                }
                int count = ((List) arg).size();
                if (activity.currentPageIndex >= 0 && activity.currentPageIndex < count) {
                    activity.viewPager.setCurrentItem(activity.currentPageIndex, false);
                }
                activity.viewPager.registerOnPageChangeCallback(activity.pageChangeCallback);
                return;
            }
            case 23: {
                PictureSlider slider = (PictureSlider) owner;
                AutoScrollTask task = slider.autoScroll;
                slider.pager.setCurrentItem(0, false);
                task.position = 1;
                task.stopped = false;
                task.holder = new WeakReference(slider);
                slider.handler.removeCallbacks(task);
                if (arg != null && ((List) arg).size() >= 2) {
                    slider.handler.postDelayed(task, 10000L);
                }
                return;
            }
            default:
        }
    }

    private static void scrollToLast(ConversationListBinding binding, RecyclerView.Adapter adapter) {
        if (binding == null || !(binding.recyclerList instanceof RecyclerView) || adapter == null
                || adapter.getItemCount() == 0) {
            return;
        }
        ((RecyclerView) binding.recyclerList).scrollToPosition(adapter.getItemCount() - 1);
    }
}
