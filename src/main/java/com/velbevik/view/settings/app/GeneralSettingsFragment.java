/*
 * Shows and edits general app settings: home currency, language, distance unit, location tracking,
 * and, on newer Android levels, switches for background location, exact alarms and notifications.
 * onCreateView inflates the layout and resolves its views into an ExpenseFormBinding.
 * onViewCreated then fills those views from stored preferences and current permission state,
 * attaches listeners, observes a view model's live data, and creates the LocationPermissionFlow
 * and ToggleState helpers. Dialog button callbacks pass each request code to those helpers or open
 * permission screens, and then re-read permission state into the switches, as onResume also does.
 * onDestroy removes the observer, cancels the launchers and releases both helpers.
 */
package com.velbevik.view.settings.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.ui.action.ActionTask;
import app.util3.AppSettings;
import util.AppUtils;
import app.util3.PrivatePrefs;
import currency.CurrencyPickListener;
import app.dispatch4.MultiTypeHandler;
import fragments.BaseFragment;
import app.language.picker.LanguageSelectionListener;
import result.ActivityResultLauncherHolder;
import priritia.ClickDispatcher;
import app.location5.LocationPermissionFlow;
import app.misc.SubjectData;
import app.misc.ExpenseFormBinding;
import app.misc.SeparatorBinding;
import app.misc.VttTrackHelper;
import app.poi2.Currency2;
import app.trip.util.TripUtils;
import app.playback.ToggleState;
import app.prefs.UserPrefs;
import settings.DistanceUnitTouchListener;
import settings.GeneralSettingsCallback;
import settings.GeneralSettingsCheckedListener;
import settings.GeneralSettingsClickListener;
import app.shell.HomeViewModelFactory;
import app.shell.RefreshViewModel;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import app.trip.ui.FragmentObserver;
import app.util.AppHelpers;
import androidx.viewbinding.ViewBindings;
import app.widget.ToggleTouchListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.ToggleButtonBase;

import org.apache.commons.text.WordUtils;

import java.util.Locale;

public class GeneralSettingsFragment extends BaseFragment implements CurrencyPickListener, LanguageSelectionListener {
    /**
     * Pair of distance-unit toggles built in onViewCreated from the two toggle buttons of the
     * included view. It is set to null in onDestroy.
     */
    public VttTrackHelper unitToggles;
    /**
     * Set only by onCreateView and cleared in onDestroy. Every method that reads it assumes the
     * view hierarchy currently exists.
     */
    public ExpenseFormBinding binding;
    /**
     * Last currency chosen through onCurrencySelected. Its name is also written to UserPrefs
     * there.
     */
    public Currency2 currency;
    /**
     * Last locale chosen through onLanguageSelected. The same locale is also handed to the
     * disk-thread task started there.
     */
    public Locale locale;
    /**
     * View model whose live data this fragment observes. It is kept so onDestroy can remove
     * subscriptionCallback from it.
     */
    public HomeViewModelFactory subscription;
    /**
     * Observer registered in onViewCreated. It is set to null in onDestroy, but only after it has
     * been removed from subscription.
     */
    public FragmentObserver subscriptionCallback = new FragmentObserver(this, 17);
    /**
     * Registered with callback variant 0 in registerLaunchers. onPositiveBtnClick passes it to the
     * exact-alarm permission request, and onDestroy cancels it.
     */
    public ActivityResultLauncherHolder notificationLauncher;
    /**
     * Registered with callback variant 1 in registerLaunchers. onPositiveBtnClick passes it when
     * opening app settings, and onDestroy cancels it.
     */
    public ActivityResultLauncherHolder exactAlarmLauncher;
    /**
     * Created in onViewCreated. All three dialog button callbacks hand their request code to it,
     * and it is released in onDestroy.
     */
    public LocationPermissionFlow permissionRequest;
    public int pendingRequestCode = 0;
    /**
     * Created in onViewCreated. Each dialog button callback forwards its request code here through
     * ToggleState's static handlers, and onDestroy releases it.
     */
    public ToggleState toggleState;

