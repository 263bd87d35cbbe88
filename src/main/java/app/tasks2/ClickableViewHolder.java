/*
 * Base holder that wraps its root view in a MultiDispatchCallback and gives the wrapped TextView
 * an ActionClickListener of kind 0. The constructor's int becomes that listener's position, so 5
 * or 10 disables its update call.
 */
package app.tasks2;

import android.view.View;
import android.widget.TextView;

import app.dispatch6.MultiDispatchCallback;
import app.guide.poi.PoiDetailListener;

import java.util.concurrent.Future;

public abstract class ClickableViewHolder extends BaseItemViewHolder {
    public final PoiDetailListener callbacks;
    public int loadCount;
    public Future pendingTask;
    public final MultiDispatchCallback viewBinder;

    public ClickableViewHolder(View view, int i, PoiDetailListener poiDetailListener) {
        super(view);
        this.callbacks = poiDetailListener;
        this.viewBinder = new MultiDispatchCallback(view);
        ((TextView) this.viewBinder.target).setOnClickListener(new ActionClickListener(this, i, poiDetailListener, 0));
    }
}
