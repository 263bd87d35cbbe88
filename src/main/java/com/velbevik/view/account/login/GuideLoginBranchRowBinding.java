package com.velbevik.view.account.login;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velbevik.view.component.police.WaitingButton;

/** Binding of guide_login_branch_row (the Branch-link login form). */
public final class GuideLoginBranchRowBinding {
    public final ConstraintLayout root;
    /** The form's content, hidden once the Branch data has been handled. */
    public final ConstraintLayout content;
    public final WaitingButton waitingButton;
    /** The form's submit button (the waiting button), as the login tasks name it. */
    public final WaitingButton submitButton;

    public GuideLoginBranchRowBinding(ConstraintLayout root, ConstraintLayout content, WaitingButton waitingButton) {
        this.root = root;
        this.content = content;
        this.waitingButton = waitingButton;
        this.submitButton = waitingButton;
    }
}
