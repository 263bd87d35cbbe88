/*
 * Holds the views of the locate-on-map layout for the screen that uses it. The constructor only
 * stores the views it is given, and getRoot returns the constraint layout as the ViewBinding
 * contract requires.
 */
package screens;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.police.TextViewStyleBase;

import holders.BindingHolder;

/** View binding of locate_on_map_activity (locate a place or pick a position on the map). */
public final class LocateOnMapBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FragmentContainerView cityAreaFragment;
    public final FrameLayout mapFragmentContainer;
    public final TextViewStyleBase routeBtn;
    /**
     * The search bar is held as its own nested binding holder instead of a single view, so its
     * inner views are reached through that holder.
     */
    public final BindingHolder searchLayout;
    public final FrameLayout topBarLayout;
    public final ProgressBar waitingCenterLocationPB;

    /**
     * Every argument is stored exactly as given, and none is checked for null here.
     */
    public LocateOnMapBinding(ConstraintLayout root, FragmentContainerView cityAreaFragment, FrameLayout mapFragmentContainer,
            TextViewStyleBase routeBtn, BindingHolder searchLayout, FrameLayout topBarLayout, ProgressBar waitingCenterLocationPB) {
        this.root = root;
        this.cityAreaFragment = cityAreaFragment;
        this.mapFragmentContainer = mapFragmentContainer;
        this.routeBtn = routeBtn;
        this.searchLayout = searchLayout;
        this.topBarLayout = topBarLayout;
        this.waitingCenterLocationPB = waitingCenterLocationPB;
    }

    @Override
    public View getRoot() {
        // Returns the same root passed to the constructor, so a caller that sets it as content
        // shows this whole layout.
        return root;
    }
}
