/*
 * Routes many Android and future callbacks through one object. Each interface method casts target
 * to the type its branch expects and calls into it, and kind chooses the branch.
 * onApplyWindowInsets hands the insets back to target's onSelected, so the adapter can wrap
 * another ItemCallback. attachCompleter starts worker jobs through TaskExecutor and keeps the
 * returned future on the worker, and onFailure completes a completer with success. The remaining
 * callbacks update fragments, refresh screens or fill login fields. Two of them skip their work
 * when TripHelper reports the fragment unavailable.
 */
package app.text2;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.globus.avalon.guides.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.velbevik.view.GuideAdsActivity;
import com.velbevik.view.account.bplus.BPlusFragment;
import com.velbevik.view.component.SquareColorIconTextView;
import com.velbevik.view.component.waiting.DotProgressView;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;
import com.velbevik.view.map.gps.WaitingGPSFragment;
import com.velbevik.view.travel.notification.badge.BadgeNotificationPermissionViewFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncUserReviewWorker;
import com.velbevik.workers.travel.PeriodicTripSyncWorker;
import com.velbevik.workers.travel.TravelWorker;


import androidx.core.view.WindowInsetsCompat;

import app.trip.util.TripUtils;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;



import app.login3.LuxeLoginFragment;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.dispatch6.MultiRoleAdapter;
import app.misc.GalleryBinding;
import app.pdf.view.PdfViewPagerFragment;
import app.prefs.UserPrefs;
import app.prefs.DispatchTask;
import app.location5.LocationPermissionFlow;
import app.ui.ChangeObserver;
import app.ui.StringCallback;
import app.map7.StateListener;
import app.task.TaskExecutor;
import app.guide.view.ItemCallback;
import fragments.BaseFragment;

import com.google.common.util.concurrent.AsyncFunction;
import androidx.core.graphics.Insets;
import result.ActivityResultParcel;
import result.Callback2;

