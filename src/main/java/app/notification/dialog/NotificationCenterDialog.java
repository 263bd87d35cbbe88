/*
 * Full-screen dialog listing notifications, with two warning panels that each appear only while a
 * system permission is missing, plus an edit mode for the list. onCreateView binds the layout into
 * binding, onViewCreated wires listeners, the adapter, the view model and the permission plumbing,
 * and onDestroy tears them down in reverse. Clicks and results come back through
 * NotificationCenterClickListener and NotificationCenterCallback, which call setEditMode and the
 * two refresh methods. Those methods read binding, so they must only run between onCreateView and
 * onDestroy.
 */
package app.notification.dialog;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.SimpleInfoDialog;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.CrossLinearLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.waiting.DotProgressView;

import androidx.activity.ComponentDialog;

import app.parcel.TaggedHolder;
import result.ActivityResultLauncherHolder;

import app.trip.util.TripUtils;

import app.util3.AppUtils;

import app.support.TripHelper;

import app.guide.sync.GuideSyncHelper;

import app.misc.SwitchPanelBinding;

import app.dispatch6.MultiRoleAdapter;

import app.ar.ArEventBinding;

import app.guide.task.BackPressCallback;

import app.playback.ToggleState;

import app.notifications.MessageListAdapter;

import app.dispatch7.SwitchObserver;

import app.guides2.TypedHolder;

import notificationlist.NotificationListData;
import notificationlist.NotificationListViewModel;

public class NotificationCenterDialog extends SimpleInfoDialog {

    /**
     * Manually built view binding; its fields are cast to concrete view types at each use, and it
     * is null outside the view's lifetime.
     */
    public ArEventBinding binding;
    public NotificationListViewModel viewModel;
    public MessageListAdapter adapter;
    /**
     * Created in onViewCreated and released in onDestroy; every dialog button callback forwards to
     * it first.
     */
    public ToggleState permissionHelper;
    /**
     * Launcher for the exact-alarm request; its result arrives at NotificationCenterCallback
     * action 2.
     */
    public ActivityResultLauncherHolder permissionLauncher;
    /**
     * Registered on the ComponentDialog's dispatcher and also invoked directly by the back button.
     */
    public final BackPressCallback backPressedCallback = new BackPressCallback(this, 15);
    /**
     * Set only by setEditMode, after the views have been updated for the new mode.
     */
    public boolean editMode;

    public void setupObservers() {
        // Requires viewModel to be assigned already; onViewCreated sets it just before calling
        // this. The second argument is true only for the scheduled subclass.
        this.viewModel.load(-1, this instanceof ScheduledNotificationCenterDialog);
    }

