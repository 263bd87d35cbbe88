package document;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the video document screen: the bottom bar (firstChild), the error overlay
 * (secondChild) and the player (thirdChild).
 */
public final class DocumentVideoBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout firstChild;
    public final ErrorOverlayBinding secondChild;
    public final PlayerView thirdChild;

    public DocumentVideoBinding(ConstraintLayout root, FrameLayout firstChild, ErrorOverlayBinding secondChild,
                                PlayerView thirdChild) {
        this.root = root;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
        this.thirdChild = thirdChild;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
