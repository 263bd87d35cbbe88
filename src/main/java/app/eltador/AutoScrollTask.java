/*
 * Advances a picture pager one page every ten seconds by re-posting itself on the slider's
 * Handler, and wraps to the first page without animation after the last page. The slider is held
 * through a weak reference, so the task stops re-posting once the slider is collected or the
 * reference is cleared. The stopped flag ends the loop, while paused and collapsed only hold the
 * page still.
 */
package app.eltador;

import java.lang.ref.WeakReference;

public final class AutoScrollTask implements Runnable {
    /**
     * Index of the next page to show. It may reach the item count, and run treats that as the
     * signal to wrap.
     */
    public int position;
    public boolean stopped;
    public boolean paused;
    /** Set while the dashboard header is collapsed (cruise trips); the slider then stays still like when paused. */
    public boolean collapsed;
    public WeakReference holder;

    /**
     * Besides setting the flag, this empties the adapter's list and clears the slider reference,
     * so any later run does nothing.
     */
    public final void stop() {
        this.stopped = true;
        var ref = this.holder;
        if (ref != null) {
            PictureSlider o = (PictureSlider) ref.get();
            if (o != null) {
                if (o.pager != null) {
                    var adapter = o.adapter;
                    adapter.submitList(null, null);
                }
            }
            ref = this.holder;
            ref.clear();
        }
    }

    @Override
    public final void run() {
        try {
            var ref = holder;
            if (ref != null) {
                if (!stopped) {
                    var o = ((PictureSlider) ref.get());
                    if (o != null) {
                        var handler = o.handler;
                        // While paused or collapsed, the task re-posts itself without moving the page.
                        if (this.paused || this.collapsed) {
                            handler.postDelayed(this, 10000L);
                        } else {
                            handler.removeCallbacks(this);
                            var pager = o.pager;
                            var adapter = o.adapter;
                            if (adapter != null) {
                                var itemCount = adapter.getItemCount();
                                if (itemCount >= 2) {
                                    var i = position;
                                    // With three items, position 3 jumps to page 0 and position
                                    // then becomes 1 for the next tick.
                                    if (i >= itemCount) {
                                        this.position = 0;
                                        pager.setCurrentItem(0, false);
                                    } else {
                                        pager.setCurrentItem(i, true);
                                    }
                                    ++this.position;
                                    if (!this.stopped) {
                                        handler.postDelayed(this, 10000L);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
