package entity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.velbevik.view.component.police.ToggleButtonBase;

/**
 * Views of airport_guide_list_fragment: the around-me and near-my-gate toggles, the scrolling row
 * of subject icons and the pager of the subject lists.
 */
public final class ReviewEntity implements ViewBinding {
    public final int kind;
    public final ConstraintLayout root;
    public final ToggleButtonBase aroundMeButton;
    public final HorizontalScrollView scrollView;
    public final LinearLayout subjectsLayout;
    public final ToggleButtonBase gateButton;
    public final ViewPager2 viewPager;
    /** The row the subject chips are added to (the same view as subjectsLayout). */
    public final LinearLayout subjectsContainer;

    public ReviewEntity(ConstraintLayout root, ToggleButtonBase aroundMeButton, HorizontalScrollView scrollView,
            LinearLayout subjectsLayout, ToggleButtonBase gateButton, ViewPager2 viewPager, int kind) {
        this.kind = kind;
        this.root = root;
        this.aroundMeButton = aroundMeButton;
        this.scrollView = scrollView;
        this.subjectsLayout = subjectsLayout;
        this.subjectsContainer = subjectsLayout;
        this.gateButton = gateButton;
        this.viewPager = viewPager;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
