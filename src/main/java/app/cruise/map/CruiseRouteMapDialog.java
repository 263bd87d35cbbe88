/*
 * Shows a map dialog for a cruise route, with a departure time and a reminder switch. The map is
 * centred on coordinates passed in its arguments, or on the device location when those are
 * invalid. showRouteMap stores the coordinates in the arguments, and onCreate reads them back.
 * onCreateView checks every required view and builds the binding. onViewCreated wires the
 * listeners, starts two disk-thread tasks, and creates the location tracker and the result
 * launcher. Button callbacks forward each dialog code to the reminder flow and the location
 * tracker, and onDestroy releases both along with the launcher.
 */
package app.cruise.map;

import androidx.viewbinding.ViewBindings;
import app.storage.PreferenceStore;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;

import app.dialog.LocationDialog;
import app.ar.ArEventBinding;
import app.dispatch2.TaggedDelegate;
import app.geolocation.GeolocationPromptDialog;
import app.location5.LocationPermissionFlow;
import app.location5.LocationPermissionListener;
import app.parcel.TaggedHolder;
import app.playback.ToggleState;
import result.ActivityResultLauncherHolder;
import app.prefs.UserPrefs;
import app.schedule2.WebUtils;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.ui.action2.MapFragment;
import app.util.DatePickListener;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.map7.MapCallback;
import geo.GeoCoordinate;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.time.OffsetDateTime;

/**
 * Receives time picks through onDateSelected, location results through onLocationReceived, and the
 * child alert dialogs' button clicks through the three onXxxBtnClick overrides.
 */
public class CruiseRouteMapDialog extends LocationDialog implements DatePickListener, MapCallback {

    /**
     * Created in onViewCreated and released in onDestroy, so it is null before the view exists and
     * after destruction; the button handlers pass it along in either state.
     */
    public ToggleState locationTracker;
    /**
     * Set only by onCreateView, which either assigns it or throws, and nulled in onDestroy;
     * stopWaiting checks the fragment state before using it.
     */
    public ArEventBinding binding;
    /**
     * Created only in startLocationRequest, so it stays null until that runs; it is still passed
     * to the static helpers in the button callbacks and in onDestroy.
     */
    @Nullable public LocationPermissionFlow reminderScheduler;
    /**
     * Holds -500 when the argument is missing, a value outside every valid latitude and longitude.
     */
    public double centerLatitude;
    public double centerLongitude;
    /**
     * Set by onDateSelected to today's date at the picked hour and minute.
     */
    public OffsetDateTime selectedTime;

    /**
     * Registered in onViewCreated, handed to the exact-alarm permission request on code 4450000,
     * and cancelled in onDestroy.
     */
    public ActivityResultLauncherHolder pendingRequest;

    /** Affiche la boîte de dialogue. */
    public static void showRouteMap(double centerLatitude, double centerLongitude, long saveTime, FragmentManager fragmentManager) {
        // The argument keys written here must match those read in onCreate, or the coordinates
        // fall back to -500.
        CruiseRouteMapDialog dialog = new CruiseRouteMapDialog();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle args = new Bundle();
        args.putDouble("center_latitude_key", centerLatitude);
        args.putDouble("center_longitude_key", centerLongitude);
        args.putLong("key.SAVE_TIME", saveTime);
        dialog.setArguments(args);
        // The tag is Class.toString(), which gives "class app.cruise.map.CruiseRouteMapDialog"
        // rather than the bare class name.
        dialog.show(fragmentManager, CruiseRouteMapDialog.class.toString());
    }

    @Override public void onDateSelected(int requestCode, int hour, int minute) {
        // Only the hour and minute are replaced, so the date, offset, seconds and nanoseconds come
        // from now; picking 14:05 at 09:30:12 gives 14:05:12 today. The switch is then checked, so
        // choosing a time also turns the reminder on.
        OffsetDateTime time = selectedTime = OffsetDateTime.now().withHour(hour).withMinute(minute);
        ((TextViewStyleBase) binding.uptimeMillis).setText(time.format(AppUtils.getTimeFormatter(getContext())));
        ((SwitchButton) binding.autoMetadata).setChecked(true);
    }

    @Override public LocationPermissionListener createLocationRequest() {
        // ScheduleAction mode 1 serves the base location request, while mode 0 serves the reminder
        // flow built in startLocationRequest.
        return new ScheduleAction(this, 1);
    }

