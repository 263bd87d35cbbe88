/*
 * Keeps the root and two views of one inflated include together; the constructor only stores the
 * references it is given.
 */
package app.inputs;

import android.view.View;

import androidx.constraintlayout.widget.Group;

import com.velbevik.view.component.PasswordEditText;

/** Binding of the confirm-password include of the register dialog. */
public final class ConfirmPasswordIncBinding {
    public final View root;
    public final PasswordEditText confirmPasswordET;
    /**
     * A ConstraintLayout Group: setting its visibility applies to every view it references.
     */
    public final Group confirmPasswordGroup;

    public ConfirmPasswordIncBinding(View root, PasswordEditText confirmPasswordET, Group confirmPasswordGroup) {
        this.root = root;
        this.confirmPasswordET = confirmPasswordET;
        this.confirmPasswordGroup = confirmPasswordGroup;
    }
}
