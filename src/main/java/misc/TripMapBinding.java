/*
 * Inflates or binds the trip map layout and keeps its map container and photo pager. Both inflate
 * paths end in bind, which casts the layout's top view to a ConstraintLayout and uses it as both
 * root and rootLayout.
 */
package misc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;

/** View binding of trip_map_activity: the map container and the trip photo pager. */
public final class TripMapBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout rootLayout;
    public final FrameLayout mapFragmentContainer;
    public final ViewPager2 galleryViewPager;

    public TripMapBinding(ConstraintLayout root, ConstraintLayout rootLayout, FrameLayout mapFragmentContainer, ViewPager2 galleryViewPager) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.mapFragmentContainer = mapFragmentContainer;
        this.galleryViewPager = galleryViewPager;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * With no parent, the inflated layout gets no layout params from a parent.
     */
    public static TripMapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TripMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own top view, which bind needs;
        // it is added to the parent afterwards, so parent must be non-null when attachToParent is
        // true.
        View view = inflater.inflate(R.layout.trip_map_activity, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static TripMapBinding bind(View view) {
        ConstraintLayout root = (ConstraintLayout) view;
        return new TripMapBinding(root, root, view.findViewById(R.id.map_fragment_container), view.findViewById(R.id.tripGalleryViewPager2));
    }
}
