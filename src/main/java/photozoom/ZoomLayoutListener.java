/*
 * Refits the attacher's image through updateBaseMatrix with the view's current drawable whenever
 * the view's bounds change.
 */
package photozoom;

import android.view.View;
import android.widget.ImageView;

/** kind 0: a new view size fits the drawable again. */
public final class ZoomLayoutListener implements View.OnLayoutChangeListener {
    public final ZoomAttacher attacher;
    public final int kind;

    public ZoomLayoutListener(ZoomAttacher attacher, int kind) {
        this.attacher = attacher;
        this.kind = kind;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The bounds must differ on some edge, because updateBaseMatrix also resets the user's
        // zoom and pan.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            ImageView imageView = attacher.getImageView();
            if (imageView != null) attacher.updateBaseMatrix(imageView.getDrawable());
        }
    }
}
