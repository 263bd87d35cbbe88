/*
 * newInstance packs the center coordinates and reminder time into arguments; onCreate reads the
 * coordinates back, and onCreateView binds the required views or throws. onViewCreated attaches
 * the GPS fragment, wires the buttons through ButtonClickListener, sets the initial date and time,
 * and starts MapSwitchTask kind 1 to choose the map fragment. selectedDateTime is shared state:
 * the date and time pickers both edit it, and each edit refreshes the labels and turns the
 * reminder switch on. Dialog-button, location and permission results are routed to helper objects
 * created here, and onDestroy releases them and clears binding.
 */
package locate;

import androidx.fragment.app.FragmentTransaction;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ar.ArEventBinding;
import app.cruise.map.PresenterHost;
import time.DateTimeUtils;
import app.dialog.LocationDialog;
import app.dispatch2.MultiTypeHandler;
import app.location5.LocationPermissionFlow;
import app.location5.LocationPermissionListener;
import app.map7.MapCallback;
import app.parcel.TaggedHolder;
import app.playback.ToggleState;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.ui.action2.MapFragment;
import app.util.DateSelectionSink;
import app.util.DatePickListener;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import androidx.viewbinding.ViewBindings;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.map.gps.WaitingGPSFragmentOnly;

import result.ActivityResultLauncherHolder;

import geo.GeoCoordinate;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Dialog locating the traveler on a map, with a reminder date and time and a validation button.
 */
