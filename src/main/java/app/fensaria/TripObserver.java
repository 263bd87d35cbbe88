/*
 * Routes observed values into FensaRiaActivity. eventType 0 and the default pass WorkInfo to two
 * different activity handlers. Type 1 starts an action task for fixed-type map requests. Type 2
 * applies a schedule row to the sticky document button and the list. Type 3 reacts to event
 * messages. Types 1, 2 and 3 first check that the activity is not finishing and drop the value
 * otherwise.
 */
package app.fensaria;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.support.TripHelper;
import app.itinerary2.ScheduleRow;
import app.itinerary2.ScheduleViewModel;
import app.guide.TripOptions;
import app.trip.TripItem;
import androidx.work.WorkInfo;
import app.trip.util.TripUtils;
import app.task.TaskExecutor;
import app.eltador.LocationToggleViews;
import app.eltador.StickyDocumentClickListener;
import app.eltador.FensaRiaController;
import app.viewmodel2.MapRequest;
import util.AppUtils;
import accessibility.AccessibilityActionArgs;
import com.bumptech.glide.f_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;
import app.event.EventMessage;
import app.common.TripCallback;

/**
 * A single observer class shared by several streams of FensaRiaActivity. eventType decides how
 * each value is cast, so it must match the stream being observed.
 */
public final class TripObserver implements Observer {
    public final int eventType;
    public final FensaRiaActivity activity;

