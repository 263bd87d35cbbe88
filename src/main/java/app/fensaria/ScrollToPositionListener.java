/*
 * A one-shot layout listener that restores a saved list scroll on the FensaRia screen. After the
 * first layout in which the activity is live and its binding and motion layout exist, it scrolls
 * the recycler view to the saved position, runs the motion transition to its end, and unregisters
 * itself.
 */
package app.fensaria;

import android.view.ViewTreeObserver;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.motion.widget.SwipeRefreshMotionLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import app.common.TripCallback;
import app.scroll.ScrollInfo;
import common.SubjectBinding;

public final class ScrollToPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TripCallback holder;
    public final ScrollInfo scrollInfo;

    public ScrollToPositionListener(TripCallback holder, ScrollInfo scrollInfo) {
        this.holder = holder;
        this.scrollInfo = scrollInfo;
    }

    @Override
    public final void onGlobalLayout() {
        TripCallback holder = this.holder;
        // If the activity is finishing or the views are not bound yet, the listener stays
        // registered and tries again on the next layout pass.
        if (!((FensaRiaActivity) holder.activity).isFinishing()) {
            SubjectBinding binding = ((FensaRiaActivity) holder.activity).binding;
            if (binding != null) {
                MotionLayout motionLayout = (SwipeRefreshMotionLayout) binding.motionLayout;
                if (motionLayout != null) {
                    RecyclerView recyclerView = (StickyListHeadersRecyclerGridView) binding.recyclerView;
                    motionLayout.getClass();
                    ScrollInfo scrollInfo = this.scrollInfo;
                    if (scrollInfo != null) {
                        // Both an offset above 0 and a position above 0 are required. For example,
                        // position 0 leaves the list and motion layout untouched, although the
                        // listener is still removed.
                        if (scrollInfo.offset > 0.0f) {
                            int position = scrollInfo.position;
                            if (position > 0) {
                                recyclerView.scrollToPosition(position);
                                motionLayout.transitionToEnd();
                            }
                        }
                    }
                    ((SwipeRefreshMotionLayout) ((FensaRiaActivity) holder.activity).binding.motionLayout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        }
    }
}
