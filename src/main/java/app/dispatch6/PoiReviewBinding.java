/*
 * Holds the fifteen views of the POI review screen plus an int kind, all set once from the
 * constructor's positional arguments; the class itself casts only the root, in getRoot.
 */
package app.dispatch6;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of guide_users_review_activity: the POI header (title, the address line in
 * categoryTV, rating and vote count), the user's own review, the skip-line include and the review
 * list include. Built by PoiReviewFragment in layout order; callers cast each view.
 */
public final class PoiReviewBinding implements ViewBinding {
    /**
     * Typed Object like every view field here; getRoot needs it to be a View.
     */
    public final Object rootLayout;
    public final Object addressText;
    public final Object editReviewBtn;
    public final Object noReviewLayout;
    public final Object ratingCountText;
    public final Object myReviewLayout;
    public final Object reviewDateText;
    public final Object ratingView;
    public final Object recyclerInc;
    public final Object placeholderLayout;
    public final Object titleText;
    public final Object myRatingView;
    public final Object reviewText;
    public final Object writeReviewBtn;
    public final Object myRatingLabel;
    /**
     * Stored as given; this class never branches on it.
     */
    public final int kind;

    /**
     * All fifteen view parameters are Object, so the compiler cannot catch a misordered argument;
     * a wrong view surfaces only when a caller casts it or when getRoot casts rootLayout.
     */
    public PoiReviewBinding(Object rootLayout, Object addressText, Object editReviewBtn, Object noReviewLayout,
            Object ratingCountText, Object myReviewLayout, Object reviewDateText, Object ratingView, Object recyclerInc,
            Object placeholderLayout, Object titleText, Object myRatingView, Object reviewText, Object writeReviewBtn,
            Object myRatingLabel, int kind) {
        this.rootLayout = rootLayout;
        this.addressText = addressText;
        this.editReviewBtn = editReviewBtn;
        this.noReviewLayout = noReviewLayout;
        this.ratingCountText = ratingCountText;
        this.myReviewLayout = myReviewLayout;
        this.reviewDateText = reviewDateText;
        this.ratingView = ratingView;
        this.recyclerInc = recyclerInc;
        this.placeholderLayout = placeholderLayout;
        this.titleText = titleText;
        this.myRatingView = myRatingView;
        this.reviewText = reviewText;
        this.writeReviewBtn = writeReviewBtn;
        this.myRatingLabel = myRatingLabel;
        this.kind = kind;
    }

    @Override
    public View getRoot() {
        // A root that is not a View throws ClassCastException here rather than at construction.
        return (View) rootLayout;
    }
}
