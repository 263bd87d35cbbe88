/*
 * Records the user's answer to the rate-the-app prompt in UserPrefs, logs it as a user action and
 * as an analytics event, and dismisses the dialog. The index set by RateAppFragment picks the
 * branch: 0 rates now, 1 defers, and any other value stops future prompts. Each branch writes the
 * ALREADY_VOTED, REMIND_ME_LATER, DONT_ASK_AGAIN or COUNTER preferences.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.support.ActionTask;
import app.support.TripHelper;
import app.prefs.UserPrefs;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsLogger2;
import app.util3.AnalyticsParams;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

// Click handler for rating dialog buttons
public final class RateButtonListener implements View.OnClickListener {
    public final int index;
    public final RateAppFragment dialog;

    public RateButtonListener(RateAppFragment dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Context context;
        RateAppFragment rateDialog;
        UserPrefs prefs;
        AnalyticsParams params;

        switch (this.index) {
            case 0: // Yes, rate now
                rateDialog = this.dialog;
                context = rateDialog.getContext();

                AnalyticsLogger2.logUserAction(context, "rate the app now");
                prefs = UserPrefs.getInstance(context);

                prefs.putBoolean("ALREADY_VOTED", true);
                prefs.putBoolean("REMIND_ME_LATER", false);
                // putInt takes the value first and the key second. COUNTER is reset to 0 here and
                // in the remind-later branch.
                prefs.putInt(0, "COUNTER");

                // ALREADY_VOTED, REMIND_ME_LATER and the COUNTER reset are written before this
                // check, so they stick even when it returns false. Only when it returns true are
                // DONT_ASK_AGAIN, the "yes" event and the Play Store launch carried out. The
                // dialog is dismissed either way.
                if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, rateDialog)) {
                    prefs.putBoolean("DONT_ASK_AGAIN", true);

                    params = new AnalyticsParams();
                    params.putParam("action", "app_rating");
                    params.putParam("value", "yes");
                    AnalyticsLogger.logOther(context, params.bundle);

                    AppUtils.openPlayStore(rateDialog.getActivity().getPackageName(), rateDialog.getActivity());
                }
                rateDialog.dismiss();
                break;

            case 1: // Remind me later
                rateDialog = this.dialog;
                context = rateDialog.getContext();

                AnalyticsLogger2.logUserAction(context, "rate the app later");

                params = new AnalyticsParams();
                params.putParam("action", "app_rating");
                params.putParam("value", "later");
                AnalyticsLogger.logOther(context, params.bundle);

                prefs = UserPrefs.getInstance(context);
                // This sets REMIND_ME_LATER without touching ALREADY_VOTED or DONT_ASK_AGAIN, and
                // here the analytics event is logged before the preferences change.
                prefs.putBoolean("REMIND_ME_LATER", true);
                prefs.putInt(0, "COUNTER");
                rateDialog.dismiss();
                break;

            default: // Don't ask again
                rateDialog = this.dialog;
                context = rateDialog.getContext();

                AnalyticsLogger2.logUserAction(context, "rate the app never");
                prefs = UserPrefs.getInstance(context);

                params = new AnalyticsParams();
                params.putParam("action", "app_rating");
                params.putParam("value", "no");
                AnalyticsLogger.logOther(context, params.bundle);

                prefs.putBoolean("DONT_ASK_AGAIN", true);

                FragmentActivity act = rateDialog.getActivity();
                // The ActionTask runs on an IO thread only when the activity is available;
                // DONT_ASK_AGAIN is already saved either way.
                if (!TripHelper.isFragmentActivityUnavailable(act)) {
                    TaskExecutor.runOnIoThread(new ActionTask(10, act));
                }
                rateDialog.dismiss();
                break;
        }
    }
}
