/*
 * Holds the three views of one subject card row exactly as the constructor receives them, with no
 * lookup or check of its own; getRoot gives the card frame that contains the icon and the title.
 */
package cards;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.CircleIconSubjectTextView;
import com.velbevik.view.component.items.FakeCardViewFrameLayout;
import com.velbevik.view.component.police.TextViewStyleBase;

/** View binding of a subject card row of layout guide_activity_row: its icon and its title. */
public final class SubjectCardBinding implements ViewBinding {
    public final FakeCardViewFrameLayout root;
    public final CircleIconSubjectTextView iconView;
    public final TextViewStyleBase titleView;

    public SubjectCardBinding(FakeCardViewFrameLayout root, CircleIconSubjectTextView iconView, TextViewStyleBase titleView) {
        this.root = root;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    @Override
    public View getRoot() {
        // Returns the card frame itself, typed as a plain View.
        return root;
    }
}
