/*
 * Holds the views of the guide registration form, each passed in once and kept final; getRoot
 * hands back the ConstraintLayout that holds the whole form.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the guide registration form (RegisterGuideDialog): the blurred background, the
 * profile fields, the privacy policy text, the subscription switch and the submit button.
 */
public final class RegisterDialogBinding implements ViewBinding {
    public final ConstraintLayout root;
    /**
     * Typed as plain View like the other form fields, so callers cast to the concrete widget they
     * need.
     */
    public final View blurredIV;
    public final View cityET;
    public final View countryTV;
    public final View emailET;
    public final View firstNameET;
    public final View formScrollView;
    public final View lastNameET;
    public final View passwordET;
    public final View privacyPolicy;
    public final View subscribeSB;
    public final View waitingSubmitBtn;
    public final int variant;

    /**
     * Eleven of the parameters share the type View and are matched by position only, so two
     * swapped arguments compile and fail only later, when a caller casts or uses the wrong view.
     */
    public RegisterDialogBinding(ConstraintLayout root, View blurredIV, View cityET, View countryTV, View emailET,
            View firstNameET, View formScrollView, View lastNameET, View passwordET, View privacyPolicy, View subscribeSB,
            View waitingSubmitBtn, int variant) {
        this.root = root;
        this.blurredIV = blurredIV;
        this.cityET = cityET;
        this.countryTV = countryTV;
        this.emailET = emailET;
        this.firstNameET = firstNameET;
        this.formScrollView = formScrollView;
        this.lastNameET = lastNameET;
        this.passwordET = passwordET;
        this.privacyPolicy = privacyPolicy;
        this.subscribeSB = subscribeSB;
        this.waitingSubmitBtn = waitingSubmitBtn;
        this.variant = variant;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
