package journal3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncJournalWorker;

import java.util.List;

import accessibility.AccessibilityActionArgs;
import app.ar.LiveDataObserver;
import app.database.TripDatabase;
import app.journal.JournalRefresher;
import app.journal.JournalViewModelFactory;
import app.journal.sync.JournalTaskCallback;
import app.model4.GuideEntry;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import app.ui.ChangeObserver;
import browser.BackgroundTask;
import app.util3.UserSessionManager;
import fragments.BaseFragment;
import journal4.JournalAdapter;
import util.AppUtils;

/**
 * The journal as a list (JournalViewFragment's list mode): the entries of the journal, newest
 * first, pull-to-refresh syncs the journal with the account, edit mode shows the delete buttons.
 * Arguments: isEditMode.
 */
public class JournalFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public View publishButton;
    public JournalAdapter adapter;
    public JournalDialogs dialogs;
    public JournalViewModelFactory entriesViewModel;
    public LiveDataObserver entriesObserver;
    public boolean editMode;
    /** The signed-in user's id: entries of other travellers can't be edited. */
    public int userId;
    /** Same value as userId (the video row hands it on as the owner id). */
    public int gridColumns;

    /** Refreshes the list after an import; a failed import tells the user. */
    public static void handleImportResult(JournalFragment fragment, GuideEntry entry) {
        if (fragment == null || TripHelper.isFragmentUnavailable(fragment)) return;
        fragment.hideRefreshing();
        if (entry == null) {
            AccessibilityActionArgs.showToast(R.string.An_error_has_occurred, fragment.getContext(), Toast.LENGTH_LONG);
            return;
        }
        fragment.refreshJournalList();
        fragment.updatePublishButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        SwipeRefreshLayout layout = new SwipeRefreshLayout(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        layout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.swipeRefresh = layout;
        this.recyclerView = list;
        // The publish button sits over the list's foot; it shows once the journal has entries.
        FrameLayout root = new FrameLayout(context);
        root.addView(layout);
        Button publish = new Button(context);
        publish.setId(R.id.publishJournalBtn);
        publish.setText(R.string.Publish);
        publish.setVisibility(View.GONE);
        root.addView(publish, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        this.publishButton = publish;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        this.editMode = args != null && args.getBoolean("isEditMode", false);
        Context context = getContext();
        this.userId = UserSessionManager.getShareId(context);
        this.gridColumns = this.userId;
        AppUtils.styleSwipeRefresh(swipeRefresh);
        swipeRefresh.setOnRefreshListener(this::checkConnectionAndSync);

        this.dialogs = new JournalDialogs(this);
        this.adapter = new JournalAdapter(this.dialogs);
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updatePublishButton();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updatePublishButton();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updatePublishButton();
            }
        });
        // Task 16 checks the rights and the connection, then publishes (setBusy(true)).
        publishButton.setOnClickListener(v -> TaskExecutor.runOnDiskThread(new BackgroundTask(this, 16)));

        this.entriesObserver = new LiveDataObserver(this, adapter, 3);
        this.entriesViewModel = TripHelper.getViewModelForActivity(JournalViewModelFactory.class, getActivity());
        ((JournalRefresher) entriesViewModel.getLiveData(true)).observe(getViewLifecycleOwner(), entriesObserver);
        // The stored entries show at once (also offline, or when the sync below is not due).
        refreshJournalList();

        // Kind 4 checks the journal and starts the sync chain when it is due.
        TaskExecutor.execute(new JournalTaskCallback(4, this, false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) recyclerView.setAdapter(null);
        recyclerView = null;
        swipeRefresh = null;
        publishButton = null;
        adapter = null;
        dialogs = null;
    }

    public final TripDatabase getAppDatabase() {
        return TripDatabase.getInstance(getContext());
    }

    public final TripDatabase getDatabase() {
        return getAppDatabase();
    }

    /** Loads the entries again; the list observer shows them. */
    public final void refreshJournalList() {
        if (entriesViewModel != null) {
            ((JournalRefresher) entriesViewModel.getLiveData(false)).refresh();
        }
    }

    /** The publish button shows when the journal has entries and the list is not being edited. */
    public final void updatePublishButton() {
        boolean hasEntries = adapter != null && adapter.getItemCount() > 0;
        new ChangeObserver(this, 11).onChanged(hasEntries);
    }

    /** After the journal's check (JournalTaskCallback kind 4): the publish button follows the entries again. */
    public final void updateFabMenu(boolean visible) {
        updatePublishButton();
    }

    public final void hideRefreshing() {
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }

    /** Pull-to-refresh and the sync button: syncs now when online. */
    public final void checkConnectionAndSync() {
        Context context = getContext();
        if (!TripUtils.isNetworkAvailable(context)) {
            hideRefreshing();
            AccessibilityActionArgs.showToast(R.string.You_are_not_connected_to_the_Internet, context, Toast.LENGTH_LONG);
            return;
        }
        TaskExecutor.execute(new JournalTaskCallback(4, this, true));
    }

    /**
     * Publishes the journal: runs the journal sync with publishing on; the chain's states come back
     * to onWorkStatusChanged.
     */
    public final void setBusy(boolean publish) {
        Context context = getContext();
        if (context == null) return;
        if (swipeRefresh != null) swipeRefresh.setRefreshing(true);
        Data input = new Data.Builder().putBoolean("pub_j", publish).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncJournalWorker.class)
                .addTag(BaseWorker.getWorkTag(BaseWorker.WORKER_SYNC_JOURNAL, SyncJournalWorker.class))
                .setInputData(input)
                .build();
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniqueWork(BaseWorker.getUniqueWorkName(context, SyncJournalWorker.class, ""),
                ExistingWorkPolicy.KEEP, request);
        workManager.getWorkInfoByIdLiveData(request.getId()).observe(getViewLifecycleOwner(),
                info -> onWorkStatusChanged(java.util.Collections.singletonList(info)));
    }

    /** Once every work of the sync is finished, the spinner stops and the list reloads. */
    public final void onWorkStatusChanged(List<WorkInfo> infos) {
        if (TripHelper.isFragmentUnavailable(this) || infos == null) return;
        for (WorkInfo info : infos) {
            if (info != null && !info.getState().isFinished()) return;
        }
        hideRefreshing();
        refreshJournalList();
        updatePublishButton();
    }
}
