/*
 * Click listener for InvitationDialogFragment, selected by kind. Kind 0 runs the fragment's
 * back-press callback as if Back had been pressed. Any other kind toggles edit mode by passing the
 * negated isEditing flag, together with false, to setEditMode.
 */
package app.trip.ui;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final InvitationDialogFragment fragment;

    public FragmentClickListener(InvitationDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                this.fragment.backPressCallback.handleOnBackPressed();
                return;
            }
            default: {
                InvitationDialogFragment fragment = this.fragment;
                fragment.setEditMode(!fragment.isEditing, false);
                return;
            }
        }
    }
}
