/*
 * Holds the root layout and the top bar's views of one inflated explorer map layout, so the
 * fragment reaches each button without looking it up; getRoot returns the stored root, as
 * ViewBinding requires.
 */
package app.layouts;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.IconSubjectTextView;
import com.velbevik.view.component.IconTextView;

/** View binding of map_explorator_fragment (the explorer map's top bar buttons). */
public final class ExplorerMapFragmentBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final IconTextView displayOptionMapBtn;
    public final IconTextView focusOnAccommodationBtn;
    public final IconTextView metroMapBtn;
    public final IconTextView searchBtn;
    /**
     * The subject button is an IconSubjectTextView, unlike the other four buttons, which are
     * IconTextView.
     */
    public final IconSubjectTextView subjectBtn;
    public final LinearLayout topBarLayout;
    /**
     * A number stored alongside the views; nothing in this class reads it.
     */
    public final int kind;

    /**
     * Only stores its arguments; none of them is checked for null.
     */
    public ExplorerMapFragmentBinding(ConstraintLayout root, IconTextView displayOptionMapBtn, IconTextView focusOnAccommodationBtn,
            IconTextView metroMapBtn, IconTextView searchBtn, IconSubjectTextView subjectBtn, LinearLayout topBarLayout, int kind) {
        this.root = root;
        this.displayOptionMapBtn = displayOptionMapBtn;
        this.focusOnAccommodationBtn = focusOnAccommodationBtn;
        this.metroMapBtn = metroMapBtn;
        this.searchBtn = searchBtn;
        this.subjectBtn = subjectBtn;
        this.topBarLayout = topBarLayout;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
