/*
 * Routes clicks from the trip-order dialog's buttons, with actionId fixed at construction choosing
 * the effect. Action 0 hands off to the dialog's back-press callback. Action 1 opens the itinerary
 * map switch screen. Any other value shows a day-switch dialog through the dialog's fragment
 * manager.
 */
package app.itinerary.order;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.itinerary.map.ItineraryMapSwitchActivity;

import app.guide.itinerary.SwitchDayDialog;

import app.support.TripHelper;

import app.navigation2.AppUtils;

public final class OrderClickListener implements View.OnClickListener {

    public final VisitOrderSwitchDialog fragment;

    public final int actionId;

    public OrderClickListener(VisitOrderSwitchDialog dialog, int action) {
        actionId = action;
        fragment = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                fragment.backPressedCallback.handleOnBackPressed();
                return;
            case 1: {
                FragmentActivity activity = fragment.getActivity();

                // When the host activity is detached or finishing, no activity is started and the
                // click does nothing.
                if (!TripHelper.isActivityUnavailable(activity)) {
                    AppUtils.startActivityOfClass(activity, ItineraryMapSwitchActivity.class, true);
                }
                return;
            }
            default:
                FragmentManager fragmentManager = fragment.getFragmentManagerSafe();
                SwitchDayDialog switchDayDialog = new SwitchDayDialog();
                switchDayDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle arguments = new Bundle();
                arguments.putInt("facebook-session", 56000);
                // The day-switch dialog is shown with auto-dismiss enabled and tagged with its
                // class string, the same tagging scheme the order dialog uses for itself.
                arguments.putBoolean("KEY_BTN_AUTO_DISMISS", true);
                switchDayDialog.setArguments(arguments);
                switchDayDialog.show(fragmentManager, SwitchDayDialog.class.toString());
                return;
        }

    }
}
