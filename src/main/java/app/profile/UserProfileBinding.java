package app.profile;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.CircleImageView;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * View binding of the user profile header: the root row, the user's picture (firstChild), the
 * log-in button (secondChild) and the name (thirdChild).
 */
public final class UserProfileBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final CircleImageView firstChild;
    public final ButtonBaseStyle secondChild;
    public final TextViewStyleBase thirdChild;

    public UserProfileBinding(LinearLayout rootView, CircleImageView firstChild, ButtonBaseStyle secondChild,
                              TextViewStyleBase thirdChild) {
        this.rootView = rootView;
        this.firstChild = firstChild;
        this.secondChild = secondChild;
        this.thirdChild = thirdChild;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
