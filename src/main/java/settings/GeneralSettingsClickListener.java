/*
 * Click listener for GeneralSettingsFragment whose actionId selects one of five actions: a hidden
 * error-report tap counter, the alarms-permission dialog, the location toggle, the currency picker
 * and, for any other id, the language picker. The tap count lives in the fragment's
 * pendingRequestCode, and the report total is kept in UserPrefs under userErrorRequest_1.
 */
package settings;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.prefs.UserPrefs;

import app.support.ActionTask;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.language.picker.MorePanelLanguageDialog;

import app.poi2.Currency2;

import app.util.AppHelpers;

import app.util3.AnalyticsLogger2;

import app.util3.PrivatePrefs;

import com.globus.avalon.guides.R;

import com.velbevik.view.settings.app.GeneralSettingsFragment;

import currency.CurrencyDialogFragment;

import java.util.Locale;

public final class GeneralSettingsClickListener implements View.OnClickListener {
    public final GeneralSettingsFragment fragment;
    public final int actionId;

    public GeneralSettingsClickListener(final GeneralSettingsFragment fragment, final int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.actionId) {
            case 0: {
                // The ninth tap requests an error report; after four reports the counter is pushed far negative.
                final GeneralSettingsFragment fragmentRef = this.fragment;
                final int pendingRequestCode = fragmentRef.pendingRequestCode;
                if (pendingRequestCode < 8) {
                    fragmentRef.pendingRequestCode = pendingRequestCode + 1;
                    return;
                }
                fragmentRef.pendingRequestCode = 0;
                final int c0 = UserPrefs.getInstance(fragmentRef.getContext()).getInt(0, "userErrorRequest_1");
                if (c0 > 3) {
                    // From -500 it takes 508 counting taps to reach 8 again, and the next tap
                    // finds the stored total still above 3 and resets the counter to -500, so no
                    // further report is sent.
                    fragmentRef.pendingRequestCode = -500;
                    return;
                }
                AnalyticsLogger2.logNonFatal("User requesting report ");
                // The total is stored before the task is queued, so it grows even when the
                // activity is unavailable and nothing runs.
                UserPrefs.getInstance(fragmentRef.getContext()).putInt(c0 + 1, "userErrorRequest_1");
                final FragmentActivity activity = fragmentRef.getActivity();
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    // ActionTask 9 runs on the IO thread, and only while TripHelper reports the
                    // activity as usable.
                    TaskExecutor.runOnIoThread(new ActionTask(9, activity));
                }
                return;
            }
            case 1: {
                AppHelpers.showAlarmsPermissionDialog(this.fragment);
                return;
            }
            case 2: {
                final GeneralSettingsFragment fragmentRef1 = this.fragment;
                // The switch's current checked state picks the path: when on, it clears UTA and
                // asks for background location under code 4440000; when off, it shows the
                // location-off dialog under 4400000.
                if (fragmentRef1.binding.switchButton.isChecked()) {
                    PrivatePrefs.getDownloadPrefs(fragmentRef1.binding.switchButton.getContext()).remove("UTA");
                    AppHelpers.showBackgroundLocationDialog(4440000, false, fragmentRef1);
                    return;
                }
                AppHelpers.showLocationOffDialog(4400000, fragmentRef1);
                return;
            }
            case 3: {
                final GeneralSettingsFragment fragmentRef2 = this.fragment;
                final Currency2 currency2 = fragmentRef2.currency;
                // -1 is passed when no currency is set.
                CurrencyDialogFragment.newInstance((currency2 != null) ? currency2.rowId : -1, fragmentRef2.getChildFragmentManager());
                return;
            }
            default: {
                final GeneralSettingsFragment fragmentRef3 = this.fragment;
                final Locale locale = fragmentRef3.locale;
                // A null locale becomes an empty language key. The dialog gets the translucent
                // alert style, the key in its arguments and the class's toString as its fragment
                // tag.
                final String s = (locale != null) ? locale.getLanguage() : "";
                final FragmentManager childFragmentManager = fragmentRef3.getChildFragmentManager();
                final MorePanelLanguageDialog instance = new MorePanelLanguageDialog();
                instance.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                final Bundle arguments = new Bundle();
                arguments.putString("langKey", s);
                instance.setArguments(arguments);
                instance.show(childFragmentManager, MorePanelLanguageDialog.class.toString());
                return;
            }
        }
    }
}
