/*
 * Reacts to TripActivity LiveData streams, one observer per stream, with the constructor's kind
 * fixing the payload type named above. Events, work results and sync results trigger reloads or
 * background tasks such as TripActivityTask. Tracking info, ancillary records and menu item lists
 * update views directly. Tracking info and ancillary records are compared with the last value held
 * on the activity, so a repeat of the same value changes nothing. Most branches return early when
 * the activity is finishing.
 */
package app.trip.activity;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;

import accessibility.AccessibilityActionArgs;

import app.event.EventMessage;

import app.image.ImageViewController;

import app.journal.JournalLoader;

import app.support.GuidePaths;
import app.support.TripHelper;

import app.sync.db.Ancillary;

import app.sync3.MenuItemsLoader;
import app.sync3.MenuItemsViewModelFactory;
import app.sync3.SyncResult;

import app.task.TaskExecutor;

import app.trip.tracking.TrackingInfo;


import androidx.work.WorkInfo;
import app.util3.AppUtils;

import app.widget.ImageLoader;

import com.globus.avalon.guides.R;

import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.component.ImageViewHalfScreen;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.travel.trip.activity.TripActivity;

import data.live.ApplicationLiveData;

import java.util.ArrayList;


/**
 * Kind picks the payload: 0 EventMessage, 1 WorkInfo, 2 SyncResult, 3 TrackingInfo, 4 menu item
 * list, others Ancillary.
 */
public final class TripActivityObserver implements Observer
{
    public final TripActivity activity;
    public final int kind;

