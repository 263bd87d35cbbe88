/*
 * Holds the register dialog's views in public final fields, so callers reach each one directly
 * without looking it up again. The constructor takes them all in one call and stores each argument
 * as given, without checks, so a null argument stays null in its field. Three fields are bindings
 * of included layouts rather than single views.
 */
package app.binding;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;

import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import app.dispatch6.DialogItineraryNameBinding;
import app.fields.PasswordIncBinding;
import app.inputs.ConfirmPasswordIncBinding;

/** Binding of register_dialog (sign-in and sign-up dialog). */
public final class RegisterDialogBinding {
    public final LinearLayout root;
    /**
     * This is a binding of an included layout, not a view, so its own views are reached through
     * that binding's fields.
     */
    public final DialogItineraryNameBinding backInc;
    public final ConfirmPasswordIncBinding confirmPasswordInc;
    public final EditTextFrameLayout emailET;
    public final EditTextFrameLayout firstNameET;
    /**
     * Setting a ConstraintLayout Group's visibility sets the visibility of every view it
     * references, so one call shows or hides all of them together.
     */
    public final Group firstNameGroup;
    public final TextViewStyleBase forgotPwdBtn;
    public final PasswordIncBinding passwordInc;
    public final TextViewStyleBase registerBtn;
    public final WaitingButton registerWaitingButton;
    public final TextViewStyleBase titleDescriptionTV;
    public final LinearLayout topBarLayout;

    /**
     * Arguments are matched by position, and several share a type (emailET and firstNameET, or
     * forgotPwdBtn, registerBtn and titleDescriptionTV). Swapping two of the same type still
     * compiles but binds the wrong view to the field.
     */
    public RegisterDialogBinding(LinearLayout root, DialogItineraryNameBinding backInc,
            ConfirmPasswordIncBinding confirmPasswordInc, EditTextFrameLayout emailET, EditTextFrameLayout firstNameET,
            Group firstNameGroup, TextViewStyleBase forgotPwdBtn, PasswordIncBinding passwordInc,
            TextViewStyleBase registerBtn, WaitingButton registerWaitingButton, TextViewStyleBase titleDescriptionTV,
            LinearLayout topBarLayout) {
        this.root = root;
        this.backInc = backInc;
        this.confirmPasswordInc = confirmPasswordInc;
        this.emailET = emailET;
        this.firstNameET = firstNameET;
        this.firstNameGroup = firstNameGroup;
        this.forgotPwdBtn = forgotPwdBtn;
        this.passwordInc = passwordInc;
        this.registerBtn = registerBtn;
        this.registerWaitingButton = registerWaitingButton;
        this.titleDescriptionTV = titleDescriptionTV;
        this.topBarLayout = topBarLayout;
    }
}
