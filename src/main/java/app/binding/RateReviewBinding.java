/*
 * Keeps the views of the rating dialog, filled once by the constructor and never changed, and
 * hands back the LinearLayout root through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.rating.RatingBarBinding;

import com.velbevik.view.component.police.BaseEditText;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;
import com.velbevik.view.component.police.WaitingButton;

/**
 * Binding of the rate-a-POI dialog: the POI name, the star rating include, the review text, the
 * top bar and its validate buttons.
 */
public final class RateReviewBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextViewStyleBaseUpper titleView;
    /**
     * The star row is its own RatingBarBinding rather than a view, so its stars are reached
     * through that nested binding.
     */
    public final RatingBarBinding ratingBinding;
    public final BaseEditText textEdit;
    public final LinearLayout topBarLayout;
    /**
     * Two validate controls are kept: a plain styled text and a WaitingButton, whose waiting state
     * is distinct from a simple tap.
     */
    public final TextViewStyleBase validateBtn;
    public final WaitingButton waitingValidationBtn;

    /**
     * Fields are assigned in the order given, with no null check, so every view must exist in the
     * layout.
     */
    public RateReviewBinding(LinearLayout root, TextViewStyleBaseUpper titleView, RatingBarBinding ratingBinding,
            BaseEditText textEdit, LinearLayout topBarLayout, TextViewStyleBase validateBtn,
            WaitingButton waitingValidationBtn) {
        this.root = root;
        this.titleView = titleView;
        this.ratingBinding = ratingBinding;
        this.textEdit = textEdit;
        this.topBarLayout = topBarLayout;
        this.validateBtn = validateBtn;
        this.waitingValidationBtn = waitingValidationBtn;
    }

    /**
     * The ViewBinding contract wants the top view, here the root LinearLayout.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
