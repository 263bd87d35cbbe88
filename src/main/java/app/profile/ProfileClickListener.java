/*
 * Handles two kinds of clicks on the profile screen, picked by the mode given at construction.
 * Mode 0 opens the login selection dialog with list id 54 through the fragment's child manager.
 * Any other mode offers a logout confirmation, but only when a session exists. UserProfileFragment
 * reacts to the results through onSelected and onNegativeBtnClick, which match these same ids.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialog.AlertDialogFragment;
import app.login2.LoginSelectionDialog;
import app.util3.UserSessionManager;

import com.globus.avalon.guides.R;

public final class ProfileClickListener implements View.OnClickListener {
    public final int mode;
    public final UserProfileFragment fragment;

    public ProfileClickListener(UserProfileFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Fragment fragment = this.fragment;
                fragment.getClass();
                // The login dialog opens only when this check, given the offline message resource
                // and the fragment, returns true; otherwise the click does nothing.
                if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment)) {
                    LoginSelectionDialog.showDialog(54, 54, fragment.getChildFragmentManager());
                    return;
                }
                return;
            default:
                fragment = this.fragment;
                // Without a session the click is ignored; the id Log_out_from_account passed to
                // the alert is the one UserProfileFragment.onNegativeBtnClick compares against.
                if (UserSessionManager.isLoggedIn(fragment.getContext())) {
                    String str = fragment.getString(R.string.Logout);
                    String string = fragment.getString(R.string.Cancel);
                    AlertDialogFragment.showAlert(R.string.Log_out_from_account, fragment.getChildFragmentManager(), str, string, fragment.getString(R.string.Log_out_from_account));
                    return;
                }
                return;
        }
    }
}
