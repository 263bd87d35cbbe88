/*
 * Popup that shows an upgrade title and message taken from its arguments. It also shows an Upgrade
 * button whose tap goes to a ClickActionListener built with this fragment and 12.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.support.TripHelper;
import app.ui.action.ClickActionListener;
import app.util3.AppUtils;

public class UpgradePopupFragment extends BaseAlertDialogFragment {
    /**
     * Returns at once when TripHelper.isHostFinished is true for the caller; otherwise it only
     * looks up the caller's context.
     */
    public static void dismissIfShowing(androidx.lifecycle.LifecycleOwner caller) {
        if (TripHelper.isHostFinished(caller)) {
            return;
        }
        TripHelper.getContextOf(caller);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_trip_activity_popup_preview, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's title text stays unless title_up holds a non-blank string. The message is
        // always set, to an empty string when KY_TEXT is absent.
        String title =  TripHelper.getStringOrDefault("title_up", "", getArguments());
        if (!AppUtils.isBlank(title)) {
            TextView tv = (TextView) view.findViewById(R.id.upgradeTitleTV);
            tv.setText(title);
        }

        TextView tv = (TextView) view.findViewById(R.id.upgradeTV);
        tv.setText(TripHelper.getStringOrDefault("KY_TEXT", "", getArguments()));

        View upgrade = view.findViewById(R.id.upgradeBtn);
        ((TextView) upgrade).setText(getString(R.string.Upgrade));
        // The button label is set in code from the Upgrade string before the listener is attached.
        upgrade.setOnClickListener(new ClickActionListener(UpgradePopupFragment.this, 12));
    }
}
