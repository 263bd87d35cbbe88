/*
 * Binds an existing view tree that holds a ViewPager2 gallery, a GPS fragment container, an
 * included map banner and a map fragment container. bind checks the root-level views in order,
 * then checks the banner's own children and wraps them in a SubjectData before the last lookup,
 * for the map container. For the two fragment containers only their presence is required. A
 * missing view raises NullPointerException naming its id, resolved through the banner's resources
 * for views inside it and through the root's otherwise.
 */
package app.misc;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager2.widget.ViewPager2;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import androidx.viewbinding.ViewBinding;
import app.guide.sync.GuideSyncHelper;

public final class GalleryBinding implements ViewBinding {
    public final FrameLayout mapContainer;
    public final ConstraintLayout rootLayout;
    public final ViewPager2 galleryPager;
    /**
     * Built in bind from the banner include: its FrameLayout root fills two of the constructor's
     * slots and its list button another.
     */
    public final SubjectData mapBanner;

    public GalleryBinding(
            ConstraintLayout rootLayout,
            ViewPager2 galleryPager,
            SubjectData mapBanner,
            FrameLayout mapContainer) {
        this.rootLayout = rootLayout;
        this.galleryPager = galleryPager;
        this.mapBanner = mapBanner;
        this.mapContainer = mapContainer;
    }

    /**
     * rootView must be a ConstraintLayout and the banner root a FrameLayout, or the casts throw
     * ClassCastException after the checks pass.
     */
    public static GalleryBinding bind(View rootView) {
        int id;
        // Breaking out of this block reports id, which at that point holds the root-level id of
        // the last lookup.
        missingId: {
            id = R.id.galleryViewPager2;
            ViewPager2 galleryPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (galleryPager == null) {
                break missingId;
            }

            id = R.id.gpsFragmentId;
            FragmentContainerView itOldFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (itOldFragment == null) {
                break missingId;
            }

            id = R.id.itiMapBannerInc;
            View itiMapBannerInc = ViewBindings.findChildViewById(rootView, id);
            if (itiMapBannerInc == null) {
                break missingId;
            }

            // The banner is an included layout; a view missing inside it is reported against the banner.
            int bannerId = R.id.listBtn;
            TextViewStyleBase listButton = (TextViewStyleBase) ViewBindings.findChildViewById(itiMapBannerInc, bannerId);
            // If listBtn is absent, bannerId still holds listBtn and control falls through to the
            // banner error below.
            if (listButton != null) {
                FrameLayout bannerLayout = (FrameLayout) itiMapBannerInc;
                // If tripDateFragment is absent, this branch is skipped and bannerId is switched
                // to it so the error names the right view.
                if ((FragmentContainerView) ViewBindings.findChildViewById(itiMapBannerInc, R.id.tripDateFragment) != null) {
                    SubjectData mapBanner = new SubjectData(bannerLayout, listButton, bannerLayout, 7);

                    // The map container is looked up only after the banner passes, so a missing
                    // banner child is reported before a missing map container.
                    id = R.id.map_fragment_container;
                    FrameLayout mapContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (mapContainer == null) {
                        break missingId;
                    }

                    return new GalleryBinding((ConstraintLayout) rootView, galleryPager, mapBanner,
                            mapContainer);
                }
                // Reached only when listBtn was found but tripDateFragment was not.
                bannerId = R.id.tripDateFragment;
            }
            String missingBannerId = itiMapBannerInc.getResources().getResourceName(bannerId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingBannerId));
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final View getRoot() {
        return rootLayout;
    }

}
