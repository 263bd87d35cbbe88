/*
 * Holds the trip documents pager's views, with the root as a View, five Object slots and an int
 * kind.
 */
package bindings;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** Views of the trip documents pager (layout trip_document_activity). */
public final class TripDocumentBinding implements ViewBinding {
    public final View root;
    public final Object tabLayout;
    public final Object titleNumber;
    public final Object topBarLayout;
    public final Object viewPager;
    public final Object waitingShareBtn;
    public final int kind;

    /**
     * The arguments follow the field order with kind last. The five Object slots accept any value,
     * so a swapped pair compiles unnoticed.
     */
    public TripDocumentBinding(View root, Object tabLayout, Object titleNumber, Object topBarLayout, Object viewPager,
                               Object waitingShareBtn, int kind) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.titleNumber = titleNumber;
        this.topBarLayout = topBarLayout;
        this.viewPager = viewPager;
        this.waitingShareBtn = waitingShareBtn;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