    public TripObserver(int eventType, FensaRiaActivity activity) {
        this.eventType = eventType;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        int type = this.eventType;
        FensaRiaActivity activity = this.activity;
        switch (type) {
            case 0:
                // The work status goes straight to handleWorkInfo, null included.
                WorkInfo result = (WorkInfo) value;
                activity.handleWorkInfo(result);
                return;
            case 1:
                MapRequest mapRequest = (MapRequest) value;
                int zeroCode = FensaRiaActivity.ZERO_CODE;
                // Only a non-null request of the fixed type starts work, and only while the
                // activity is still usable. Its text goes to ActivityActionTask with code 0.
                if (!activity.isFinishing() && mapRequest != null) {
                    if (mapRequest.isFixedType()) {
                        String text = mapRequest.text;
                        if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                            TaskExecutor.runOnIoThread(new ActivityActionTask(text, activity, 0));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ScheduleRow scheduleRow = (ScheduleRow) value;
                int zeroCode2 = FensaRiaActivity.ZERO_CODE;
                if (!activity.isFinishing()) {
                    // A null row means loading failed: an error snackbar is shown and the list is
                    // left as it was.
                    if (scheduleRow == null) {
                        activity.showSnackbar(R.string.An_error_has_occured__please_try_later);
                        return;
                    }
                    TripOptions trip = scheduleRow.options;
                    // A row with no options, or with non-public options, calls f_2.J. When there
                    // is also no network, the loader is hidden and a message shown. Processing
                    // then continues with the row.
                    if (trip == null || !trip.isPublic) {
                        f_2.J(activity.getApplicationContext());
                        if (!TripUtils.isNetworkAvailable(activity.getApplicationContext())) {
                            activity.hideLoading();
                            AccessibilityActionArgs.showMessage(R.string.No_network_is_detected, activity, 0);
                        }
                    }
                    FensaRiaController presenter = activity.presenter;
                    if (presenter != null) {
                        TripItem currentPlanItem = scheduleRow.item;
                        StickyDocumentClickListener stickyDocument = presenter.stickyDocument;
                        View view = stickyDocument.view;
                        // The sticky document button is visible exactly when the row has a current
                        // item, and its label is set again whenever it ends up visible.
                        if (view != null) {
                            if (currentPlanItem != null) {
                                view.setVisibility(View.VISIBLE);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                            View view2 = stickyDocument.view;
                            if (view2 != null && view2.getVisibility() == View.VISIBLE) {
                                stickyDocument.nameLabel.setText(R.string.button_text_trip_information);
                            }
                        }
                    }
                    // The row's items are submitted together with a TripCallback built from this
                    // row and code 4.
                    activity.adapter.submitList(scheduleRow.items, new TripCallback(activity, scheduleRow, false, 4));
                    return;
                }
                return;
            case 3:
                EventMessage message = (EventMessage) value;
                int zeroCode3 = FensaRiaActivity.ZERO_CODE;
                if (!activity.isFinishing()) {
                    // Messages are matched in the order below, and the first match returns. Event
                    // 855 resets the trip state and reloads.
                    if (EventMessage.isEvent(message, 855)) {
                        ScheduleViewModel viewModel = (ScheduleViewModel) activity.viewModel.getLiveData(false);
                        // The four trip fields are cleared before refreshData(true) and
                        // requestData(20) run below.
                        viewModel.tripCache = null;
                        viewModel.trip = null;
                        viewModel.cachedTrip = null;
                        viewModel.baseTrip = null;
                        FensaRiaController presenter = activity.presenter;
                        if (presenter != null) {
                            activity.getBaseContext();

                            LocationToggleViews loc = presenter.locationRows;
                            // Button and title texts are set again from resources, and the ad
                            // service is refreshed, only when a presenter exists.
                            loc.shipRememberButton.setText(R.string.Remember_Ship_Location);
                            loc.travelRememberButton.setText(R.string.Remember_location);
                            loc.shipDirectionButton.setText(R.string.Directions_to_ship);
                            loc.travelDirectionButton.setText(R.string.Directions_to_saved_location);

                            TextView myTripsLabel = (TextView) presenter.guideHelper.titleView;
                            myTripsLabel.setText(R.string.My_Trips);

                            View stickyView = presenter.stickyDocument.view;
                            if (stickyView != null && stickyView.getVisibility() == View.VISIBLE) {
                                presenter.stickyDocument.nameLabel.setText(R.string.button_text_trip_information);
                            }

                            presenter.adService.refresh();
                        }
                        activity.refreshData(true);
                        activity.requestData(20);
                        return;
                    }

                    // Each snackbar event below shows one fixed message. 813 and 820 share the
                    // created text, and 814 to 816 share Done.
                    if (EventMessage.isEvent(message, 82)) {
                        activity.showSnackbar(R.string.The_accommodation_has_been_created);
                        return;
                    }
                    // Events 83 and 84 are consumed with no feedback.
                    if (EventMessage.isEvent(message, 83, 84)) {
                        return;
                    }
                    if (EventMessage.isEvent(message, 88)) {
                        activity.showSnackbar(R.string.The_flight_has_been_created);
                        return;
                    }
                    if (EventMessage.isEvent(message, 811)) {
                        activity.showSnackbar(R.string.The_flight_has_been_updated);
                        return;
                    }
                    if (EventMessage.isEvent(message, 89)) {
                        activity.showSnackbar(R.string.The_flight_has_been_deleted);
                        return;
                    }
                    if (EventMessage.isEvent(message, 813)) {
                        activity.showSnackbar(R.string.The_activity_has_been_created);
                        return;
                    }
                    if (EventMessage.isEvent(message, 814, 815, 816)) {
                        activity.showSnackbar(R.string.Done);
                        return;
                    }
                    if (EventMessage.isEvent(message, 820)) {
                        activity.showSnackbar(R.string.The_activity_has_been_created);
                        return;
                    }
                    if (EventMessage.isEvent(message, 819)) {
                        activity.showSnackbar(R.string.The_activity_has_been_updated);
                        return;
                    }
                    if (EventMessage.isEvent(message, 821)) {
                        activity.showSnackbar(R.string.The_activity_has_been_deleted);
                        return;
                    }
                    if (EventMessage.isEvent(message, 825)) {
                        Object payload = message.payload;
                        // Event 825 forces a download only when toIntOrMinusOne gives a value
                        // below 1, such as 0. A payload of 1 or more does nothing, while event 824
                        // always forces the download.
                        if (AppUtils.toIntOrMinusOne(payload) < 1) {
                            TripActivity.startForceDownload(false, activity);
                            return;
                        }
                        return;
                    }
                    if (EventMessage.isEvent(message, 824)) {
                        TripActivity.startForceDownload(false, activity);
                        return;
                    }
                    // Any event not matched above is ignored.
                    return;
                }
                return;
            default:
                // Any eventType other than 0 to 3 casts the value to WorkInfo for
                // onCancelWorkChanged, so that stream must emit WorkInfo.
                WorkInfo result2 = (WorkInfo) value;
                activity.onCancelWorkChanged(result2);
                return;
        }
    }
}
