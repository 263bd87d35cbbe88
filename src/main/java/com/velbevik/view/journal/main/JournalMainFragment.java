/*
 * Runs the journal screen: a swipe-to-refresh list fed by a JournalListLoader through a
 * GuideRowAdapter, a floating action menu, and a back button. onViewCreated wires these views,
 * starts a GuideTask on the TaskExecutor, attaches the loader and then loads it, queues a
 * JournalLoadTask on the disk thread, and attaches the observer to an activity-scoped request view
 * model. refreshJournal reloads on the image thread for a logged-in user. Otherwise it opens the
 * login selection dialog with request 53, and an answer with that id arrives in onSelected, which
 * retries the refresh. onDestroy releases and nulls every view, helper and observer, so code that
 * runs later must expect null fields.
 */
package com.velbevik.view.journal.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.guide.task.GuideTask;
import app.guide.task.LiveDataObserver;
import app.parcel.ListHolder;
import app.journal.listeners.JournalListLoader;
import app.journal.listeners.JournalLoadTask;
import app.journal.listeners.JournalMainClickListener;
import app.journal.listeners.JournalSyncCallback;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import app.misc.AlbumHelper;
import app.viewmodel2.RequestViewModelFactory;
import app.support.TripHelper;
import app.widget.FloatingMenu;
import app.ui.action.ClickActionListener;
import app.login2.LoginSelectionDialog;
import app.login2.LoginSelectionListener;
import guide.adapter.GuideRowAdapter;
import fragments.BaseFragment;
import nortaRia.SubjectSelectListener;
import viewmodel.LiveDataViewModel;
import result.ActivityResultLauncherHolder;
import offline.OfflineRegion;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivity;

import java.util.concurrent.ExecutorService;

public class JournalMainFragment extends BaseFragment implements SubjectSelectListener, LoginSelectionListener {
    /**
     * Created with the fragment, attached to the RecyclerView in onViewCreated, and destroyed and
     * set to null in onDestroy.
     */
    public JournalListLoader recyclerLoader = new JournalListLoader(this, 0);

    /**
     * Returns early when TripHelper reports the fragment unavailable. Otherwise it asks the loader
     * to load with FALSE, the same call onViewCreated makes. The null check covers calls after
     * onDestroy has cleared the loader.
     */
    public static void cancelLoadingIfDetached(JournalMainFragment fragment) {
        if (TripHelper.isFragmentUnavailable(fragment)) return;
        ListHolder loader = fragment.recyclerLoader;
        if (loader != null) loader.load(Boolean.FALSE);
    }

    @Override
    public final void onSelected(int resultId, int optionIndex) {
        // 53 is the request code refreshJournal passes to LoginSelectionDialog, so any option
        // chosen there retries the refresh. Other ids and the option index are ignored.
        if (resultId == 53) refreshJournal();
    }

    public AlbumHelper dialogHelper;
    public ActivityResultLauncherHolder registration;

    @Override
    public final void registerLaunchers() {
        super.registerLaunchers();
        dialogHelper = new AlbumHelper(new JournalMainClickListener(this, 2), this);
        registration = TripHelper.registerDocumentLauncher(new JournalMainClickListener(this, 3), this);
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.journal_main_fragment, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        // Each helper is released before its field is nulled. The observer is removed from the
        // view model before both references are dropped, so the view model no longer holds this
        // fragment's observer.
        super.onDestroy();
        topBarLayout = null;
        if (recyclerLoader != null) {
            recyclerLoader.destroy();
            recyclerLoader = null;
        }
        if (noJournalEntryLayout != null) {
            noJournalEntryLayout.removeAllViews();
            noJournalEntryLayout = null;
        }
        if (journalEntryLayout != null) {
            journalEntryLayout.removeAllViews();
            journalEntryLayout = null;
        }
        if (shadowController != null) {
            shadowController.release();
            shadowController = null;
        }
        refreshLayout = null;
        AlbumHelper.release(dialogHelper);
        dialogHelper = null;
        TripHelper.cancelCallback(registration);
        registration = null;
        LiveDataViewModel.removeViewModelObserverSafely(requestViewModel, callback);
        requestViewModel = null;
        callback = null;
    }

    @Override
    public final void onPositiveBtnClick(int requestCode, String tag, @Nullable Object data) {
        super.onPositiveBtnClick(requestCode, tag, data);
        // The base class handles the click first, then AlbumHelper acts on it with this fragment's
        // dialog helper.
        AlbumHelper.handlePositiveClick(requestCode, dialogHelper, this);
    }

    /**
     * Observer mode 12. It is attached in onViewCreated through RequestViewModelFactory.attach and
     * removed in onDestroy.
     */
    public LiveDataObserver callback = new LiveDataObserver(this, 12);
    public RequestViewModelFactory requestViewModel;

