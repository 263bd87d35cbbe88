package app.trip2;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.TextViewStyleBase;

import app.dispatch6.DialogItineraryNameBinding;

/**
 * Views of OnlineCheckingWaitingDialog: the root frame, the back button's binding (first) and the
 * message text (second).
 */
public final class OnlineCheckingWaitingBinding implements ViewBinding {
    public final FrameLayout root;
    public final DialogItineraryNameBinding first;
    public final TextViewStyleBase second;

    /** The flag and kind mark the role of the dialog's view holder; this binding has only the one role. */
    public OnlineCheckingWaitingBinding(FrameLayout root, DialogItineraryNameBinding first, TextViewStyleBase second,
            boolean flag, int kind) {
        this.root = root;
        this.first = first;
        this.second = second;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
