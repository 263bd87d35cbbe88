/*
 * Binds a suggested-tour row. bind looks up the photo and the title by id under the given view and
 * wraps them, with that view as the root.
 */
package tourbinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.police.TextViewStyleBase;

/**
 * Binding of a picture row with a title (guide_html_poi_suggested_tour_row): the photo is
 * {@link #contentView}, the title {@link #titleView}.
 */
public final class ImageTitleBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageViewWithCallBack contentView;
    public final TextViewStyleBase titleView;

    public ImageTitleBinding(ConstraintLayout root, ImageViewWithCallBack contentView, TextViewStyleBase titleView) {
        this.root = root;
        this.contentView = contentView;
        this.titleView = titleView;
    }

    public static ImageTitleBinding bind(View view) {
        ImageViewWithCallBack photo = view.findViewById(R.id.photoSuggestedTourIV);
        TextViewStyleBase title = view.findViewById(R.id.titlePoiTv);
        if (photo == null || title == null) {
            // When both views are missing, only the photo's id is reported, because the photo is
            // checked first.
            int missing = photo == null ? R.id.photoSuggestedTourIV : R.id.titlePoiTv;
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missing)));
        }
        // The root cast throws ClassCastException if the bound view is not a ConstraintLayout.
        return new ImageTitleBinding((ConstraintLayout) view, photo, title);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
