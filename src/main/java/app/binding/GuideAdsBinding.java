package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the airport guide screen (airport_guide_layout): the MotionLayout root, the banner
 * header binding and the frame that hosts the airport map fragment.
 */
public final class GuideAdsBinding implements ViewBinding {
    public final int kind;
    public final MotionLayout root;
    public final Object headerBinding;
    public final FrameLayout container;

    public GuideAdsBinding(MotionLayout root, Object headerBinding, FrameLayout container, int kind) {
        this.kind = kind;
        this.root = root;
        this.headerBinding = headerBinding;
        this.container = container;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
