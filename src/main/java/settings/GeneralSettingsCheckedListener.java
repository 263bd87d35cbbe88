/*
 * Switch listener shared by four screens: actionId picks how the untyped target is cast and which
 * preference the new checked state is written to, and then each branch refreshes its own screen.
 * Ids 0, 1 and 2 expect GeneralSettingsFragment, SubjectFilterFragment and WeatherFragment, any
 * other id expects WeatherView, and a mismatched target throws ClassCastException.
 */
package settings;

import android.content.Context;
import android.widget.CompoundButton;

import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.fragment.weather.WeatherView;
import com.velbevik.view.settings.app.GeneralSettingsFragment;
import com.velbevik.workers.location.ManagerLocationWorker;

import app.map.subject.SubjectFilterFragment;

import app.prefs.UserPrefs;

import app.util.AppHelpers;

import app.util3.PrivatePrefs;

import app.widget.CheckedChangeListener;

import weather.WeatherFragment;

public final class GeneralSettingsCheckedListener implements CheckedChangeListener {
    public final Object target;
    public final int actionId;

    public GeneralSettingsCheckedListener(Object target, final int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        Object target = this.target;
        switch (this.actionId) {
            case 0: {
                final GeneralSettingsFragment fragmentRef = (GeneralSettingsFragment)target;
                final Context context = ((SwitchButton) fragmentRef.binding.placeTextField).getContext();
                // The value stored under UTA is 3 when the switch is on and 2 when it is off.
                // kttssl1 is cleared before the enabled flag is saved and the location worker is
                // rescheduled with the same state.
                PrivatePrefs.getDownloadPrefs(context).putInt(b ? 3 : 2, "UTA");
                PrivatePrefs.getDownloadPrefs(context).remove("kttssl1");
                PrivatePrefs.setTkEnabled(context, b);
                ManagerLocationWorker.schedule(b, context);
                // Turning the switch on ends with the background-location dialog under code
                // 4520000 and skips refreshSwitches; turning it off refreshes the switches
                // instead.
                if (b) {
                    AppHelpers.showBackgroundLocationDialog(4520000, false, fragmentRef);
                    return;
                }

                fragmentRef.refreshSwitches();
                return;
            }
            case 1: {
                final SubjectFilterFragment fragmentRef2 = (SubjectFilterFragment)target;
                // The favorite switch is disabled here and is not re-enabled in this method.
                fragmentRef2.favoriteSwitch.setEnabled(false);
                UserPrefs.getInstance(fragmentRef2.getContext()).putBoolean("SHOW_FAVORITE", b);
                fragmentRef2.reloadData();
                // Removing the pending refreshTask before reposting leaves at most one queued run,
                // 200 ms after the latest toggle, and only when both handler and task exist.
                if (fragmentRef2.handler != null && fragmentRef2.refreshTask != null) {
                    fragmentRef2.handler.removeCallbacks(fragmentRef2.refreshTask);
                    fragmentRef2.handler.postDelayed(fragmentRef2.refreshTask, 200L);
                }
                return;
            }
            case 2: {
                final WeatherFragment fragmentRef3 = (WeatherFragment)target;
                fragmentRef3.preferences.putBoolean("IS_CELSIUS_TEMPERATURE_UNIT", b);
                fragmentRef3.requestWeather();
                return;
            }
            default: {
                final WeatherView weatherViewRef = (WeatherView)((Object)target);
                final int r = WeatherView.UNSET_VALUE;
                // This writes the same IS_CELSIUS_TEMPERATURE_UNIT key as case 2, but through
                // UserPrefs for the view's context rather than through a fragment's preferences
                // field.
                UserPrefs.getInstance(weatherViewRef.getContext()).putBoolean("IS_CELSIUS_TEMPERATURE_UNIT", b);
                weatherViewRef.refresh(weatherViewRef.useCache);
                return;
            }
        }
    }
}