    public TripActivityObserver(final TripActivity activity, final int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.kind) {
            default: {
                final Ancillary ancillary = (Ancillary)o;
                final int noFlags = TripActivity.NO_FLAGS;
                if (!this.activity.isFinishing()) {
                    final Ancillary pendingRequest = this.activity.pendingRequest;
                    // The stored request is replaced, and the book button hidden, whenever the new
                    // value is null, nothing was stored, or the two differ; an equal value leaves
                    // both alone.
                    if (pendingRequest == null || ancillary == null || !pendingRequest.equals(ancillary)) {
                        this.activity.pendingRequest = ancillary;
                        this.activity.viewBinding.bookAPageButton.setVisibility(8);
                    }
                }
                return;
            }
            case 4: {
                // The returned views replace menuItemViews; they are built from the list with the
                // activity's menu item listener inside the menu item layout.
                this.activity.menuItemViews = com.bumptech.glide.f_2.b((ArrayList)o, this.activity.menuItemListener, this.activity.viewBinding.menuItemLayout);
                return;
            }
            case 3: {
                final TrackingInfo trackingInfo = (TrackingInfo)o;
                final int noFlags5 = TripActivity.NO_FLAGS;
                if (!this.activity.isFinishing() && trackingInfo != null) {
                    final TrackingInfo trackingCallback = this.activity.trackingCallback;
                    // A new TrackingInfo is stored before any view changes, so an equal value
                    // arriving later is skipped entirely, including the welcome text.
                    if (trackingCallback == null || !trackingCallback.equals(trackingInfo)) {
                        this.activity.trackingCallback = trackingInfo;
                        // When visible, both group info views are hidden first. A non-blank image
                        // folder takes priority and shows the header image; otherwise non-blank
                        // text is shown in the text view. Nothing is shown if both are blank or
                        // headerImage is null.
                        if (trackingInfo.visible) {
                            this.activity.viewBinding.groupInfo.textView.setVisibility(8);
                            this.activity.viewBinding.groupInfo.imageView.setVisibility(8);
                            if (!AppUtils.isBlank(trackingInfo.imageFolder)) {
                                final String imageFolder = trackingInfo.imageFolder;
                                final String imageFile = trackingInfo.imageFile;
                                final TripActivity activity = this.activity;
                                final ImageViewController headerImage = activity.headerImage;
                                if (headerImage != null) {
                                    headerImage.setVisibility(0);
                                    ImageLoader.loadImageAt(imageFolder, imageFile, GuidePaths.getInstance(activity.getApplicationContext()).getGraphicsDir(), this.activity.headerImage.imageView);
                                }
                            }
                            else if (!AppUtils.isBlank(trackingInfo.text)) {
                                this.activity.viewBinding.groupInfo.textView.setText((CharSequence)trackingInfo.text);
                                this.activity.viewBinding.groupInfo.textView.setVisibility(0);
                            }
                        }
                        if (!this.activity.isFinishing()) {
                            // A blank title hides only the welcome text and leaves welcomeLayout
                            // as it was; otherwise the layout and the text are shown, with the
                            // title formatted into the welcome string.
                            if (AppUtils.isBlank(trackingInfo.title)) {
                                this.activity.viewBinding.welcomeUserText.setVisibility(8);
                                return;
                            }
                            this.activity.viewBinding.welcomeLayout.setVisibility(0);
                            this.activity.viewBinding.welcomeUserText.setVisibility(0);
                            this.activity.viewBinding.welcomeUserText.setText((CharSequence)this.activity.getString(R.string.Welcome_STRING__, new Object[] { trackingInfo.title }));
                            return;
                        }
                    }
                }
                return;
            }
            case 2: {
                final SyncResult syncResult = (SyncResult)o;
                final int noFlags4 = TripActivity.NO_FLAGS;
                if (!this.activity.isFinishing()) {
                    // The refresh spinner stops for every status before the status is examined.
                    this.activity.refreshLayout.setRefreshing(false);
                    final int status = syncResult.status;
                    // Status 203 logs the user out and nothing else runs.
                    if (status == 203) {
                        this.activity.logout();
                        return;
                    }
                    // Statuses -500 and -501 show the generic error message and 505 shows the
                    // no-connection message; none of these reloads data.
                    if (status == -500 || status == -501 || status == 505) {
                        if (status == -501) {
                            AccessibilityActionArgs.showMessage(this.activity.viewBinding.feedbackLayout, R.string.An_error_has_occured__please_try_later);
                            return;
                        }
                        if (status == 505) {
                            AccessibilityActionArgs.showMessage(this.activity.viewBinding.feedbackLayout, R.string.You_are_not_connected_to_the_Internet);
                            return;
                        }
                        AccessibilityActionArgs.showMessage(this.activity.viewBinding.feedbackLayout, R.string.An_error_has_occured__please_try_later);
                    }
                    else {
                        // Every other status reloads. Except for 210, it also queues
                        // TripActivityTask kind 1, which falls to that task's tab selection
                        // branch. It then posts true to tripsState and reloads the menu items.
                        if (status != 210) {
                            TaskExecutor.runOnDiskThread(new TripActivityTask(this.activity, 1));
                        }
                        this.activity.tripsState.post(true);
                        final MenuItemsViewModelFactory viewModel = this.activity.tripsViewModel;
                        final boolean forced = syncResult.forced;
                        // getLiveData(false) must return a MenuItemsLoader; its context and the
                        // sync's forced flag go to a JournalLoader of kind 3 on the image thread.
                        final ApplicationLiveData liveData = (MenuItemsLoader)viewModel.getLiveData(false);
                        final Context context = liveData.context;
                        TaskExecutor.runOnImageThread(new JournalLoader(liveData, forced, context, 3));
                        return;
                    }
                }
                return;
            }
            case 1: {
                final WorkInfo resultData = (WorkInfo)o;
                final int noFlags3 = TripActivity.NO_FLAGS;
                // Only a successful work run reloads trip data; other states and a null value are
                // ignored.
                if (resultData != null && resultData.getState() == WorkInfo.State.SUCCEEDED && !this.activity.isFinishing()) {
                    this.activity.loadTripData(true, false);
                    return;
                }
                return;
            }
            case 0: {
                final EventMessage eventMessage = (EventMessage)o;
                final int noFlags2 = TripActivity.NO_FLAGS;
                if (!this.activity.isFinishing()) {
                    // Codes are checked in order and at most one branch runs. 85 and 827 both
                    // rerun TripActivityTask kind 0 to rebuild the floating menu, and differ only
                    // in the value posted to tripsState.
                    if (EventMessage.hasCode(eventMessage, 85)) {
                        this.activity.tripsState.post(false);
                        TaskExecutor.runOnDiskThread(new TripActivityTask(this.activity, 0));
                        return;
                    }
                    if (EventMessage.hasCode(eventMessage, 823)) {
                        // The event value is converted with toIntOrMinusOne and passed along with
                        // the traveler role.
                        TripHelper.downloadOrShareTrip(AppUtils.toIntOrMinusOne(eventMessage.value), this.activity, TripRole.ROLE_TRAVELER);
                        return;
                    }
                    if (EventMessage.hasCode(eventMessage, 827)) {
                        this.activity.tripsState.post(true);
                        TaskExecutor.runOnDiskThread(new TripActivityTask(this.activity, 0));
                        return;
                    }
                    if (EventMessage.hasCode(eventMessage, 902)) {
                        // This is the same call as a pull to refresh in TripActivityListener, so
                        // code 902 starts a sync just as the swipe gesture does.
                        app.sync.AppUtils.scheduleBackgroundWork(false, this.activity, this.activity.syncCallback, this.activity.getApplicationContext());
                    }
                }
            }
        }
    }
}