public final class MultiTaskAdapter implements CallbackToFutureAdapter.Resolver,
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener,
        androidx.core.view.OnApplyWindowInsetsListener, ItemCallback, Callback2, AsyncFunction,
        OnFailureListener, StringCallback, StateListener {

    public final Object target;
    /**
     * Chooses the branch in the switch-based callbacks. Any value a callback does not name falls
     * to its default branch. The type of target must match the branch that kind selects, or the
     * cast there throws ClassCastException.
     */
    public final int kind;

    public MultiTaskAdapter(
            Object delegate, int taskId) {
        this.kind = taskId;
        this.target = delegate;
    }

    /**
     * Stores the same fields as the two-argument constructor.
     */
    public MultiTaskAdapter(Object owner, Object delegate, int taskId) {
        this.kind = taskId;
        this.target = delegate;
    }

    /**
     * The result of target's invoke must be a ListenableFuture, or the cast throws
     * ClassCastException.
     */
    @Override
    public ListenableFuture apply(Object obj) {
        switch (kind) {
            default:
                // Every kind passes obj to target's invoke and casts the returned value.
                return (ListenableFuture) ((kotlin.jvm.functions.Function1) target).invoke(obj);
        }
    }

    @Override
    public void onResult(Object obj) {

        // The cast runs before the switch, so a result of any other type throws ClassCastException
        // before either fragment is called.
        ActivityResultParcel activityResult = (ActivityResultParcel) obj;

        // Kind 12 sends a positive action to a BaseFragment. Every other kind refreshes the
        // visibility of the badge permission fragment.
        switch (kind) {
            case 12:
                BaseFragment f = (BaseFragment) target;
                f.onPositiveAction();
                break;
            default:
                BadgeNotificationPermissionViewFragment fr = (BadgeNotificationPermissionViewFragment) target;
                fr.updateVisibility();
                break;
        }
    }

    /**
     * Whatever the failure, target is handed ListenableWorker.Result.success() and e is not passed on.
     */
    @Override
    public void onFailure(Exception e) {
        ((CallbackToFutureAdapter.Completer) target).set(ListenableWorker.Result.success());
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {

        switch (kind) {
            // Periodic sync runs only when no work is pending for the worker's context; otherwise
            // ListenableWorker.Result.success() goes to completer at once. Each branch returns a label
            // naming the operation.
            case 1:
                PeriodicTripSyncWorker worker1 = (PeriodicTripSyncWorker) target;
                // When this check finds pending work, no task is started and the worker completes
                // with success immediately.
                if (!BaseWorker.hasPendingWork(worker1.getApplicationContext(), true)) {
                    DispatchTask syncTask = new DispatchTask(worker1, completer, 6);
                    // The worker keeps the future returned by runSync, and the DispatchTask holds
                    // the completer that finishes the job.
                    worker1.pendingFuture = TaskExecutor.runSync(syncTask);
                } else {
                    completer.set(ListenableWorker.Result.success());
                }
                return "startWork: " + worker1.getClass().getSimpleName();
            default:
                TravelWorker worker2 = (TravelWorker) target;
                // This branch has no pending-work check, so a travel task is started on every
                // call.
                DispatchTask travelTask = new DispatchTask(worker2, completer, 7);
                worker2.pendingFuture = TaskExecutor.runSync(travelTask);
                return "startWork: " + worker2.getClass().getSimpleName();
        }
    }

    @Override
    public void onSelected(WindowInsetsCompat session, Insets initialState) {
        switch (kind) {
            case 11:
                GuideAdsActivity activity = (GuideAdsActivity) target;
                SquareColorIconTextView closeIconIV = (SquareColorIconTextView) activity.binding.closeIcon;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeIconIV.getLayoutParams();
                // The inset is added to the top margin as it stands when the method runs. Left,
                // right and bottom keep their current values.
                params.setMargins(params.getMarginStart(), params.topMargin + initialState.top, params.getMarginEnd(), params.bottomMargin);
                break;

            case 14:
                BPlusFragment bplusFragment = (BPlusFragment) target;
                // Requires the fragment's view to exist. Only the bottom padding changes, set to
                // the view's original bottom padding plus the bottom inset.
                View doItLaterLayout = bplusFragment.getView().findViewById(R.id.doItLaterTV);
                // The original bottom padding is stored in a tag on the first call, so later calls
                // compute from it and not from an already padded value. For example, original 16
                // with inset 48 gives 64, and a second call with 48 gives 64 again, not 112.
                if (doItLaterLayout.getTag(R.id.doItLaterTV) == null) {
                    doItLaterLayout.setTag(R.id.doItLaterTV, doItLaterLayout.getPaddingBottom());
                }
                doItLaterLayout.setPadding(doItLaterLayout.getPaddingStart(),
                        doItLaterLayout.getPaddingTop(),
                        doItLaterLayout.getPaddingEnd(),
                        (Integer) doItLaterLayout.getTag(R.id.doItLaterTV) + initialState.bottom);
                break;

            case 22:
                PdfViewPagerFragment pdfFragment = (PdfViewPagerFragment) target;
                ConstraintLayout layout = (ConstraintLayout) pdfFragment.binding.root;
                final int margin = (int) pdfFragment.getResources().getDimension(R.dimen.md_default_margin);
                androidx.constraintlayout.widget.ConstraintSet cc = new androidx.constraintlayout.widget.ConstraintSet();
                // The layout's constraints are copied, edited and then written back with applyTo.
                // Only the progress view's margin changes.
                cc.clone(layout);
                DotProgressView progress = (DotProgressView) pdfFragment.binding.progress;
                // The margin is the default dimension plus the bottom inset. For example, 16 plus
                // 48 gives 64. It is set as an absolute value, so it does not add up over repeated
                // calls.
                cc.setMargin(progress.getId(), 4, margin + initialState.bottom);
                cc.applyTo(layout);
                break;

            default:
                MultiRoleAdapter tr = (MultiRoleAdapter) target;

                // Top

                FrameLayout map = GalleryBinding.bind(tr.secondary).mapContainer;
                // Each call sets these paddings to absolute values. The map gets only the top
                // inset, the pager gets only the bottom inset, and their other sides are set to
                // zero.
                map.setPadding(0, initialState.top, 0, 0);

                GalleryBinding.bind(tr.secondary).galleryPager.setPadding(0, 0, 0, initialState.bottom);
                break;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat
            windowInsets) {

        ((ItemCallback) target).onSelected(windowInsets, windowInsets.getInsets(647));

        // After target has handled the insets, the view's default inset handling still runs, and
        // its result is returned.
        return androidx.core.view.ViewCompat.onApplyWindowInsets(v, windowInsets);
    }

    @Override
    public void onStateChanged(boolean isOn) {
        // This callback ignores kind, so target must always be a WaitingGPSFragment here.
        WaitingGPSFragment fragment = (WaitingGPSFragment) target;

        if (TripHelper.isFragmentUnavailable(fragment)) {
            // Fragment is gone; nothing to update.
        } else {
            // The new GPS state is stored before the mode preference is read. The permission flow
            // therefore starts after the fragment has recorded the state.
            fragment.isGpsOn = isOn;

            UserPrefs preferences = UserPrefs.getInstance(fragment.getContext());
            int gpsMode = preferences.getInt(739,
                    "GPS_MODE");
            // Only a stored mode of 2 starts the location permission flow. Other modes just record
            // the state.
            if (gpsMode == 2) {
                LocationPermissionFlow.requestStart(fragment.modeDialogA, fragment);
            }
        }
    }

    @Override
    public void onRefresh() {
        switch (kind) {
            case 7:
                ItineraryLoadActivity activity = (ItineraryLoadActivity) target;
                // Kind 7 refreshes the itinerary view model. Any other kind starts a review sync.
                activity.viewModel.refresh();
                break;
            default:
                final UserReviewFragment f = (UserReviewFragment) target;
                final ChangeObserver observer = f.syncObserver;
                final androidx.lifecycle.LifecycleOwner lifecycleOwner = f.getViewLifecycleOwner();
                final Context context = f.getContext();
                // Enqueues a SyncUserReviewWorker with ExistingWorkPolicy.KEEP and observes that
                // work's WorkInfo. Binding to the view's lifecycle owner means updates reach the
                // observer only while the view is active, and the observation ends when the view
                // is destroyed.
                TripUtils.getWorkManager(context)
                        .getWorkInfoByIdLiveData(BaseWorker.enqueueWork(
                                2014, true, "",
                                SyncUserReviewWorker.class, null, ExistingWorkPolicy.KEEP, context).getId())
                        .observe(lifecycleOwner, observer);
                break;
        }
    }

    @Override
    public void deliver(String email) {

        LuxeLoginFragment ft = (LuxeLoginFragment) target;

        if (TripHelper.isFragmentUnavailable(ft)) {
            // Fragment is gone; nothing to fill in.
        } else {
            // Nothing changes when the email field is null or the delivered email is blank.
            // Otherwise the email is filled in, and focus and the keyboard move to the password
            // field.
            if (ft.emailField != null && !AppUtils.isBlank(email)) {

                ft.emailField.setText(email);
                ft.passwordField.requestFocus();
                ft.passwordField.requestFocusFromTouch();

                AppUtils.focusAndShowKeyboard(ft.passwordField.getEditText());
            }
        }
    }
}
