/*
 * Binds the group header's frame, its name text view and its logo image view, each stored as
 * passed. getRoot returns the frame, so attaching the binding attaches the whole header.
 */
package layouts;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.ImageViewHalfScreen;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * Binding of the trip screen's group header (tripGoupInfoOldLL): the group name and its logo.
 */
public final class HeaderBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextViewStyleBase textView;
    public final ImageViewHalfScreen imageView;

    public HeaderBinding(FrameLayout root, TextViewStyleBase textView, ImageViewHalfScreen imageView) {
        this.root = root;
        this.textView = textView;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
