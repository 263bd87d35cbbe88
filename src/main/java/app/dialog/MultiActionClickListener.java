/*
 * Click handler shared by two dialogs, where the payload's type depends on the action code. For
 * code 0 the payload is the itinerary-name binding, and its text is reported as a positive result
 * before the keyboard is hidden and the dialog dismissed. For any other code the payload is a URL
 * without a scheme, used by the share-options dialog.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.component.police.BaseEditText;

import app.dispatch6.DialogItineraryNameBinding;
import app.navigation2.AppUtils;
import app.support.ActionTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import app.util3.AnalyticsLogger;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {

    public final AlertDialogFragment target;
    public final Object payload;
    public final int action;

    public MultiActionClickListener(AlertDialogFragment target, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                ItineraryNameDialog d = (ItineraryNameDialog) target;
                // The name is read from the field at click time, so it includes the user's last
                // edit.
                BaseAlertDialogFragment.notifyPositiveClick(d, ((BaseEditText)(((DialogItineraryNameBinding)payload).editText)).getText().toString());
                TripUtils.hideKeyboard(d.getActivity());
                d.dismiss();
                return;
            case 1:
            default:

                String url = (String)payload;
                ShareOptionsDialog dlg = (ShareOptionsDialog) target;
                if (which == 0) {
                    AnalyticsLogger.logShare(dlg.getContext(), -1, "user_page");
                    FragmentActivity activity = dlg.getActivity();
                    if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                        TaskExecutor.runOnIoThread(new ActionTask(4, activity));
                    }
                } else if (which == 1) {
                    url = "https://" + url;
                    AppUtils.openUrlExternal(dlg.getActivity(), url);
                }

                // The dialog is dismissed whichever option was chosen.
                dlg.dismiss();
        }
    }
}
