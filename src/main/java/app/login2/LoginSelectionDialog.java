/*
 * Dialog fragment that shows the login selection layout and reports the user's choice upward.
 * showDialog builds the dialog, sets its style, stores both ints as arguments under fixed keys and
 * shows it in the given manager. onSelected passes the selection to the parent fragment if that
 * implements LoginSelectionListener, otherwise to the activity, and then always dismisses the
 * dialog.
 */
package app.login2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;

import app.support.TripHelper;

public class LoginSelectionDialog extends BaseAlertDialogFragment
        implements LoginSelectionListener {

    public LoginSelectionDialog() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the parent, because the fragment framework adds the
        // returned view itself.
        return inflater.inflate(R.layout.login_selection_dialog, parent, false);
    }

    public static void showDialog(int forwardKey, int forwardMode, FragmentManager m) {
        var dialog = new LoginSelectionDialog();
        // The style must be set before show, since the dialog's theme is taken from it when the
        // dialog is created.
        dialog.setStyle(STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);
        var args = new Bundle();
        // Code that reads these arguments must use the same keys, MODE_KEY and facebook-session.
        args.putInt("MODE_KEY", forwardMode);
        args.putInt("facebook-session", forwardKey);
        dialog.setArguments(args);
        // The tag is the class's toString, for example "class app.login2.LoginSelectionDialog".
        dialog.show(m, LoginSelectionDialog.class.toString());
    }

    @Override
    public final void onSelected(int forwardKey, int forwardMode) {
        // The parent fragment takes priority over the activity; if neither implements the
        // listener, the selection is dropped but the dialog is still dismissed.
        if (this.getParentFragment() instanceof LoginSelectionListener) {
            ((LoginSelectionListener) this.getParentFragment()).onSelected(forwardKey, forwardMode);
        } else if (this.getActivity() instanceof LoginSelectionListener) {
            ((LoginSelectionListener) this.getActivity()).onSelected(forwardKey, forwardMode);
        }
        dismiss();
    }
}