    @Override public void startLocationRequest() {
        super.startLocationRequest();

        // The pre-increment adds 10 to requestCode and passes the new value, so each call moves
        // the code on again; for example, 5 becomes 15 and then 25 on the next call.
        reminderScheduler = new LocationPermissionFlow(
                requestCode += 10,
                2460000,
                false,
                new ScheduleAction(this, 0),
                this);
    }

    @Override public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the arguments are read, so the child-fragment listener is in place from
        // creation.
        TripHelper.registerChildFragmentListener(this);

        Bundle args = getArguments();
        // The -500.0 default and the -500f fallback both widen to exactly -500, so a missing
        // argument and a missing Bundle give the same result.
        centerLatitude = args != null ? args.getDouble("center_latitude_key", -500.0) : -500f;
        args = getArguments();
        // Reads the Bundle again under its own key, falling back the same way as the latitude.
        centerLongitude = args != null ? args.getDouble("center_longitude_key", -500.0) : -500f;
    }

    @Override public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached, as a fragment must when the fragment
        // manager adds it.
        View rootView = inflater.inflate(R.layout.cruise_route_map_dialog, container, false);
        // Identifiant de la vue requise manquante, signalé si la liaison échoue.
        int missingId = R.id.backInc;
        View backInc = ViewBindings.findChildViewById(rootView, R.id.backInc);
        if (backInc != null) {
            // The included back layout gets its own holder, which the binding later exposes;
            // onViewCreated reaches its secondary icon through it.
            TaggedHolder backBinding = TaggedHolder.bind(backInc);
            missingId = R.id.barrierReminder;
            // Barriers, guidelines, spacers and separators are required to be present but are not
            // kept in the binding.
            if ((Barrier) ViewBindings.findChildViewById(rootView, R.id.barrierReminder) != null) {
                missingId = R.id.barrierReminderTop;
                if ((Barrier) ViewBindings.findChildViewById(rootView, R.id.barrierReminderTop) != null) {
                    missingId = R.id.centerVerticalGuideline;
                    if ((Guideline) ViewBindings.findChildViewById(rootView, R.id.centerVerticalGuideline) != null) {
                        missingId = R.id.disclaimerLL;
                        if ((LinearLayout) ViewBindings.findChildViewById(rootView, R.id.disclaimerLL) != null) {
                            missingId = R.id.disclaimerSV;
                            if ((ScrollView) ViewBindings.findChildViewById(rootView, R.id.disclaimerSV) != null) {
                                missingId = R.id.disclaimerTV;
                                TextViewStyleBase disclaimer = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, R.id.disclaimerTV);
                                if (disclaimer != null) {
                                    missingId = R.id.feedbackMessageCL;
                                    CoordinatorLayout feedbackLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView,
                                            R.id.feedbackMessageCL);
                                    if (feedbackLayout != null) {
                                        missingId = R.id.map_fragment_container;
                                        if ((FrameLayout) ViewBindings.findChildViewById(rootView, R.id.map_fragment_container) != null) {
                                            missingId = R.id.reminderTimeTV;
                                            TextViewStyleBase reminderTime = (TextViewStyleBase) ViewBindings.findChildViewById(rootView,
                                                    R.id.reminderTimeTV);
                                            if (reminderTime != null) {
                                                missingId = R.id.sendReminderInstructionTV;
                                                if ((TextViewStyleBase) ViewBindings.findChildViewById(rootView, R.id.sendReminderInstructionTV)
                                                        != null) {
                                                    missingId = R.id.sendReminderSB;
                                                    SwitchButton reminderSwitch = (SwitchButton) ViewBindings.findChildViewById(rootView,
                                                            R.id.sendReminderSB);
                                                    if (reminderSwitch != null) {
                                                        missingId = R.id.separatorDisclaimerINC;
                                                        if ((AppCompatImageView) ViewBindings.findChildViewById(rootView,
                                                                R.id.separatorDisclaimerINC) != null) {
                                                            missingId = R.id.separatorDisclaimerSpace;
                                                            if ((Space) ViewBindings.findChildViewById(rootView, R.id.separatorDisclaimerSpace)
                                                                    != null) {
                                                                missingId = R.id.separatorTopINC;
                                                                if ((AppCompatImageView) ViewBindings.findChildViewById(rootView,
                                                                        R.id.separatorTopINC) != null) {
                                                                    missingId = R.id.shipDepTimeTv;
                                                                    TextViewStyleBase shipDepTime = (TextViewStyleBase) ViewBindings.findChildViewById(rootView,
                                                                            R.id.shipDepTimeTv);
                                                                    if (shipDepTime != null) {
                                                                        missingId = R.id.titleTV;
                                                                        if ((TextViewStyleBase) ViewBindings.findChildViewById(rootView,
                                                                                R.id.titleTV) != null) {
                                                                            missingId = R.id.top_bar_layout;
                                                                            FrameLayout topBar = (FrameLayout) ViewBindings.findChildViewById(rootView,
                                                                                    R.id.top_bar_layout);
                                                                            if (topBar != null) {
                                                                                missingId = R.id.validateBtn;
                                                                                TextViewStyleBase validateButton = (TextViewStyleBase) ViewBindings.findChildViewById(rootView,
                                                                                        R.id.validateBtn);
                                                                                if (validateButton != null) {
                                                                                    missingId = R.id.waitingGPSFragmentOnly;
                                                                                    if ((FragmentContainerView) ViewBindings.findChildViewById(rootView,
                                                                                            R.id.waitingGPSFragmentOnly) != null) {
                                                                                        missingId = R.id.waitingValidationBtn;
                                                                                        WaitingButton waitingButton = (WaitingButton) ViewBindings.findChildViewById(rootView,
                                                                                                R.id.waitingValidationBtn);
                                                                                        if (waitingButton != null) {
                                                                                            // The layout root must be a ConstraintLayout; any
                                                                                            // other root type throws ClassCastException here
                                                                                            // even though all the child views were found.
                                                                                            ConstraintLayout root = (ConstraintLayout) rootView;
                                                                                            // Only the views passed here are reachable through
                                                                                            // the binding later; the others were checked for
                                                                                            // presence alone.
                                                                                            binding = new ArEventBinding(root,
                                                                                                    backBinding, disclaimer, feedbackLayout, reminderTime,
                                                                                                    reminderSwitch, shipDepTime, topBar, validateButton,
                                                                                                    waitingButton, 2);
                                                                                            // The method returns only from inside the full
                                                                                            // chain, so any missing view skips this return and
                                                                                            // reaches the throw below.
                                                                                            return root;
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the qualified name, such as
        // "com.globus.avalon.guides:id/titleTV", so the message identifies the absent view.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The fields are released after the parent's teardown and then nulled, so any callback that
     * arrives later finds no stale binding, flow, tracker or launcher.
     */
    @Override public void onDestroy() {
        super.onDestroy();

        binding = null;

        LocationPermissionFlow.release(reminderScheduler);
        reminderScheduler = null;
        ToggleState.release(locationTracker);
        locationTracker = null;
        TripHelper.cancelCallback(pendingRequest);
        pendingRequest = null;
    }

    /**
     * The host's presenter state is cleared when the dialog sits on the trip activity.
     */
    @Override public void onDismiss( @NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Cas Activité.
        if (getActivity() instanceof FensaRiaActivity) {
            ((FensaRiaActivity) getActivity()).clearPresenterState();
        }
    }

    /**
     * Only code 731 is handled. Valid argument coordinates win, then a valid current location, and
     * otherwise a one-time prompt is shown; both map moves use zoom 13.
     */
    @Override public void onLocationReceived(int requestCode, @Nullable Location newLocation) {
        if (requestCode == 731) {
            // Centre la carte sur les coordonnées du Bundle.
            if (app.sync.AppUtils.isValidCoordinate(centerLatitude, centerLongitude)) {
                // The map fragment is looked up by tag each time and may not be attached yet; in
                // that case the map is not moved.
                MapFragment mf = (MapFragment) getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
                //Center map on location
                if (mf != null) {
                    mf.moveMapTo(GeoCoordinate.createLocation(centerLatitude, centerLongitude), 13f);
                }
            }
            // Centre la carte sur la position courante
            else {
                if (GeoUtils.isValidLocation(newLocation)) {
                    MapFragment mf = (MapFragment) getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
                    //Center map on location
                    if (mf != null) {
                        mf.moveMapTo(newLocation, 13f);
                    }
                }
                // Affiche la boîte de dialogue uniquement si c'est la première fois qu'il passe ici.
                else {
                    PreferenceStore prefs = UserPrefs.getInstance(getContext());
                    // The flag is stored before the prompt is shown, so the prompt appears only
                    // once while the stored value persists, even if the user dismisses it without
                    // acting.
                    if (!prefs.getBoolean("KEY_FIRST_TIME_SHOW", false)) {
                        prefs.putBoolean("KEY_FIRST_TIME_SHOW", true);
                        FragmentManager fragmentManager = getFragmentManagerSafe();
                        GeolocationPromptDialog promptDialog = new GeolocationPromptDialog();
                        promptDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                        promptDialog.show(fragmentManager, GeolocationPromptDialog.class.getName());
                    }
                }
            }
        }
    }

    /**
     * Every button code goes to both the reminder flow and the tracker, and each acts only on
     * codes it recognises; code 59800 additionally stops the waiting button here.
     */
    @Override public void onNegativeBtnClick(int code, String dialogTag, Object arg) {
        super.onNegativeBtnClick(code, dialogTag, arg);
        LocationPermissionFlow.dispatchResult(code, this, reminderScheduler);
        ToggleState.handleNegative(code, locationTracker);

        if (code == 59800) {
            stopWaiting();
        }
    }

    @Override public void onNeutralBtnClick(int code, String dialogTag, Object arg) {
        super.onNeutralBtnClick(code, dialogTag, arg);
        // The neutral path records a skip in the reminder flow, then ends the wait for code 59800
        // as the negative path does.
        LocationPermissionFlow.recordSkip(code, this, reminderScheduler);
        ToggleState.handleNeutral(code, locationTracker, this);

        if (code == 59800) {
            stopWaiting();
        }
    }

    @Override public void onPositiveBtnClick(int code, String dialogTag, Object arg) {
        super.onPositiveBtnClick(code, dialogTag, arg);
        // For code 59800, the positive choice retries through the tracker instead of stopping the
        // wait; code 4450000 requests exact-alarm permission with the launcher.
        LocationPermissionFlow.dispatchAny(code, this, reminderScheduler);
        ToggleState.handlePositive(code, locationTracker, this);

        if (code == 59800) {
            ToggleState.retry(code, locationTracker, this);
        } else if (code == 4450000) {
            AppUtils.requestExactAlarmPermission(pendingRequest, getContext());
        }
    }

    /**
     * Runs after onCreateView, so binding is non-null here; the listeners use
     * ScheduleClickListener modes 0, 1 and 2 to tell the back icon, the switch and the time field
     * apart.
     */
    @Override public void onViewCreated( @NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Prend en compte l'inset en HAUT de l'écran.
        BaseInAppActivity.setupTopMarginOnly((FrameLayout) binding.productId);

        ((IconTextView) ((TaggedHolder) binding.code).secondary).setOnClickListener(new ScheduleClickListener(this, 0));
        ((SwitchButton) binding.autoMetadata).setOnClickListener(new ScheduleClickListener(this, 1));
        ((TextViewStyleBase) binding.payloadBytes).setEnabled(true);
        ((WaitingButton) binding.secondaryPayload).setWaitingTask(new TaggedHolder(this, 10));
        ((TextViewStyleBase) binding.uptimeMillis).setOnClickListener(new ScheduleClickListener(this, 2));
        ((TextViewStyleBase) binding.encodedPayload).setText(AppUtils.htmlToSpanned(WebUtils.underline(getString(R.string.Disclaimer_tow_points_))));

        // Both departure-time tasks run on the disk thread with modes 1 and 2; this code does not
        // fix the order in which they finish.
        TaskExecutor.runOnDiskThread(new DepartureTimeTask(this, 1));
        TaskExecutor.runOnDiskThread(new DepartureTimeTask(this, 2));

        // The tracker is built only once the view exists, so button codes handled before this
        // point reach the handlers with a null tracker.
        locationTracker = new ToggleState(true, new TaggedDelegate(this, 3), new ScheduleCallback(this, 1), this);

        // The launcher is registered during view creation; onPositiveBtnClick relies on it for
        // code 4450000.
        pendingRequest = TripHelper.registerResultLauncher(new ScheduleCallback(this, 0), this);
    }

    /**
     * The guard returns early when the fragment is unavailable, which keeps the binding from being
     * touched after onDestroy has nulled it.
     */
    public void stopWaiting() {
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        ((WaitingButton) binding.secondaryPayload).startWaitingTask(false);
    }

    /**
     * Starts the location request flow with the inherited locationHelper once completion is
     * reported.
     */
    @Override public void onComplete() {
        LocationPermissionFlow.requestStart(locationHelper, this);
    }
}
