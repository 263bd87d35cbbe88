/*
 * Turns the guide_near_by_activity layout into typed view references: inflate builds the view tree
 * and passes it to bind, which finds the four required children by id, fails at once if any is
 * absent, and wraps them with the root.
 */
package app.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.globus.avalon.guides.R;

/** View binding of layout guide_near_by_activity.xml: the subject tabs above the POI pager */
public final class GuideNearByActivityBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final HorizontalScrollView scrollView;
    public final LinearLayout container;
    public final FrameLayout topBar;
    public final ViewPager2 pager;

    public GuideNearByActivityBinding(ConstraintLayout root, HorizontalScrollView scrollView, LinearLayout container, FrameLayout topBar, ViewPager2 pager) {
        this.root = root;
        this.scrollView = scrollView;
        this.container = container;
        this.topBar = topBar;
        this.pager = pager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static GuideNearByActivityBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout params from the XML are not applied and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it.
     */
    public static GuideNearByActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view by hand means bind receives the
        // layout's own root, not the parent.
        View view = inflater.inflate(R.layout.guide_near_by_activity, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static GuideNearByActivityBinding bind(View view) {
        // A missing id throws NullPointerException with the resource name, so a layout that no
        // longer matches this class fails here instead of later.
        HorizontalScrollView scrollView = view.findViewById(R.id.horizontalScrollView);
        if (scrollView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.horizontalScrollView));
        }
        LinearLayout container = view.findViewById(R.id.icon_subjects_list);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.icon_subjects_list));
        }
        FrameLayout topBar = view.findViewById(R.id.top_bar_layout);
        if (topBar == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.top_bar_layout));
        }
        ViewPager2 pager = view.findViewById(R.id.viewpager);
        if (pager == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.viewpager));
        }
        // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
        // ClassCastException.
        return new GuideNearByActivityBinding((ConstraintLayout) view, scrollView, container, topBar, pager);
    }
}
