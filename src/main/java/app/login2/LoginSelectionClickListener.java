/*
 * Click handler for the login selection screen that either closes the fragment or opens the
 * register dialog. The code passed to the dialog depends on both this listener's mode and the
 * fragment's own mode. For mode 1, fragment mode 54 maps to 55, 53 to 52, and anything else to 49.
 * For any other listener mode, 54 maps to 54, 53 to 51 and 47 to 48.
 */
package app.login2;

import android.view.View;

import com.velbevik.view.fragment.login.LoginSelectionFragment;

public final class LoginSelectionClickListener implements View.OnClickListener {

    public final LoginSelectionFragment fragment;
    /**
     * 0 closes, 1 opens the register dialog with a fallback code, and any other value opens it
     * only for known fragment modes.
     */
    public final int mode;

    public LoginSelectionClickListener(LoginSelectionFragment loginSelectionFragment, int mode) {
        this.mode = mode;
        this.fragment = loginSelectionFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: fragment.closeFragment(); break;
            case 1: {
                if (fragment.mode == 54) {
                    RegisterDialogFragment.showRegisterDialog(55,
                            fragment.getChildFragmentManager());
                } else if (fragment.mode == 53) {
                    RegisterDialogFragment.showRegisterDialog(52,
                            fragment.getChildFragmentManager());
                } else {
                    // Fallback for every fragment mode other than 53 and 54, so mode 1 always
                    // opens a dialog.
                    RegisterDialogFragment.showRegisterDialog(49, fragment.getChildFragmentManager());
                }
            } break;
            // Unlike mode 1 this branch has no fallback, so fragment modes other than 54, 53 and
            // 47 do nothing on click.
            default:
                if (fragment.mode == 54) {
                    RegisterDialogFragment.showRegisterDialog(54,
                            fragment.getChildFragmentManager());
                } else if (fragment.mode == 53) {
                    RegisterDialogFragment.showRegisterDialog(51, fragment.getChildFragmentManager());
                } else if (fragment.mode == 47) {
                    RegisterDialogFragment.showRegisterDialog(48, fragment.getChildFragmentManager());
                }
                break;
        }
    }
}
