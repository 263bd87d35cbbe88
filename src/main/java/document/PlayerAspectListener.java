package document;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.media3.ui.b0_2;

import i2.a2_2;
import y1.b_2;
import app.guide.view.ItemCallback;

/**
 * Handles inset and controller callbacks for the video fragment. owner's binding must already
 * exist when either is called.
 */
public final class PlayerAspectListener implements b0_2, ItemCallback {
    public final DocumentVideoFragment owner;

    public PlayerAspectListener(DocumentVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(a2_2 session, b_2 insets) {
        // The bottom bar takes the height of the bottom inset
        FrameLayout bottomLayout = (FrameLayout) owner.binding.firstChild;
        ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
        // The bottom bar's existing layout params must be non-null here.
        lp.height = insets.d;
    }
}
