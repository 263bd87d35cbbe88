/*
 * Binds a separator layout rooted at a LinearLayout. bind requires an AppCompatImageView with id
 * separatorIV among the root's descendants, throws NullPointerException naming that id if it is
 * absent, and otherwise wraps the root with variant 0; only the root is stored.
 */
package app.misc;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.globus.avalon.guides.R;

import androidx.viewbinding.ViewBinding;
import app.guide.sync.GuideSyncHelper;

public final class SeparatorBinding implements ViewBinding {
    // Tells which of the layouts sharing this class was bound.
    public final int variant;
    public final LinearLayout rootLayout;

    /**
     * The constructor accepts any variant; bind always passes 0.
     */
    public SeparatorBinding(LinearLayout rootLayout, int variant) {
        this.variant = variant;
        this.rootLayout = rootLayout;
    }

    @Override
    public final View getRoot() {
        // Both branches return rootLayout, so variant does not affect the root.
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

    /**
     * rootView must be a LinearLayout, or the cast after the check throws ClassCastException.
     */
    public static SeparatorBinding bind(View rootView) {
        int id = R.id.separatorIV;
        AppCompatImageView iv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (iv == null) {
            // getResourceName runs only on this failure path, turning the numeric id into a
            // readable name for the message.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return new SeparatorBinding((LinearLayout) rootView, 0);
    }
}
