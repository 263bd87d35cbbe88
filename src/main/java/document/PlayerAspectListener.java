package document;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.ui.PlayerView;

import app.guide.view.ItemCallback;

/**
 * Handles inset and controller callbacks for the video fragment. owner's binding must already
 * exist when either is called.
 */
public final class PlayerAspectListener implements PlayerView.ControllerVisibilityListener, ItemCallback {
    public final DocumentVideoFragment owner;

    public PlayerAspectListener(DocumentVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(WindowInsetsCompat session, Insets insets) {
        // The bottom bar takes the height of the bottom inset
        FrameLayout bottomLayout = (FrameLayout) owner.binding.firstChild;
        ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
        // The bottom bar's existing layout params must be non-null here.
        lp.height = insets.bottom;
        bottomLayout.setLayoutParams(lp);
    }

    /** The bottom bar shows and hides with the player's controls. */
    @Override
    public void onVisibilityChanged(int visibility) {
        ((FrameLayout) owner.binding.firstChild).setVisibility(visibility);
    }
}
