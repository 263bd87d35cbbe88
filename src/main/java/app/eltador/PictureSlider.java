/*
 * Shows a trip's pictures in a ViewPager2 and drives automatic paging through an AutoScrollTask
 * posted on this object's Handler. bindPictures cancels any pending scroll, marks the task
 * stopped, and submits a fresh copy of the trip's images; it does not restart the task itself.
 */
package app.eltador;

import android.os.Handler;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.document.model.ScoredPlaceItem;
import app.guide.TaltaNixState;
import app.pictures.PicturePagerAdapter;
import app.media.ListCommitCallback;
import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import transition.SlideTransformer;
import ui.pager.TouchDispatcher;

/**
 * Controls the pictures slide show
 */
public final class PictureSlider {
    public final ViewPager2 pager;
    public final Handler handler;
    public final AutoScrollTask autoScroll;
    public PicturePagerAdapter adapter;

    public PictureSlider(BaseActivity activity) {
        super();
        var task = new AutoScrollTask();
        // Starts at 1 because page 0 is already on screen, so with two or more items the first run
        // moves to page 1.
        task.position = 1;
        task.stopped = false;
        task.paused = false;
        autoScroll = task;
        // The no-argument Handler binds to the calling thread's Looper, so the slider must be
        // built on a thread that has one, such as the main thread.
        handler = new Handler();
        // The holder is still null at this point, so stop only sets the flag. The reference is
        // attached afterwards and the flag reset so the task can run.
        task.stop();
        task.holder = new WeakReference(this);
        task.stopped = false;
        adapter = new PicturePagerAdapter(activity);
        pager = activity.findViewById(R.id.pictureVP);
        pager.setAdapter(adapter);
        pager.setOnTouchListener(new TouchDispatcher(0));
        pager.setPageTransformer(new SlideTransformer(0));
    }

    public final void bindPictures(TaltaNixState taltaNix) {
        var pager = this.pager;
        if (pager != null) {
            var handler = this.handler;
            var autoscroll = this.autoScroll;
            handler.removeCallbacks(autoscroll);
            autoscroll.stopped = true;
            if (taltaNix != null) {
                var images = taltaNix.images;
                pager.setVisibility(images != null && images.size() > 0 ? View.VISIBLE : View.GONE);
                var adapter = this.adapter;
                var cb = new ListCommitCallback(this, images, 23);
                List candidates = new LinkedList();
                var size = images != null ? images.size() : 0;
                var i = 0;
                while (i < size) {
                    var p = (ScoredPlaceItem) images.get(i++);
                    candidates.add(p);
                }
                adapter.submitList(candidates, cb);
            }
        }
    }
}