    @Override
    public final void onLanguageSelected(Locale l) {
        // The context is captured before the background task is built, so the task gets the
        // context the fragment had at selection time.
        var ctx = getContext();
        // The language button and its companion text view are re-enabled once a locale arrives.
        binding.secondButton.setEnabled(true);
        ((TextViewStyleBase) binding.fourthEditField).setEnabled(true);
        l.getLanguage();
        // The label is the language's name written in that same language, lowercased and then
        // title-cased word by word. For example, Locale "de" gives "Deutsch", then "deutsch", then
        // "Deutsch". A null display name falls back to "", which leaves the button blank.
        binding.secondButton.setText(WordUtils.capitalize(AppUtils.defaultIfNull(l.getDisplayLanguage(l), "").toLowerCase()));
        locale = l;
        // The rest of the locale change runs on the disk thread rather than the main thread, with
        // this fragment, the context and the locale passed in.
        TaskExecutor.runOnDiskThread(new MultiPurposeTask(this, ctx, l, 12));
    }

    @Override
    public final void registerLaunchers() {
        // The base class registers its own launchers first, and then the two permission launchers
        // are created for this fragment.
        super.registerLaunchers();
        notificationLauncher = TripHelper.createCallback(new GeneralSettingsCallback(this, 0), this);
        exactAlarmLauncher = TripHelper.createCallback(new GeneralSettingsCallback(this, 1), this);
    }

    @Override
    public final void onCurrencySelected(Currency2 curr) {
        // The currency button is re-enabled and labelled with the chosen currency's toString form.
        binding.firstButton.setEnabled(true);
        binding.firstButton.setText(curr.toString());
        currency = curr;
        var settings = AppSettings.getInstance(getContext());
        // The three cached AppSettings values are reset to null, so nothing held from the previous
        // currency is reused. The currency's name, not its label, is stored under "currencyKey".
        settings.priceFormat = null;
        settings.localCurrency = null;
        settings.localPriceFormat = null;
        UserPrefs.getInstance(getContext()).putString("currencyKey", curr.name);
    }

    /**
     * Re-reads system permission state into each switch. A switch is touched only on the Android
     * level where its permission exists: background location from 29, exact alarms from 31,
     * notifications from 33. These are the same gates onViewCreated uses, so a switch hidden or
     * unwired on older levels is never updated.
     */
    public final void refreshSwitches() {
        var ctx = getContext();
        if (TripUtils.isApi29OrAbove()) {
            binding.switchButton.setChecked(AppUtils.hasBackgroundLocation(ctx));
        }
        if (TripUtils.isApi31OrAbove()) {
            ((SwitchButton) binding.iconView).setChecked(AppUtils.canScheduleExactAlarms(ctx));
        }
        if (TripUtils.isApi33OrAbove()) {
            ((SwitchButton) binding.firstEditField).setChecked(AppUtils.hasNotificationPermission(ctx));
        }
    }

