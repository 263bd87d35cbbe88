/*
 * A dialog fragment for updating, syncing and sharing a guide. onCreateView inflates the layout
 * and checks each required child view in turn, building binding from them or failing with the
 * missing view's name. onViewCreated then wires four binding views to ButtonClickHandler modes 0
 * to 3, watches work tagged for DownloadWorker so that binding.x and binding.c swap visibility,
 * and starts a BackgroundTask on the disk thread. UpdateStateObserver instances in modes 0, 1 and
 * 2 read binding and rerun that task as work changes.
 */
package app.guide.sync2;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;
import androidx.work.impl.WorkDatabase_Impl;

import app.dialog.BaseAlertDialogFragment;
import browser.BackgroundTask;
import app.sync.AppUtils;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger2;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.SquareTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import androidx.work.WorkManager;



public class GuideUpdateSyncFragment extends BaseAlertDialogFragment {

    /**
     * Shared by ButtonClickHandler modes 1 and 2 when they start an update; in mode 2 it reruns
     * BackgroundTask only for a SUCCEEDED WorkInfo whose output KEY_MODE is 122.
     */
    public final UpdateStateObserver stateObserver = new UpdateStateObserver(this, 2);
    /**
     * Set only when every required view is found and cleared in onDestroy; UpdateStateObserver
     * mode 1 checks it for null before touching views.
     */
    public com.google.android.material.datepicker.SevenViewBinding binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.guide_update_sync_activity, viewGroup, false);
        // missingId is advanced just before each lookup, so when any lookup returns null it names
        // that view for the exception; for example, with cancelBtn absent the chain falls through
        // holding R.id.cancelBtn.
        int missingId = R.id.TextViewStyleBase;
        // This view, backBtnFragment and itemToShareLayout are only checked for presence and are
        // not passed to the binding.
        if ((TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.TextViewStyleBase) != null) {
            missingId = R.id.backBtnFragment;
            if ((FragmentContainerView) ViewBindings.findChildViewById(view, R.id.backBtnFragment) != null) {
                missingId = R.id.cancelBtn;
                TextViewStyleBase cancelBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.cancelBtn);
                if (cancelBtn != null) {
                    missingId = R.id.detailBtn;
                    TextViewStyleBase detailBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.detailBtn);
                    if (detailBtn != null) {
                        missingId = R.id.itemToBeShareTV;
                        SquareTextView itemToBeShareTV = (SquareTextView) ViewBindings.findChildViewById(view, R.id.itemToBeShareTV);
                        if (itemToBeShareTV != null) {
                            missingId = R.id.itemToShareLayout;
                            if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.itemToShareLayout) != null) {
                                missingId = R.id.lastUpdateTV;
                                TextViewStyleBase lastUpdateTV = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.lastUpdateTV);
                                if (lastUpdateTV != null) {
                                    missingId = R.id.shareBtn;
                                    TextViewStyleBase shareBtn = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.shareBtn);
                                    if (shareBtn != null) {
                                        missingId = R.id.top_bar_layout;
                                        FrameLayout topBarLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.top_bar_layout);
                                        if (topBarLayout != null) {
                                            missingId = R.id.updateTB;
                                            TextViewStyleBase updateTB = (TextViewStyleBase) ViewBindings.findChildViewById(view, R.id.updateTB);
                                            if (updateTB != null) {
                                                // The layout root must be a LinearLayout or this
                                                // cast throws.
                                                LinearLayout rootLayout = (LinearLayout) view;
                                                binding = new com.google.android.material.datepicker.SevenViewBinding(rootLayout,
                                                        cancelBtn, detailBtn, itemToBeShareTV, lastUpdateTV, shareBtn,
                                                        topBarLayout, updateTB, 4);
                                                return rootLayout;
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
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dropping the binding here makes later observer callbacks skip their view updates instead
        // of touching released views.
        this.binding = null;
    }

    @Override
    public final void onPositiveBtnClick(int i, String str, Object obj) {
        // Code 57900 is the same one ProgressDialogBase handles; the mode 0 observer passed here
        // reruns BackgroundTask only if it receives an ENQUEUED WorkInfo while the fragment is
        // active.
        if (i == 57900) {
            AppUtils.cancelAllGuideSyncTasks(false, getViewLifecycleOwner(), new UpdateStateObserver(this, 0), getContext());
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        BaseInAppActivity.setupTopMarginOnly((FrameLayout) binding.t);

        ((TextViewStyleBase) this.binding.c).setOnClickListener(new ButtonClickHandler(this, 0));
        // Mode 1 expects a list of WorkInfo and toggles binding.x and binding.c.
        final UpdateStateObserver visibilityObserverBtn = new UpdateStateObserver(this, 1);
        final LifecycleOwner viewLifecycleOwner2 = getViewLifecycleOwner();
        final WorkManager workManager = WorkManager.getInstance(getContext());
        // Built from the same 2020 and DownloadWorker.class that GuideDownloadDialog passes to
        // buildWorkRequest.
        final String workTag = BaseWorker.getWorkTag(2020, DownloadWorker.class);

        // observe all work infos carrying the download work tag. While any tagged work is
        // unfinished, x is invisible and c is visible.
        workManager.getWorkInfosByTagLiveData(workTag).observe(viewLifecycleOwner2, visibilityObserverBtn);

        ((TextViewStyleBase) this.binding.x).setOnClickListener(new ButtonClickHandler(this, 1));
        ((TextViewStyleBase) this.binding.i).setOnClickListener(new ButtonClickHandler(this, 2));
        ((TextViewStyleBase) this.binding.d).setOnClickListener(new ButtonClickHandler(this, 3));
        // Runs once per view creation; the mode 0 and mode 2 observers queue the same task again
        // after later work events.
        TaskExecutor.runOnDiskThread(new BackgroundTask(this, 20));

        AnalyticsLogger2.logActivityView(getContext(), "Update sync");
    }
}
