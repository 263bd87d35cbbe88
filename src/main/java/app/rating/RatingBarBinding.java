package app.rating;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.RatingBarWithView;

/**
 * Binding of the rating-bar include (ratingBarInc): the include root and its RatingBarWithView.
 */
public final class RatingBarBinding implements ViewBinding {
    public final View root;
    public final RatingBarWithView ratingView;

    public RatingBarBinding(View root, RatingBarWithView ratingView) {
        this.root = root;
        this.ratingView = ratingView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