    /**
     * Entering edit mode hides the back button while keeping its space (INVISIBLE), shows the
     * close icon and hides both permission panels; leaving restores the back button and edit icon
     * and lets the refresh methods decide the panels again.
     */
    public final void setEditMode(boolean z) {
        if (z) {
            ((IconTextView) ((TaggedHolder) this.binding.encodedPayload).secondary).setVisibility(4);
            ((IconTextView) this.binding.uptimeMillis).setText(getString(R.string.close_icon));
            ((SwitchPanelBinding) this.binding.productId).panelLayout.setVisibility(8);
            ((SwitchPanelBinding) this.binding.code).panelLayout.setVisibility(8);
        } else {
            ((IconTextView) ((TaggedHolder) this.binding.encodedPayload).secondary).setVisibility(0);
            ((IconTextView) this.binding.uptimeMillis).setText(getString(R.string.edit_icon));
            // Panels are recomputed from current permissions rather than restored, so a permission
            // granted while editing is reflected on exit.
            refreshNotificationSwitch();
            refreshAlarmSwitch();
        }
        // Assigned before the visible rows are refreshed, so code reading editMode during that
        // refresh sees the new value.
        this.editMode = z;
        TripHelper.refreshVisibleItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) this.binding.payloadBytes).secondary);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // A ComponentDialog is used because it exposes an OnBackPressedDispatcher for the back
        // callback.
        ComponentDialog dialog = new ComponentDialog(requireContext(), getTheme());
        // Registering with this fragment as lifecycle owner ties the callback to the fragment's
        // lifecycle; onDestroy also removes it explicitly.
        dialog.getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching, since the dialog framework adds the returned root itself.
        View inflate = layoutInflater.inflate(R.layout.notification_center_list_dialog, viewGroup, false);
        int i3 = R.id.alarmInc;
        // Each required view is looked up in turn; i3 tracks the top-level ID being checked and i4
        // the ID inside alarmInc or notificationDisableLL, so the exception names the first one
        // absent.
        View findViewByIdRecursive = GuideSyncHelper.findViewByIdRecursive(inflate, R.id.alarmInc);
        // Leaving this block reports the missing top-level view whose ID is in i3.
        missingView:
        {
            if (findViewByIdRecursive != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) findViewByIdRecursive;
                int i4 = R.id.alarmIconTV;
                // These children are only checked for presence; apart from the switch, nothing
                // keeps a reference to them.
                if (((IconTextView) GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive, R.id.alarmIconTV)) != null) {
                    i4 = R.id.allowExactAlarmTitleTV;
                    if (((TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive, R.id.allowExactAlarmTitleTV)) != null) {
                        i4 = R.id.descriptionAllowExactAlarmSwitchBtn;
                        SwitchButton switchButton = (SwitchButton) GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive, R.id.descriptionAllowExactAlarmSwitchBtn);
                        if (switchButton != null) {
                            i4 = R.id.enableLayout;
                            if (((CrossLinearLayout) GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive, R.id.enableLayout)) != null) {
                                // The alarmInc panel becomes binding.code, whose switch reflects
                                // exact-alarm scheduling.
                                SwitchPanelBinding switchPanelBinding = new SwitchPanelBinding(constraintLayout, constraintLayout, switchButton);
                                i3 = R.id.backInc;
                                View findViewByIdRecursive2 = GuideSyncHelper.findViewByIdRecursive(inflate, R.id.backInc);
                                if (findViewByIdRecursive2 != null) {
                                    TaggedHolder ofRootView = TaggedHolder.ofRootView(findViewByIdRecursive2);
                                    i3 = R.id.bottom_space;
                                    Space space = (Space) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.bottom_space);
                                    if (space != null) {
                                        i3 = R.id.editBtnTV;
                                        IconTextView iconTextView2 = (IconTextView) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.editBtnTV);
                                        if (iconTextView2 != null) {
                                            i3 = R.id.emptyView;
                                            LinearLayout linearLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.emptyView);
                                            if (linearLayout != null) {
                                                i3 = R.id.listBarrier;
                                                if (((Barrier) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.listBarrier)) != null) {
                                                    i3 = R.id.loadingViewProgress;
                                                    DotProgressView dotProgressView = (DotProgressView) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.loadingViewProgress);
                                                    if (dotProgressView != null) {
                                                        i3 = R.id.notificationDisableLL;
                                                        View findViewByIdRecursive3 = GuideSyncHelper.findViewByIdRecursive(inflate, R.id.notificationDisableLL);
                                                        if (findViewByIdRecursive3 != null) {
                                                            // i5 tracks the first two children of
                                                            // notificationDisableLL; on failure it is copied
                                                            // into i4 so the same throw below reports it.
                                                            int i5 = R.id.descriptionAllowExactNotificationSwitchBtn;
                                                            SwitchButton switchButton2 = (SwitchButton) GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive3, R.id.descriptionAllowExactNotificationSwitchBtn);
                                                            if (switchButton2 != null) {
                                                                i5 = R.id.descriptionAllowExactNotificationTitleTV;
                                                                if (((TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive3, R.id.descriptionAllowExactNotificationTitleTV)) != null) {
                                                                    // If enableLayout is missing here, i4 still holds
                                                                    // R.id.enableLayout from the alarmInc checks, so the
                                                                    // report is still correct.
                                                                    if (((CrossLinearLayout) GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive3, R.id.enableLayout)) != null) {
                                                                        ConstraintLayout constraintLayout2 = (ConstraintLayout) findViewByIdRecursive3;
                                                                        i4 = R.id.notificationIconTV;
                                                                        if (((IconTextView) GuideSyncHelper.findViewByIdRecursive(findViewByIdRecursive3, R.id.notificationIconTV)) != null) {
                                                                            // The notificationDisableLL panel becomes
                                                                            // binding.productId, whose switch reflects
                                                                            // notification permission.
                                                                            SwitchPanelBinding switchPanelBinding2 = new SwitchPanelBinding(constraintLayout2, switchButton2, constraintLayout2);
                                                                            i3 = R.id.recyclerViewInc;
                                                                            View findViewByIdRecursive4 = GuideSyncHelper.findViewByIdRecursive(inflate, R.id.recyclerViewInc);
                                                                            if (findViewByIdRecursive4 != null) {
                                                                                MultiRoleAdapter multiRoleAdapter = MultiRoleAdapter.bind(findViewByIdRecursive4);
                                                                                i3 = R.id.top_bar_layout;
                                                                                FrameLayout frameLayout = (FrameLayout) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.top_bar_layout);
                                                                                if (frameLayout != null) {
                                                                                    i3 = R.id.warningBarrier;
                                                                                    if (((Barrier) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.warningBarrier)) != null) {
                                                                                        ConstraintLayout rootLayout = (ConstraintLayout) inflate;
                                                                                        // Only reached when every required view exists; any
                                                                                        // gap throws instead of returning a partly bound
                                                                                        // view.
                                                                                        this.binding = new ArEventBinding(rootLayout, switchPanelBinding, ofRootView, space, iconTextView2, linearLayout, dotProgressView, switchPanelBinding2, multiRoleAdapter, frameLayout, 4);
                                                                                        return rootLayout;
                                                                                    }
                                                                                }
                                                                            }
                                                                            // A top-level view after notificationDisableLL is
                                                                            // missing, so the report uses i3, not i4.
                                                                            break missingView;
                                                                        }
                                                                    }
                                                                } else {
                                                                    // Example: descriptionAllowExactNotificationTitleTV
                                                                    // absent means i5 holds that ID, copied here, and
                                                                    // the throw below names it.
                                                                    i4 = i5;
                                                                }
                                                            } else {
                                                                i4 = i5;
                                                            }
                                                            // Resources come from the panel view, which belongs
                                                            // to the same inflated tree.
                                                            String resourceName = findViewByIdRecursive3.getResources().getResourceName(i4);
                                                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // A top-level view after alarmInc is missing; the report uses i3.
                                break missingView;
                            }
                        }
                    }
                }
                // Reached when a child inside alarmInc is missing, named by i4.
                String resourceName3 = findViewByIdRecursive.getResources().getResourceName(i4);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName3));
            }
        }
        // Reached when alarmInc itself is missing, or via a break with i3 naming the missing
        // top-level view.
        String resourceName2 = inflate.getResources().getResourceName(i3);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName2));
    }

    @Override
    public final void onDestroy() {
        // Cleanup reads binding, so binding is nulled last.
        super.onDestroy();
        // Clears the list's items before the adapter is cancelled and dropped.
        AppUtils.clearRecyclerItems((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) this.binding.payloadBytes).secondary);
        AppUtils.cancelQuietly(this.adapter);
        this.adapter = null;
        ToggleState.release(this.permissionHelper);
        this.permissionHelper = null;
        // Removes the back callback explicitly rather than relying only on lifecycle removal.
        this.backPressedCallback.remove();
        this.binding = null;
    }

    @Override
    public final void onNegativeBtnClick(int i, String str, Object obj) {
        // The helper sees every button code first; the dialog then re-reads the matching panel,
        // since the user may have declined.
        ToggleState.onNegative(i, this.permissionHelper);
        // Code 59800 maps to the notification-permission panel and 4450000 to the exact-alarm
        // panel; other codes are left to the helper alone.
        if (i == 59800) {
            refreshAlarmSwitch();
        } else if (i == 4450000) {
            refreshNotificationSwitch();
        }
    }

    @Override
    public final void onNeutralBtnClick(int i, String str, Object obj) {
        ToggleState.onNeutral(i, this.permissionHelper, this);
        if (i == 59800) {
            refreshAlarmSwitch();
        } else if (i == 4450000) {
            refreshNotificationSwitch();
        }
    }

    @Override
    public final void onPositiveBtnClick(int i, String str, Object obj) {
        // On 59800 the helper launches its permission request; on 4450000 the exact-alarm request
        // goes through permissionLauncher, whose result returns through NotificationCenterCallback
        // action 2.
        ToggleState.onPositive(i, this.permissionHelper, this);
        if (i == 59800) {
            ToggleState.launchRequest(i, this.permissionHelper, this);
        } else if (i == 4450000) {
            AppUtils.requestExactAlarmPermission(this.permissionLauncher, getContext());
        }
    }

    @Override
    public final void onResume() {
        NotificationManager notificationManager;
        super.onResume();
        Context context = getContext();
        // Cancels all of the app's shown notifications each time the dialog resumes; a null
        // context is skipped and any exception is swallowed, so resuming never fails here.
        try {
            if (context == null) {
                notificationManager = null;
            } else {
                notificationManager = (NotificationManager) context.getSystemService("notification");
            }
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The inset callback keeps the top bar and bottom spacer clear of system bars.
        BaseInAppActivity.setupSystemMargin((FrameLayout) this.binding.secondaryPayload, new NotificationCenterCallback(this, 0));
        ((IconTextView) ((TaggedHolder) this.binding.encodedPayload).secondary).setOnClickListener(new NotificationCenterClickListener(this, 0));
        ((IconTextView) this.binding.uptimeMillis).setVisibility(8);
        ((IconTextView) this.binding.uptimeMillis).setOnClickListener(new NotificationCenterClickListener(this, 1));
        ((LinearLayout) this.binding.autoMetadata).setVisibility(8);
        // Configures the list before its adapter is set below.
        app.util.AppUtils.setupRecyclerView((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) this.binding.payloadBytes).secondary, false, 37, getContext());
        DialogRef dialogRef = new DialogRef(this);
        Context context = getContext();
        // The adapter gets a DialogRef so list code can reach this dialog.
        MessageListAdapter messageListAdapter = new MessageListAdapter(dialogRef);
        // Both formatters are set before the adapter is attached to the list.
        messageListAdapter.secondary = AppUtils.getTimeFormatter(context);
        messageListAdapter.extra2 = AppUtils.getDateFormatter(context);
        this.adapter = messageListAdapter;
        ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) this.binding.payloadBytes).secondary).setAdapter(messageListAdapter);
        // The observer is attached before viewModel is stored and loading starts, so the first
        // emitted data reaches it.
        SwitchObserver switchObserver = new SwitchObserver(this, 17);
        NotificationListViewModel listViewModel = (NotificationListViewModel) TripHelper.getViewModelForFragment(NotificationListViewModel.class, this);
        ((NotificationListData) listViewModel.getData(true)).observe(this, switchObserver);
        this.viewModel = listViewModel;
        // Overridden by ScheduledNotificationCenterDialog, so which load path runs depends on the
        // runtime class.
        setupObservers();
        // Built before the switch listeners below, because the action 3 handler uses
        // permissionHelper.
        this.permissionHelper = new ToggleState(true, new TypedHolder(this, 27), new NotificationCenterCallback(this, 1), this);
        // Notification-permission switch is wired only on API 33 and above, exact-alarm switch
        // only on API 31 and above; on older versions the switches get no listeners.
        if (TripUtils.isApi33OrAbove()) {
            refreshAlarmSwitch();
            ((SwitchPanelBinding) this.binding.productId).switchButton.setOnClickListener(new NotificationCenterClickListener(this, 3));
        }
        if (TripUtils.isApi31OrAbove()) {
            refreshNotificationSwitch();
            ((SwitchPanelBinding) this.binding.code).switchButton.setOnClickListener(new NotificationCenterClickListener(this, 2));
        }
        // Registered after permissionHelper is built, since its result handler ends up refreshing
        // binding.code.
        this.permissionLauncher = TripHelper.registerForResult(new NotificationCenterCallback(this, 2), this);
        // Sets the initial mode, which also runs both refresh methods on every API level; on older
        // versions both panels end up hidden.
        setEditMode(false);
    }

    public final void refreshNotificationSwitch() {
        boolean z = true;
        // Panel shows only on API 31+ when exact alarms can't be scheduled. Example: API 30 gives
        // z2 false, so z is true, the panel is hidden and the switch is checked.
        boolean z2 = TripUtils.isApi31OrAbove() && !AppUtils.canScheduleExactAlarms(getContext());
        SwitchPanelBinding switchPanelBinding = (SwitchPanelBinding) this.binding.code;
        if (z2) {
            z = false;
        }
        // The switch stays checked exactly when the panel is hidden, so a visible panel always
        // shows an unchecked switch.
        switchPanelBinding.panelLayout.setVisibility(z ? 8 : 0);
        ((SwitchPanelBinding) this.binding.code).switchButton.setChecked(z);
    }

    public final void refreshAlarmSwitch() {
        boolean z = true;
        // Same rule for binding.productId: shown only on API 33+ while notification permission is
        // missing.
        if (TripUtils.isApi33OrAbove() && !AppUtils.hasNotificationPermission(getContext())) {
            z = false;
        }
        ((SwitchPanelBinding) this.binding.productId).panelLayout.setVisibility(z ? 8 : 0);
        ((SwitchPanelBinding) this.binding.productId).switchButton.setChecked(z);
    }
}
