package picture;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of picture_full_screen_fragment_layout (the full-screen picture viewer): the back icon,
 * the picture, the bottom navigation bar with its next / previous areas and the picture counter.
 */
public final class PictureFullScreenBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final View topIcon;
    public final View nextPictureLayout;
    public final View imageView;
    public final View bottomBar;
    public final View previousPictureLayout;
    public final View counterText;
    public final int variant;

    public PictureFullScreenBinding(ConstraintLayout root, View topIcon, View nextPictureLayout, View imageView,
            View bottomBar, View previousPictureLayout, View counterText, int variant) {
        this.root = root;
        this.topIcon = topIcon;
        this.nextPictureLayout = nextPictureLayout;
        this.imageView = imageView;
        this.bottomBar = bottomBar;
        this.previousPictureLayout = previousPictureLayout;
        this.counterText = counterText;
        this.variant = variant;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
