/*
 * Holds a row made of a LinearLayout root, an IconTextView and a TextViewStyleBase text, with
 * variant given by the caller. Nothing is looked up here; callers pass views already found, and
 * getRoot returns rootLayout for any variant.
 */
package app.misc;

import android.view.View;
import android.widget.LinearLayout;

import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;

import androidx.viewbinding.ViewBinding;

public final class TextRowBinding implements ViewBinding {
    // Tells which of the layouts sharing this class was bound.
    public final int variant;
    public final IconTextView iconTextView;
    public final LinearLayout rootLayout;
    public final TextViewStyleBase styledText;

    /**
     * variant comes from the caller instead of being fixed by the choice of overload, and it is
     * not range-checked.
     */
    public TextRowBinding(
            LinearLayout rootLayout,
            IconTextView iconTextView,
            TextViewStyleBase styledText,
            int variant) {
        this.variant = variant;
        this.rootLayout = rootLayout;
        this.iconTextView = iconTextView;
        this.styledText = styledText;
    }

    @Override
    public final View getRoot() {
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

}
