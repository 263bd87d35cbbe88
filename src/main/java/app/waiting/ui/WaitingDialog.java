/*
 * Shows, replaces and removes a waiting dialog that is found in the host's fragment manager by one
 * fixed tag. showDialog first removes any existing dialog and then shows a new one with its type
 * stored in its arguments, while removeExistingDialog and dismissExistingDialog remove it by that
 * tag. The type read back in onCreate picks the layout in onCreateView and decides whether
 * onDismiss reports to a DialogCallback. showDialogForType and both removal helpers catch and drop
 * exceptions, but showDialog does not.
 */
package app.waiting.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.dialog.BaseDialogFragment;
import app.dialog.DialogCallback;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

/**
 * Modal progress dialog without user interaction. Using next methods of showing/hiding:
 *
 * @see #removeExistingDialog(LifecycleOwner)
 * @see #showDefaultDialog(LifecycleOwner)
 * @see #dismissExistingDialog(LifecycleOwner)
 */
public class WaitingDialog extends BaseDialogFragment {

    /**
     * Set in onCreate from the "param1" argument. onCreateView picks the layout from it and
     * onDismiss checks it, so it holds the real type only after onCreate has run.
     */
    public int dialogType;

    public WaitingDialog() {
        super();
    }

    /**
     * Helper method to show dialog basing on it's type ID
     */
    public static void showDialogForType(int type, LifecycleOwner context) {
        // Three type codes show a dialog of that type, 346 removes the current one, and any other
        // code does nothing; every exception, including one from an unusable host, is dropped
        // here.
        try {
            FragmentActivity activity = TripHelper.asFragmentActivity(context);
            if (TripHelper.isFragmentActivityUnavailable(activity)) {
                return;
            }
            if (type == 56300) {
                showDialog(56300, activity);
                return;
            }
            if (type == 346) {
                removeExistingDialog(activity);
                return;
            }
            if (type == 56500) {
                showDialog(56500, activity);
                return;
            }
            if (type == 59600) {
                showDialog(59600, activity);
                return;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Helper method to remove dialog on current screen if any
     *
     * @param c host of dialog
     */
    public static void removeExistingDialog(LifecycleOwner c) {
        try {
            // A finished host gets no transaction at all.
            if (TripHelper.isHostFinished(c)) {
                return;
            }
            FragmentManager fm = TripHelper.getFragmentManagerOf(c);
            // Without a fragment manager from TripHelper, removal falls back to the activity's
            // support fragment manager through dismissExistingDialog.
            if (fm == null) {
                dismissExistingDialog(c);
                return;
            }
            // This is the same tag showDialog shows the dialog under.
            Fragment dialog = fm.findFragmentByTag(WaitingDialog.class.toString());
            // A dialog whose show is still pending (a result posted to the front of the queue can
            // come first) is found once the pending transactions have run.
            if (dialog == null && fm.executePendingTransactions()) {
                dialog = fm.findFragmentByTag(WaitingDialog.class.toString());
            }
            if (dialog == null) {
                dismissExistingDialog(c);
                return;
            }
            // commit is asynchronous, so the dialog is gone only once the transaction runs; a show
            // issued right afterwards on the same manager is queued behind this removal.
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(dialog);
            transaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Helper method to show a dialog
     *
     * @param type dialog type
     * @param c    host of dialog
     */
    public static void showDialog(int type, LifecycleOwner c) {
        // Removing first keeps at most one waiting dialog under the shared tag, as long as every
        // show goes through this method.
        removeExistingDialog(c);
        WaitingDialog newDlg = new WaitingDialog();
        // Style 0 is DialogFragment.STYLE_NORMAL, combined here with a translucent theme.
        newDlg.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle args = new Bundle();
        // Arguments survive recreation of the fragment, so the type is read back from them in
        // onCreate.
        args.putInt("param1", type);
        newDlg.setArguments(args);
        // This call sits outside any try, so an exception thrown by show reaches the caller.
        newDlg.show(TripHelper.getFragmentManagerOf(c), WaitingDialog.class.toString());
    }

    /**
     * Helper method to show default dialog
     *
     * @param c host of dialog
     */
    public static void showDefaultDialog(LifecycleOwner c) {
        // Type 56500 uses the plain popup_waiting layout.
        showDialog(56500, c);
    }

    public static void dismissExistingDialog(LifecycleOwner c) {
        try {
            FragmentActivity activity = TripHelper.asFragmentActivity(c);
            if (TripHelper.isFragmentActivityUnavailable(activity)) {
                return;
            }
            // Unlike removeExistingDialog, this takes the support fragment manager straight from
            // the activity.
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment dialog = fm.findFragmentByTag(WaitingDialog.class.toString());
            if (dialog != null) {
                transaction.remove(dialog);
            }
            // The transaction is committed even when no dialog was found, in which case it is
            // empty.
            transaction.commit();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key matches the one showDialog writes.
        dialogType = TripHelper.getIntOrDefault(getArguments(), "param1");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Types 56500 and 59800 get popup_waiting, 59600 gets popup_waiting_location, and every
        // other type, such as 56300, gets popup_waiting_with_text.
        return inflater.inflate(
                dialogType != 56500 && dialogType != 59800 ?
                        dialogType == 59600 ? R.layout.popup_waiting_location : R.layout.popup_waiting_with_text :
                        R.layout.popup_waiting, container);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only type 59800 with arguments present reports the dismissal. A parent fragment that
        // implements DialogCallback takes precedence over the activity, and if neither implements
        // it, nobody is told.
        if (dialogType == 59800 && getArguments() != null) {
            if (getParentFragment() instanceof DialogCallback) {
                ((DialogCallback) getParentFragment()).onDialogDismiss(dialogType);
            } else if (getActivity() instanceof DialogCallback) {
                ((DialogCallback) getActivity()).onDialogDismiss(dialogType);
            }
        }
    }
}