    @Override
    public final void onItemSelected(int option) {
        // Selections that arrive while the fragment is unavailable are dropped before any
        // preference is written.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        String name = GuideBrowserCheckInListActivity.class.getName();
        // The OfflineRegion instance is fetched before its static keySuffix is read, and its
        // result is otherwise unused.
        OfflineRegion.getInstance(getContext()).getClass();
        // Uses the same key format as getCurrentSubjectKey in the map screens, but with the
        // check-in list activity's class name, e.g.
        // "KY_CURRENT_SUBJECT_com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivity_"
        // plus the suffix. The chosen subject is therefore stored under that activity's key.
        preferences.putInt(option, "KY_CURRENT_SUBJECT_" + name + "_" + OfflineRegion.keySuffix);
        // The check-in list is opened only after the chosen option has been stored under its key.
        GuideBrowserCheckInListActivity.startCheckInList(getActivity());
    }

    public View topBarLayout;
    public ViewGroup noJournalEntryLayout;
    public ViewGroup journalEntryLayout;
    public SwipeRefreshLayout refreshLayout;
    public FloatingMenu shadowController;


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The returned context is not used.
        getContext();
        topBarLayout = view.findViewById(R.id.top_bar_layout);
        TextView editBtn = view.findViewById(R.id.editBtnTV);
        editBtn.setVisibility(View.GONE);
        SwipeRefreshLayout layout = view.findViewById(R.id.swipeRefreshLayout);
        AppUtils.styleSwipeRefresh(layout);
        refreshLayout = layout;
        // Refresh gestures go to the click listener in mode 0.
        layout.setOnRefreshListener(new JournalMainClickListener(this, 0));

        GuideTask loadTask = new GuideTask(this, view);
        TaskExecutor executor = TaskExecutor.getInstance();
        // The GuideTask receives this fragment and the root view, and runs on the shared executor
        // with the shared handler.
        TaskExecutor.execute(false, false, (ExecutorService) executor.executor, (Handler) executor.handler, loadTask);
        noJournalEntryLayout = view.findViewById(R.id.noJournalEntryLL);
        journalEntryLayout = view.findViewById(R.id.journalEntryLL);
        // Both content layouts start hidden, and lines further down then show the entry list.
        noJournalEntryLayout.setVisibility(View.GONE);
        journalEntryLayout.setVisibility(View.GONE);
        JournalSyncCallback callback1 = new JournalSyncCallback(this);
        // The adapter reports back through JournalSyncCallback in mode 1.
        GuideRowAdapter adapter = new GuideRowAdapter(callback1, 1);

        shadowController = new FloatingMenu(view.findViewById(R.id.shadowView), view, getContext());
        // Menu events go to the click listener in mode 1.
        shadowController.callback = new JournalMainClickListener(this, 1);
        // The menu's actions, which the journal action task (TripDataTask 3) runs by their ids.
        shadowController.addSubViews(view.findViewById(R.id.fabTakePhotoTitleTV), view.findViewById(R.id.fabTakePhotoLL),
                view.findViewById(R.id.fabFromAlbumTitleTV), view.findViewById(R.id.fabFromAlbumLL),
                view.findViewById(R.id.fabWriteNoteTitleTV), view.findViewById(R.id.fabWriteNoteLL),
                view.findViewById(R.id.fabCheckInTitleTV), view.findViewById(R.id.fabCheckInLL));

        // BACK BUTTON
        View backBtn = view.findViewById(R.id.backBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new ClickActionListener(this, 18));
        topBarLayout.setVisibility(View.VISIBLE);
        // At this point the entry list is shown and the empty-state layout stays hidden, whatever
        // the data turns out to be.
        noJournalEntryLayout.setVisibility(View.GONE);
        journalEntryLayout.setVisibility(View.VISIBLE);
        // The adapter and RecyclerView must be attached before load is called, because the loader
        // fills that adapter.
        recyclerLoader.attach(adapter, (RecyclerView) view.findViewById(R.id.recyclerViewList), this);
        recyclerLoader.load(Boolean.FALSE);
        TaskExecutor.runOnDiskThread(new JournalLoadTask(this, 0));
        // The view model is kept so that onDestroy can remove this same callback from it.
        requestViewModel = RequestViewModelFactory.attach(callback, getActivity());
        // Logs a screen view named "Journal".
        AnalyticsLogger.logActivityView(getContext(), "Journal");
    }

    public final void refreshJournal() {
        // When the first h check returns false, the spinner is stopped and nothing is loaded.
        if (!com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Logged-in users get a reload with JournalLoadTask mode 1 on the image thread. Everyone
        // else gets the spinner stopped and the login dialog.
        if (UserSessionManager.isLoggedIn(getContext())) {
            if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
                TaskExecutor.runOnImageThread(new JournalLoadTask(this, 1));
            }
        } else {
            refreshLayout.setRefreshing(false);
            // 53 is passed as both arguments, and it is the id onSelected waits for.
            LoginSelectionDialog.showDialog(53, 53, getChildFragmentManager());
        }
    }

    /** The back button: closes the dialog holding the journal list, or goes back. */
    public final void onCloseClick() {
        dismissOrGoBack();
    }
}
