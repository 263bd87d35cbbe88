/*
 * One Observer class serves several screens. The kind set at construction chooses how each emitted
 * value is handled, and owner and extra carry the two objects that branch needs, cast back on
 * every call. Kind 0 feeds AR place lists into the AR list adapter, and kind 3 pushes journal
 * items into an adapter. Kind 1, kind 2 and every other kind follow a WorkInfo through its states:
 * they show a waiting dialog while it is enqueued, remove it when the work ends, and run a
 * follow-up step on success.
 */
package app.ar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.fensaria.DownloadOptionRow;
import events.EventBus;
import app.guide.task.GuideTask;
import app.guides4.DeleteGuideDataDialog;
import journal3.JournalFragment;
import journal4.JournalAdapter;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.tasks2.CityLoadContinuation;

import app.trip.util.TripUtils;
import androidx.work.WorkInfo;
import app.util3.AppUtils;
import app.util3.PrivatePrefs;
import app.waiting.ui.WaitingDialog;

import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.view.settings.app.GeneralSettingsFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class LiveDataObserver implements Observer {
    /**
     * Chooses the branch in onChanged; any value other than 0 to 3 reaches the guide-data deletion
     * branch.
     */
    public final int kind;
    public final Object owner;
    /**
     * The branch's second object, which depending on kind is the activity, the activity, the
     * locale, the adapter or the guide id.
     */
    public final Object extra;

    public LiveDataObserver(Object owner, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        Object extra = this.extra;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                ArEventBinding arEventBinding = (ArEventBinding) owner;
                Activity activity = (AugmentedRealityActivity) extra;
                ArrayList places = (ArrayList) value;
                // Drops the update once the activity is finishing, or before the adapter has been
                // placed in the binding's uptimeMillis slot.
                if (activity.isFinishing() || (ArListAdapter) arEventBinding.uptimeMillis == null) {
                    return;
                }
                // A null or empty list hides the container in payloadBytes and leaves the
                // adapter's list unchanged. A non-empty list shows the container and submits the
                // items.
                if (AppUtils.isNullOrEmpty(places)) {
                    ((View) arEventBinding.payloadBytes).setVisibility(8);
                    return;
                }
                ((View) arEventBinding.payloadBytes).setVisibility(0);
                ((ArListAdapter) arEventBinding.uptimeMillis).submitList(places, null);
                return;
            case 1:
                DownloadOptionRow addToItinerary = (DownloadOptionRow) owner;
                FensaRiaActivity fensaRiaActivity = (FensaRiaActivity) extra;
                WorkInfo resultData = (WorkInfo) value;
                if (TripHelper.isFragmentActivityUnavailable(fensaRiaActivity) || resultData == null) {
                    return;
                }
                WorkInfo.State state = resultData.getState();
                // ENQUEUED shows the dialog. RUNNING and BLOCKED change nothing, so the dialog
                // stays up until a final state arrives.
                if (state == WorkInfo.State.ENQUEUED) {
                    WaitingDialog.showDefaultDialog(fensaRiaActivity);
                    return;
                } else if (state == WorkInfo.State.SUCCEEDED) {
                    WaitingDialog.removeExistingDialog(fensaRiaActivity);
                    // The dialog is removed before the guide task is queued on the disk thread.
                    TaskExecutor.runOnDiskThread(new GuideTask(addToItinerary, fensaRiaActivity, 29));
                    return;
                } else {
                    if (state == WorkInfo.State.FAILED || state == WorkInfo.State.CANCELLED) {
                        WaitingDialog.removeExistingDialog(fensaRiaActivity);
                        return;
                    }
                    return;
                }
            case 2:
                CityLoadContinuation descriptionETA = (CityLoadContinuation) owner;
                Locale newLocale = (Locale) extra;
                WorkInfo resultData2 = (WorkInfo) value;
                // The fragment comes from the continuation's fragment field and must be a
                // GeneralSettingsFragment.
                GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) descriptionETA.fragment;
                if (TripHelper.isFragmentUnavailable(generalSettingsFragment) || resultData2 == null) {
                    return;
                }
                WorkInfo.State state2 = resultData2.getState();
                if (state2 == WorkInfo.State.ENQUEUED) {
                    WaitingDialog.showDefaultDialog(generalSettingsFragment.getActivity());
                    return;
                }
                if (state2 != WorkInfo.State.SUCCEEDED) {
                    // Any finished state other than SUCCEEDED only removes the dialog.
                    if (state2.isFinished()) {
                        WaitingDialog.removeExistingDialog(generalSettingsFragment.getActivity());
                        return;
                    }
                    return;
                }
                Context context = generalSettingsFragment.getContext();
                // On success, resets four launch-time entries to -1, then removes the dialog,
                // posts two events, and applies the locale chosen from the language of the locale
                // in extra.
                PrivatePrefs.setLaunchTime(2004, -1L, context);
                PrivatePrefs.setLaunchTime(2006, -1L, context);
                PrivatePrefs.setLaunchTime(2002, -1L, context);
                PrivatePrefs.setLaunchTime(2003, -1L, context);
                WaitingDialog.removeExistingDialog(generalSettingsFragment.getActivity());
                EventBus.post(855, generalSettingsFragment.getActivity());
                EventBus.post(85, generalSettingsFragment.getActivity());
                TripHelper.applyLocale(TripUtils.localeForLanguage(newLocale.getLanguage()), generalSettingsFragment.getContext().getApplicationContext());
                return;
            case 3:
                JournalFragment journalFragment = (JournalFragment) owner;
                JournalAdapter journalAdapter = (JournalAdapter) extra;
                ArrayList items = (ArrayList) value;
                RecyclerView recyclerView = journalFragment.recyclerView;
                // Requires the fragment's recycler view, a non-null list and a usable fragment; if
                // any is missing, the update is dropped.
                if (recyclerView == null || items == null || TripHelper.isFragmentUnavailable(journalFragment)) {
                    return;
                }
                journalAdapter.submitList(items, null);
                RecyclerView recyclerView2 = journalFragment.recyclerView;
                // Invalidates the item decorations after the list changed
                if (recyclerView2.getItemDecorationCount() != 0) {
                    // The assertion throws if this runs during a scroll or layout pass. With no
                    // decorations, the branch is skipped and nothing is invalidated.
                    RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
                    }
                    recyclerView2.invalidateItemDecorations();
                    recyclerView2.requestLayout();
                    return;
                }
                return;
            default:
                // Tracks the work that must finish before guide data is deleted, using the dialog
                // fragment as the host for the waiting dialog.
                DeleteGuideDataDialog deleteGuideData = (DeleteGuideDataDialog) owner;
                String guideId = (String) extra;
                WorkInfo resultData3 = (WorkInfo) value;
                if (TripHelper.isFragmentUnavailable(deleteGuideData) || resultData3 == null) {
                    return;
                }
                WorkInfo.State state3 = resultData3.getState();
                if (state3 == WorkInfo.State.ENQUEUED) {
                    WaitingDialog.showDialog(59800, deleteGuideData);
                    return;
                } else if (state3 == WorkInfo.State.SUCCEEDED) {
                    WaitingDialog.removeExistingDialog(deleteGuideData);
                    // Only success starts deleting the guide named by extra; failure or
                    // cancellation just removes the dialog.
                    deleteGuideData.startGuideDeletion(guideId);
                    return;
                } else {
                    if (state3 == WorkInfo.State.FAILED || state3 == WorkInfo.State.CANCELLED) {
                        WaitingDialog.removeExistingDialog(deleteGuideData);
                        return;
                    }
                    return;
                }
        }
    }
}