    // Binds the layout's views; throws if any required view is missing.
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. The returned root is
        // handed back from this method.
        View rootView = inflater.inflate(R.layout.settings_general_layout, container, false);
        // id always holds the ID currently being looked up. When a lookup fails, control drops out
        // of the labelled block, and the final throw names exactly that ID.
        int id = R.id.allowAlarmSeparatorInc;
        View view = ViewBindings.findChildViewById(rootView, id);
        // Each nested check succeeds only when its view exists. Any null falls through to the end
        // of this block and reaches the throw below it.
        lookup:
        {
            if (view != null) {
                // Included separator layouts are bound as they are found, but only their presence
                // affects the result.
                SeparatorBinding.bind(view);
                id = R.id.allowBackgroundLocationGroup;
                Group group = (Group) ViewBindings.findChildViewById(rootView, id);
                if (group != null) {
                    id = R.id.allowBackgroundSeparatorInc;
                    View view1 = ViewBindings.findChildViewById(rootView, id);
                    if (view1 != null) {
                        SeparatorBinding.bind(view1);
                        id = R.id.allowExactAlarmDescriptionTV;
                        // Several views are checked only for presence and are not kept. A layout
                        // without them still fails here, even though the fragment never uses them
                        // directly.
                        if ((TextViewStyleBase) ViewBindings.findChildViewById(rootView, id) != null) {
                            id = R.id.allowExactAlarmGroup;
                            Group group1 = (Group) ViewBindings.findChildViewById(rootView, id);
                            if (group1 != null) {
                                id = R.id.allowExactAlarmTitleTV;
                                if ((TextViewStyleBase) ViewBindings.findChildViewById(rootView, id) != null) {
                                    id = R.id.allowExactNotificationGroup;
                                    Group group2 = (Group) ViewBindings.findChildViewById(rootView, id);
                                    if (group2 != null) {
                                        id = R.id.allowNotificationDescriptionTV;
                                        if ((TextViewStyleBase) ViewBindings.findChildViewById(rootView, id) != null) {
                                            id = R.id.allowNotificationSeparatorInc;
                                            View view2 = ViewBindings.findChildViewById(rootView, id);
                                            if (view2 != null) {
                                                SeparatorBinding.bind(view2);
                                                id = R.id.bkgLocationSwitchBtn;
                                                SwitchButton switchButton = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
                                                if (switchButton != null) {
                                                    id = R.id.bottomSpace;
                                                    if ((Space) ViewBindings.findChildViewById(rootView, id) != null) {
                                                        id = R.id.currencySeparatorBarrier;
                                                        if ((Barrier) ViewBindings.findChildViewById(rootView, id) != null) {
                                                            id = R.id.currencySeparatorInc;
                                                            View view3 = ViewBindings.findChildViewById(rootView, id);
                                                            if (view3 != null) {
                                                                SeparatorBinding.bind(view3);
                                                                id = R.id.descriptionAllowExactAlarmSwitchBtn;
                                                                SwitchButton switchButton1 = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
                                                                if (switchButton1 != null) {
                                                                    id = R.id.descriptionAllowExactNotificationSwitchBtn;
                                                                    SwitchButton switchButton2 = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
                                                                    if (switchButton2 != null) {
                                                                        id = R.id.descriptionAllowExactNotificationTitleTV;
                                                                        if ((TextViewStyleBase) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                            id = R.id.distanceUnitLL;
                                                                            if ((LinearLayout) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                id = R.id.distanceUnitTV;
                                                                                if ((TextViewStyleBase) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                    id = R.id.enableAlarmBarrier;
                                                                                    if ((Barrier) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                        id = R.id.enableBackgroundLocationDescriptionTV;
                                                                                        TextViewStyleBase textViewStyleBase5 = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (textViewStyleBase5 != null) {
                                                                                            id = R.id.enableBackgroundLocationTitleTV;
                                                                                            if ((TextViewStyleBase) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                id = R.id.enableBkgLocationBarrier;
                                                                                                if ((Barrier) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                    id = R.id.enableLocationBarrier;
                                                                                                    if ((Barrier) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                        id = R.id.enableLocationTrackingDescriptionTV;
                                                                                                        TextViewStyleBase textViewStyleBase7 = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (textViewStyleBase7 != null) {
                                                                                                            id = R.id.enableLocationTrackingSeparatorInc;
                                                                                                            View view4 = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (view4 != null) {
                                                                                                                SeparatorBinding.bind(view4);
                                                                                                                id = R.id.enableLocationTrackingTitleTV;
                                                                                                                if ((TextViewStyleBase) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                                    id = R.id.homeCurrencyTV;
                                                                                                                    ButtonBaseStyle button = (ButtonBaseStyle) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (button != null) {
                                                                                                                        id = R.id.homeCurrencyTitleTV;
                                                                                                                        TextViewStyleBase textViewStyleBase9 = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (textViewStyleBase9 != null) {
                                                                                                                            id = R.id.languageGroup;
                                                                                                                            if ((Group) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                                                id = R.id.languageSeparatorBarrier;
                                                                                                                                if ((Barrier) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                                                    id = R.id.languageSeparatorInc;
                                                                                                                                    View view6 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (view6 != null) {
                                                                                                                                        SeparatorBinding.bind(view6);
                                                                                                                                        id = R.id.languageTV;
                                                                                                                                        ButtonBaseStyle button1 = (ButtonBaseStyle) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (button1 != null) {
                                                                                                                                            id = R.id.languageTitleTV;
                                                                                                                                            TextViewStyleBase tv = (TextViewStyleBase) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (tv != null) {
                                                                                                                                                id = R.id.linearLayout;
                                                                                                                                                if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                                                                    id = R.id.startingInclude;
                                                                                                                                                    View view7 = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (view7 != null) {
                                                                                                                                                        // Toggle IDs are looked up inside the included view
                                                                                                                                                        // rather than the root. A separate innerId keeps a
                                                                                                                                                        // failure here reported by the inner ID, using the
                                                                                                                                                        // included view's resources.
                                                                                                                                                        int innerId = R.id.firstTB;
                                                                                                                                                        ToggleButtonBase tb = (ToggleButtonBase) ViewBindings.findChildViewById(view7, innerId);
                                                                                                                                                        if (tb != null) {
                                                                                                                                                            innerId = R.id.secondTB;
                                                                                                                                                            ToggleButtonBase tb1 = (ToggleButtonBase) ViewBindings.findChildViewById(view7, innerId);
                                                                                                                                                            if (tb1 != null) {
                                                                                                                                                                // The included view and its two toggles are wrapped
                                                                                                                                                                // together. This becomes the holder that
                                                                                                                                                                // onViewCreated later splits into the distance-unit
                                                                                                                                                                // toggle pair.
                                                                                                                                                                SubjectData binding9 = new SubjectData(view7, tb, tb1, 10);
                                                                                                                                                                id = R.id.switchBtnBarrier;
                                                                                                                                                                if ((Barrier) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                                                                                    id = R.id.top1Space;
                                                                                                                                                                    if ((Space) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                                                                                        id = R.id.topSpace;
                                                                                                                                                                        if ((Space) ViewBindings.findChildViewById(rootView, id) != null) {
                                                                                                                                                                            id = R.id.trackSwitchBtn;
                                                                                                                                                                            SwitchButton switchButton5 = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (switchButton5 != null) {
                                                                                                                                                                                id = R.id.trackingGroup;
                                                                                                                                                                                Group group4 = (Group) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (group4 != null) {
                                                                                                                                                                                    // The layout's root must be a ScrollView, or this
                                                                                                                                                                                    // cast throws ClassCastException.
                                                                                                                                                                                    ScrollView scrollView = (ScrollView) rootView;
                                                                                                                                                                                    // Only the views the fragment later uses are kept in
                                                                                                                                                                                    // the binding. Everything else has already been
                                                                                                                                                                                    // checked and is then dropped.
                                                                                                                                                                                    binding = new ExpenseFormBinding(scrollView, group, group1, group2, switchButton, switchButton1, switchButton2, textViewStyleBase5, textViewStyleBase7, button, textViewStyleBase9, button1, tv, binding9, switchButton5, group4);
                                                                                                                                                                                    return scrollView;
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                                // Reached when a root-level lookup after the inner
                                                                                                                                                                // toggles fails. Breaking out skips the inner-ID
                                                                                                                                                                // throw, so the outer throw reports id instead. For
                                                                                                                                                                // example, if trackSwitchBtn is missing, id equals
                                                                                                                                                                // R.id.trackSwitchBtn here and the message names
                                                                                                                                                                // that entry.
                                                                                                                                                                break lookup;
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                        String missingInnerId = view7.getResources().getResourceName(innerId);
                                                                                                                                                        // Reached only when firstTB or secondTB is missing
                                                                                                                                                        // from the included view.
                                                                                                                                                        throw new NullPointerException("Missing required view with ID: ".concat(missingInnerId));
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
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // missing view in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The observer is removed only if onViewCreated stored a view model. Otherwise
        // subscriptionCallback keeps its value.
        if (subscription != null) {
            subscription.removeObserver(subscriptionCallback);
            subscriptionCallback = null;
        }
        // View references are dropped so the destroyed fragment no longer holds the hierarchy.
        unitToggles = null;
        binding = null;
        // Each launcher is cancelled before its field is cleared. The two helpers are released
        // through static calls that take the field as it stands.
        TripHelper.cancelCallback(notificationLauncher);
        notificationLauncher = null;
        TripHelper.cancelCallback(exactAlarmLauncher);
        exactAlarmLauncher = null;
        LocationPermissionFlow.release(permissionRequest);
        permissionRequest = null;
        ToggleState.release(toggleState);
        toggleState = null;
    }

    @Override
    public final void onNegativeBtnClick(int requestCode, String tag, Object cookie) {
        super.onNegativeBtnClick(requestCode, tag, cookie);
        // The request code is offered first to the location permission flow and then to the toggle
        // helper. Each may act only on codes it owns.
        LocationPermissionFlow.dispatchResult(requestCode, this, permissionRequest);
        ToggleState.handleNegative(requestCode, toggleState);
        // For these codes a declined dialog may leave a switch in the position the user tapped it
        // to. Re-reading the real permission state puts it back.
        if (requestCode == 4440000 ||
                requestCode == 4520000 ||
                requestCode == 4450000 ||
                requestCode == 4400000 ||
                requestCode == 59800) {
            refreshSwitches();
        }
    }

    @Override
    public final void onNeutralBtnClick(int requestCode, String tag, Object cookie) {
        // The neutral button records a skip in the location flow instead of dispatching a result.
        // Unlike the negative and positive handlers, this method does not call the base class.
        LocationPermissionFlow.recordSkip(requestCode, this, permissionRequest);
        ToggleState.handleNeutral(requestCode, toggleState, this);
        // The same refresh as for the negative button, but 4400000 is not in this set. Under that
        // code a neutral press leaves the switches as they are.
        if (requestCode == 4440000 ||
                requestCode == 4520000 ||
                requestCode == 4450000 ||
                requestCode == 59800) {
            refreshSwitches();
        }
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String tag, Object cookie) {
        super.onPositiveBtnClick(requestCode, tag, cookie);
        // All three helpers get the code before the branches below. Both helper calls are made for
        // every request code.
        LocationPermissionFlow.dispatchAny(requestCode, this, permissionRequest);
        ToggleState.handlePositive(requestCode, toggleState, this);
        // Only one of these branches runs for a given code. 4440000 and 4520000 start the location
        // flow, 4400000 opens app settings through exactAlarmLauncher, and 4450000 requests the
        // exact-alarm permission through notificationLauncher.
        if (requestCode == 4440000 ||
                requestCode == 4520000) {
            LocationPermissionFlow.requestStart(permissionRequest, this);
        } else if (requestCode == 4400000) {
            AppUtils.openAppSettings(exactAlarmLauncher, this);
        } else if (requestCode == 4450000) {
            AppUtils.requestExactAlarmPermission(notificationLauncher, getContext());
        }
        // This is a separate check, not part of the chain above. ToggleState handles both the
        // dialog result and the permission request for 59800.
        if (requestCode == 59800) {
            ToggleState.requestPermission(requestCode, toggleState, this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Permissions may have changed in system settings while the fragment was not visible, for
        // example after the app-settings screen opened above. Re-reading them here keeps the
        // switches in step.
        refreshSwitches();
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The view's own context is used for preference reads and for the distance-unit listeners.
        var ctx = rootView.getContext();
        ((TextViewStyleBase) binding.thirdEditField).setOnClickListener(new GeneralSettingsClickListener(this, 0));
        SubjectData holder = (SubjectData) binding.holder;
        // The two toggles come from the included holder that onCreateView built. Their initial
        // state comes from the stored metric-distance preference.
        unitToggles = new VttTrackHelper((ToggleButtonBase) holder.bannerText, (ToggleButtonBase) holder.content);
        unitToggles.setChecked2(UserPrefs.isMetricDistanceUnit(ctx));
        VttTrackHelper firstToggles = unitToggles;
        // Each toggle gets a touch listener that pairs the shared VttTrackHelper with its own
        // DistanceUnitTouchListener. The first toggle pairs listener variant 0 with index 1, and
        // the second pairs variant 1 with index 0.
        DistanceUnitTouchListener firstListener = new DistanceUnitTouchListener(ctx, 0);
        ((ToggleButton) firstToggles.first).setOnTouchListener(new ToggleTouchListener(firstToggles, firstListener, 1));
        VttTrackHelper secondToggles = unitToggles;
        DistanceUnitTouchListener secondListener = new DistanceUnitTouchListener(ctx, 1);
        ((ToggleButton) secondToggles.second).setOnTouchListener(new ToggleTouchListener(secondToggles, secondListener, 0));
        // The currency and language buttons use click-listener variants 3 and 4.
        binding.firstButton.setOnClickListener(new GeneralSettingsClickListener(this, 3));
        binding.secondButton.setOnClickListener(new GeneralSettingsClickListener(this, 4));
        ((TextViewStyleBase) binding.secondEditField).setText(getString(R.string.Location_permission_is_required___Please_go_to_the_location_permissions_for_STRING_and_select__STRING_,
                getString(R.string.app_icon_name), AppHelpers.getBackgroundPermissionLabel(getContext())));
        binding.titleView.setText(getString(R.string.Feature_is_automatically_activated_when_the_location_permission_is_set_to__STRING_, AppHelpers.getBackgroundPermissionLabel(getContext())));
        SwitchButton trackSwitch = (SwitchButton) binding.placeTextField;
        // The tracking switch is on only when PrivatePrefs.getUta returns exactly 3, and any other
        // value leaves it off. The state is set before the checked-change listener is attached, so
        // setting the initial value cannot reach that listener.
        trackSwitch.setChecked(PrivatePrefs.getUta(trackSwitch.getContext()) == 3);
        ((SwitchButton) binding.placeTextField).setOnCheckedChangeListener(new GeneralSettingsCheckedListener(this, 0));
        // Below Android level 29 the background-location group keeps its layout visibility, and
        // its switch gets no listener.
        if (TripUtils.isApi29OrAbove()) {
            ((Group) binding.contentLayout).setVisibility(View.VISIBLE);
            binding.switchButton.setChecked(AppUtils.hasBackgroundLocation(binding.switchButton.getContext()));
            binding.switchButton.setOnClickListener(new GeneralSettingsClickListener(this, 2));
        }
        // The exact-alarm switch is wired only from level 31. On older levels it keeps its layout
        // state, and refreshSwitches also leaves it alone.
        if (TripUtils.isApi31OrAbove()) {
            SwitchButton alarmSwitch = (SwitchButton) binding.iconView;
            alarmSwitch.setChecked(AppUtils.canScheduleExactAlarms(alarmSwitch.getContext()));
            ((SwitchButton) binding.iconView).setOnClickListener(new GeneralSettingsClickListener(this, 1));
        }
        var ctx2 = getContext();
        // The notification switch is wired only from level 33. Its click goes through a
        // ClickDispatcher that holds the fragment and the context.
        if (TripUtils.isApi33OrAbove()) {
            ((SwitchButton) binding.firstEditField).setChecked(AppUtils.hasNotificationPermission(ctx2));
            ((SwitchButton) binding.firstEditField).setOnClickListener(new ClickDispatcher(this, ctx2, 6));
        }
        var sub = subscriptionCallback;
        // The view model is scoped to this fragment through TripHelper. Its live data is observed
        // with the fragment as lifecycle owner, and the model is stored so onDestroy can remove
        // the observer.
        var viewModel = (HomeViewModelFactory) TripHelper.getViewModelForFragment(HomeViewModelFactory.class, this);
        ((RefreshViewModel) viewModel.getLiveData(true)).observe(this, sub);
        subscription = viewModel;
        // The permission flow and toggle helper are created last, once the binding and listeners
        // exist. Until then, dialog callbacks would pass null to their static helpers.
        permissionRequest = new LocationPermissionFlow(62, 2450000, false,
                new ActionTask(this, 11), this);
        toggleState = new ToggleState(true, new MultiTypeHandler(this, 2),
                new GeneralSettingsCallback(this, 2), this);
    }
}