public class TravelerLocateDialog extends LocationDialog implements DatePickListener, DateSelectionSink,
    MapCallback {

    /**
     * Assigned in onCreateView and set to null in onDestroy, so it is only usable while the view
     * exists.
     */
    public ArEventBinding binding;

    /**
     * Result launcher registered in onViewCreated and used for the exact-alarm permission request
     * on a positive 4450000 click.
     */
    public ActivityResultLauncherHolder pendingTask;

    /**
     * Stays null until startLocationRequest creates it, and is reset to null in onDestroy.
     */
    public LocationPermissionFlow reminderHelper;

    /**
     * Created in onViewCreated with DialogInsetsListener kind 1 as its result callback.
     */
    public ToggleState validationHelper;

    /**
     * Null until onViewCreated sets it from the saved reminder time or to one hour from now.
     */
    public OffsetDateTime selectedDateTime;

    /**
     * Read from the arguments in onCreate; -500.0 stands for a missing value and lies outside any
     * real latitude or longitude range.
     */
    public double latitude,longitude;

    /**
     * reminderDate counts as set only when positive; 0 or less makes onViewCreated start with the
     * switch off. The fragment tag is the class's toString text.
     */
    public static void newInstance(double latitude, double longitude,
                                   long reminderDate, FragmentManager fragmentManager) {
        TravelerLocateDialog form = new TravelerLocateDialog();
        form.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle args = new Bundle();
        args.putDouble("center_latitude_key", latitude);
        args.putDouble("center_longitude_key", longitude);
        args.putLong("key.SAVE_TIME_T_TIME", reminderDate);
        form.setArguments(args);
        form.show(fragmentManager, TravelerLocateDialog.class.toString());
    }

    /**
     * The first pick takes dateTime as it is; later picks keep the current hour and minute and
     * take only the new date, so a selection at 14:30 plus a picked day at midnight gives that day
     * at 14:30.
     */
    @Override
    public final void setDate(OffsetDateTime dateTime) {
        if (selectedDateTime == null) {
            selectedDateTime = dateTime;
        } else {
            selectedDateTime = dateTime.withHour(selectedDateTime.getHour())
                .withMinute(selectedDateTime.getMinute());
        }
        updateDateTimeLabels(selectedDateTime);

        ((SwitchButton) binding.autoMetadata).setChecked(true);
    }

    /**
     * Despite the name this receives a time: only hour and minute change, while the date, seconds
     * and nanoseconds of the selection stay as they were.
     */
    @Override public final void onDateSelected(int requestCode, int hour, int minute) {

        if (selectedDateTime == null) {
            selectedDateTime = OffsetDateTime.now();
        }

        selectedDateTime = selectedDateTime.withHour(hour).withMinute(minute);

        updateDateTimeLabels(selectedDateTime);

        ((SwitchButton) binding.autoMetadata).setChecked(true);
    }

    /**
     * Kind 1 makes a successful settings check fetch the last location with code 731, which
     * onLocationReceived matches.
     */
    @Override
    public final LocationPermissionListener createLocationRequest() {
        return new DialogCallback(this, 1);
    }

    @Override
    public final void startLocationRequest() {

        super.startLocationRequest();

        // requestCode += 10 updates the inherited field as well as passing the new value, so each
        // call moves the code on by 10; the reminder flow's own callback is kind 0, which
        // dismisses the dialog on success.
        reminderHelper = new LocationPermissionFlow(requestCode += 10,
            2460000, false ,
            new DialogCallback(this, 0), this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        TripHelper.registerChildFragmentListener(this);

        Bundle args = getArguments();

        // The -500.0 default applies both when there are no arguments and when the key is absent.
        latitude = args != null ? args.getDouble("center_latitude_key", -500.0) : -500.0;

        args = getArguments();

        longitude = args != null ? args.getDouble("center_longitude_key", -500.0) : -500.0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {

        // Each required view is looked up in turn, and id always holds the last id tried, so a
        // failure can name the view that was missing.
        View rootView = inflater.inflate(R.layout.locate_traveler_on_map_dialog,
            container, false);

        int id = R.id.backInc;
        View backInc = ViewBindings.findChildViewById(rootView, id);
        if (backInc != null) {
            TaggedHolder userHeaderBinding = TaggedHolder.ofRootView(backInc);
            id = R.id.bottomBarrier;
            androidx.constraintlayout.widget.Barrier bottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
            if (bottomBarrier != null) {
                id = R.id.fakeBkgView;
                View fakeBkgView = ViewBindings.findChildViewById(rootView, id);
                if (fakeBkgView != null) {
                    id = R.id.feedbackMessageCL;
                    CoordinatorLayout feedbackMessageCL = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
                    if (feedbackMessageCL != null) {
                        id = R.id.gps_fragment_container;
                        FrameLayout gpsFragContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (gpsFragContainer != null) {
                            id = R.id.map_fragment_container;
                            FrameLayout mapFragContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                            if (mapFragContainer != null) {
                                id = R.id.reminderDateTV;
                                TextViewStyleBase reminderDateTV = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
                                if (reminderDateTV != null) {
                                    id = R.id.reminderLL;
                                    LinearLayout reminderLL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (reminderLL != null) {
                                        id = R.id.reminderTimeTV;
                                        TextViewStyleBase reminderTimeTV = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
                                        if (reminderTimeTV != null) {
                                            id = R.id.sendReminderLL;
                                            LinearLayout sendReminderLL = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (sendReminderLL != null) {
                                                id = R.id.sendReminderSB;
                                                SwitchButton sendReminderSB = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
                                                if (sendReminderSB != null) {
                                                    id = R.id.top_bar_layout;
                                                    LinearLayout topBarLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (topBarLayout != null) {
                                                        id = R.id.validateBtn;
                                                        TextViewStyleBase validateBtn = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
                                                        if (validateBtn != null) {
                                                            id = R.id.waitingValidationBtn;
                                                            WaitingButton waitingValidationBtn = (WaitingButton) ViewBindings.findChildViewById(rootView, id);
                                                            if (waitingValidationBtn != null) {
                                                                // Only reached when every lookup above found its
                                                                // view; the containers, barrier and layouts are
                                                                // required to exist but only the listed views are
                                                                // kept.
                                                                binding = new ArEventBinding((ConstraintLayout) rootView, userHeaderBinding, fakeBkgView, feedbackMessageCL, reminderDateTV, reminderTimeTV, sendReminderSB, topBarLayout, validateBtn, waitingValidationBtn);
                                                                return rootView;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the failed lookup's resource id, so the message shows that view's
        // resource name.
        String message ="Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        throw new NullPointerException(message);
    }

    @Override
    public final void onDestroy() {
        // Each helper is released and then nulled so nothing keeps a reference to this dialog
        // after it is destroyed.
        super.onDestroy();
        LocationPermissionFlow.release(reminderHelper);
        reminderHelper = null;

        ToggleState.release(validationHelper);
        validationHelper = null;

        TripHelper.cancelCallback(pendingTask);
        pendingTask = null;

        binding = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The activity is asked first; the parent fragment is cleared only when the activity is
        // not a PresenterHost.
        if (getActivity() instanceof PresenterHost) {
            ((PresenterHost) getActivity()).clearPresenterState();
        } else if (getParentFragment() instanceof PresenterHost) {
            ((PresenterHost) getParentFragment()).clearPresenterState();
        }
    }

    @Override
    public final void onLocationReceived(int requestCode, Location location) {

        // Coordinates from the arguments take priority over the device location, which is used
        // only when those coordinates fail the check; both move the map to zoom 13.
        if (requestCode == 731) {

            double latitude = this.latitude;
            double longitude = this.longitude;

            boolean isValidLatLng = app.sync.AppUtils.isValidCoordinate(latitude ,longitude);

            MapFragment mapFragment;

            if (isValidLatLng) {
                mapFragment = (MapFragment)
                    getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");

                // The map fragment is added by MapSwitchTask after background work, so it may not
                // exist yet; in that case the move is skipped.
                if (mapFragment != null) {
                    mapFragment.moveMapTo(GeoCoordinate.createLocation(latitude, longitude), 13.0F);
                }
            } else if (GeoUtils.isValidLocation(location)) {

                mapFragment = (MapFragment)
                    getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");

                if (mapFragment != null) {
                    mapFragment.moveMapTo(location, 13.0F);
                }
            }
        }
    }

    @Override
    public final void onNegativeBtnClick(int requestCode, String tag, Object o) {

        super.onNegativeBtnClick(requestCode, tag, o);

        // Both helpers receive every negative click with its request code, and only code 59800
        // also takes the validate button out of its waiting state.
        LocationPermissionFlow.dispatchResult(requestCode, this, reminderHelper);

        ToggleState.dispatchNegative(requestCode, validationHelper);

        if (requestCode == 59800) {
            resetValidateButton();
        }
    }

    @Override
    public final void onNeutralBtnClick(int requestCode, String tag, Object o) {

        super.onNeutralBtnClick(requestCode, tag, o);

        // As with negative clicks, both helpers see every neutral click, and 59800 also resets the
        // validate button.
        LocationPermissionFlow.recordSkip(requestCode, this, reminderHelper);

        ToggleState.dispatchNeutral(requestCode,
            validationHelper, this);

        if (requestCode == 59800) {
            resetValidateButton();
        }
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String tag, Object o) {

        super.onPositiveBtnClick(requestCode, tag, o);

        // Both helpers see every positive click first; 59800 then confirms through the validation
        // helper, and 4450000 requests exact-alarm permission through pendingTask.
        LocationPermissionFlow.dispatchAny(requestCode, this, reminderHelper);

        ToggleState.dispatchPositive(requestCode,
            validationHelper, this);

        if (requestCode == 59800) {
            ToggleState.confirmPositive(requestCode,
                validationHelper, this);
        } else if (requestCode == 4450000) {
            AppUtils.requestExactAlarmPermission(pendingTask, getContext());
        }
    }

    @Override public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Kind 0 pads the header by the top inset and the validate button by the bottom inset.
        BaseInAppActivity.setupSystemMargin(view, new DialogInsetsListener(this, 0));

        ((IconTextView) ((TaggedHolder) binding.code).secondary)
                .setOnClickListener(new ButtonClickListener(this, 0));

        // A GPS fragment the child manager already holds is reused: shown if attached, added
        // otherwise; a new one is created only when none is found, and one transaction commits
        // whichever path ran.
        FragmentManager cfm = getChildFragmentManager();

        Fragment gpsFragment = cfm
            .findFragmentByTag(WaitingGPSFragmentOnly.class.toString());

        FragmentTransaction transaction = cfm.beginTransaction();

        if (gpsFragment != null) {
            if (gpsFragment.isAdded()) {
                transaction.show(gpsFragment);
            } else {
                transaction.add(R.id.gps_fragment_container, gpsFragment, WaitingGPSFragmentOnly.class.toString());
            }
        } else {
            gpsFragment = new WaitingGPSFragmentOnly();
            transaction.add(R.id.gps_fragment_container, gpsFragment, WaitingGPSFragmentOnly.class.toString());
        }

        // The wiring after this commit maps the reminder switch to kind 1, the date label to kind
        // 2 and the time label to kind 3, which ButtonClickListener handles in its default branch.
        transaction.commit();

        ((SwitchButton) binding.autoMetadata).setOnClickListener(new ButtonClickListener(this, 1));

        ((TextViewStyleBase) binding.payloadBytes).setEnabled(true);

        ((WaitingButton) binding.secondaryPayload).setWaitingTask(new TaggedHolder(this, 11));

        ((TextViewStyleBase) binding.eventMillis).setOnClickListener(new ButtonClickListener(this,2));

        ((TextViewStyleBase) binding.uptimeMillis).setOnClickListener(new ButtonClickListener(this, 3));

        Bundle args = getArguments();

        // A positive saved time turns the switch on and shows that time; otherwise the switch
        // starts off and the proposed time is one hour from now.
        long reminderDate = TripHelper.getLongOrDefault(args, "key.SAVE_TIME_T_TIME");

        if (reminderDate > 0L) {
            ((SwitchButton) binding.autoMetadata).setChecked(true);
            selectedDateTime = DateTimeUtils.toOffsetDateTime2(reminderDate, null);
        } else {
            ((SwitchButton) binding.autoMetadata).setChecked(false);
            selectedDateTime = OffsetDateTime.now().plusHours(1L);
        }

        updateDateTimeLabels(selectedDateTime);

        // Kind 1 chooses the map fragment in the background and adds it in onPostExecute.
        MapSwitchTask checkRem128Task = new MapSwitchTask(this, 1);

        TaskExecutor.runOnDiskThread(checkRem128Task);

        // Its result callback is DialogInsetsListener kind 1, which resets the validate button.
        validationHelper = new ToggleState(true,
            new MultiTypeHandler(this, 6),
            new DialogInsetsListener(this, 1), this);

        // The launcher's callback, DialogInsetsListener kind 2, also resets the validate button.
        pendingTask = TripHelper.registerResultLauncher(new DialogInsetsListener(this, 2), this);
    }

    public final void resetValidateButton() {
        // Returns before touching binding when TripHelper reports the fragment unavailable, since
        // dialog-button and result callbacks can arrive at any time.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        ((WaitingButton) binding.secondaryPayload).startWaitingTask(false);
    }

    public final void updateDateTimeLabels(OffsetDateTime dateTime) {

        // Both labels come from the same OffsetDateTime: the time label through the context's time
        // formatter, the date label through its medium date formatter.
        DateTimeFormatter formatter = AppUtils.getTimeFormatter(getContext());

            ((TextViewStyleBase) binding.uptimeMillis).setText(dateTime.format(formatter));

        formatter = AppUtils.getMediumDateTimeFormatter(getContext());

            ((TextViewStyleBase) binding.eventMillis).setText(dateTime.format(formatter));
    }

    @Override
    public final void onComplete() {
        // Starts the location permission flow with the inherited locationHelper.
        LocationPermissionFlow.requestStart(locationHelper, this);
    }
}
