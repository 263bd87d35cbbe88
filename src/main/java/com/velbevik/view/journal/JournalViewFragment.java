/*
 * Journal screen fragment that swaps a list view and a map view inside one child container, chosen
 * by a map-mode toggle saved in UserPrefs. onViewCreated binds the top-bar controls, restores the
 * toggle and shows the matching child. It then starts a disk-thread refresh and attaches an
 * observer to each of two activity-scoped view models. Edit mode is requested through a view model
 * rather than set here, and it controls the share button's visibility and the list's arguments.
 * onDestroy detaches both observers and the back-press callback.
 */
package com.velbevik.view.journal;

import androidx.fragment.app.FragmentTransaction;

import app.guide.task.BackPressCallback;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.browse.list.checkin.GuideBrowserCheckInListActivity;
import com.velbevik.view.component.police.WaitingButton;

import browser.BackgroundTask;

import app.dispatch2.ActionRunnable;

import app.guide.poi.ClickDispatcher;

import app.map.journal.JournalMapFragment;
import app.map.journal.SkJournalMapFragment;
import app.map.journal.SkMapFragmentFactory;

import app.journal3.JournalSettingsFragment;
import app.journal3.ShareJournalLinkDialog;

import nortaRia.SubjectSelectListener;

import util.AppUtils;
import app.util3.AppSettings;

import fragments.BaseFragment;

import app.task.TaskExecutor;

import app.dialog.GuideTask;

import app.journal.sync.JournalTaskCallback;

import app.journal2.JournalViewObserver;

import app.viewmodel2.MapRequest;
import app.viewmodel2.RequestViewModel;
import app.viewmodel2.RequestViewModelFactory;

import viewmodel.LiveDataViewModel;

import app.viewmodel11.ListViewModel;
import app.viewmodel11.ViewModelFactory;

import app.prefs.UserPrefs;

import journal3.JournalFragment;

import offline.OfflineRegion;

import app.support.TripHelper;

public class JournalViewFragment extends BaseFragment implements SubjectSelectListener, View.OnClickListener {
    /**
     * Added to the activity's back-press dispatcher in onCreate with this fragment as lifecycle
     * owner, and removed explicitly in onDestroy.
     */
    public final BackPressCallback backPressedCallback = new BackPressCallback(this, 10);

    public View backButton;
    public RequestViewModelFactory editModeController;
    public ViewModelFactory mapPresenter;
    public View feedbackMessage;
    public View settingsIcon;
    public TextView editButtonText;
    public ToggleButton mapToggle;
    public View shareJournalBtn;
    public WaitingButton waitingShareBtn;
    /**
     * Starts false and nothing in this file assigns it. It is read for the list arguments, the
     * share button's visibility and the disk-thread callbacks, while the edit button only sends a
     * request to change it.
     */
    public boolean editMode;

    /**
     * Both observers wrap this fragment and differ only in the int passed. Each is removed from
     * its view model and nulled in onDestroy.
     */
    public JournalViewObserver editModeListener = new JournalViewObserver(this, 0);
    public JournalViewObserver mapListener = new JournalViewObserver(this, 1);

    /**
     * geo must not be null, because it is unboxed. The tag records the state for
     * refreshWaitingButton: true stores 0 and false stores View.GONE (8). The button shows only
     * when geo is true and edit mode is off, so geo true with editMode true stores 0 but keeps the
     * button gone.
     */
    public final void updateWaitingButton(final Boolean geo) {
        waitingShareBtn.setTag(geo ? 0 : View.GONE);
        waitingShareBtn.setVisibility(!editMode && geo ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the other view's fragment if it is present and visible, then shows or adds the given
     * one in map_fragment_container. The flag picks which tag is hidden, not what is shown: true
     * hides CURRENT_FRAGMENT_LIST and is used when switching to the map, and false hides
     * CURRENT_FRAGMENT_MAP.
     */
    public final void replaceFragment(Fragment fragment, String fragmentTag, boolean isListFragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment currentFragment;

        if (isListFragment) {
            currentFragment = fragmentManager.findFragmentByTag("CURRENT_FRAGMENT_LIST");
        } else {
            currentFragment = fragmentManager.findFragmentByTag("CURRENT_FRAGMENT_MAP");
        }

        Fragment fromFragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            fromFragment = currentFragment;
            if (!fromFragment.isHidden()) {
                transaction.hide(fromFragment);
            }
        }

        // A fragment found earlier by tag is already added and is only shown again. A new one is
        // added under fragmentTag, so the next findFragmentByTag can reuse it.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.map_fragment_container, fragment, fragmentTag);
        }

        transaction.commit();
        // Runs the transaction synchronously, so the fragment is attached and findable by tag
        // before the caller goes on. For example, onClick looks up CURRENT_FRAGMENT_MAP right
        // after switchView returns.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Reuses the existing child for the chosen view or builds a new one, and hides the edit button
     * in map view. Both branches pass a fresh Bundle, so the arguments are replaced on each
     * switch.
     */
    public final void switchView(boolean isMapViewChecked) {
        Bundle arguments = new Bundle();
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment;
        if (isMapViewChecked) {
            editButtonText.setVisibility(View.GONE);
            if ((fragment = fragmentManager.findFragmentByTag("CURRENT_FRAGMENT_MAP")) == null) {
                // AppSettings.loadFlag picks the map class: false builds SkMapFragmentFactory and
                // true builds JournalMapFragment. onClick branches on the same flag.
                if (!AppSettings.loadFlag(this.getContext())) {
                    this.getContext();
                    fragment = new SkMapFragmentFactory();
                } else {
                    fragment = new JournalMapFragment();
                }
            }

            fragment.setArguments(arguments);
            this.replaceFragment(fragment, "CURRENT_FRAGMENT_MAP", true);
        } else {
            editButtonText.setVisibility(View.VISIBLE);
            if ((fragment = fragmentManager.findFragmentByTag("CURRENT_FRAGMENT_LIST")) == null) {
                fragment = new JournalFragment();
            }

            // The list fragment receives the current edit mode through its arguments on every
            // switch back to the list.
            arguments.putBoolean("isEditMode", editMode);
            fragment.setArguments(arguments);
            this.replaceFragment(fragment, "CURRENT_FRAGMENT_LIST", false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is bound to this fragment's lifecycle, so it receives back presses only
        // while the fragment is started.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.journal_view_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        backButton = null;
        mapToggle = null;
        editButtonText = null;
        settingsIcon = null;
        shareJournalBtn = null;

        waitingShareBtn = null;
        feedbackMessage = null;

        // Each observer is detached before its view-model reference is nulled, while that
        // reference is still available for the removal.
        LiveDataViewModel.removeViewModelObserverSafely(editModeController, editModeListener);
        editModeController = null;
        editModeListener = null;

        LiveDataViewModel.removeViewModelObserverSafely(mapPresenter, mapListener);
        mapPresenter = null;
        mapListener = null;

        backPressedCallback.remove();
    }

    @Override
    public final void onItemSelected(int position) {
        // Returns early when TripHelper reports the fragment unavailable, so no preference is
        // written and no screen is started.
        if (TripHelper.isFragmentUnavailable(this)) return;
        // The position is saved under a key built from the check-in list class name and the
        // current offline region id, so each region keeps its own selection.
        UserPrefs.getInstance(getContext()).putInt(position, "KY_CURRENT_SUBJECT_" + GuideBrowserCheckInListActivity.class.getName() + "_" + OfflineRegion.getInstance(getContext()).regionId);
        GuideBrowserCheckInListActivity.startCheckInList(this.getActivity());
    }

    /**
     * Reads the journal's state again after its data changed: the share button, and (on the disk
     * thread) whether the settings icon shows.
     */
    public final void refresh() {
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        refreshWaitingButton();
        // Same disk-thread job that onViewCreated starts, given the edit mode as it is now.
        TaskExecutor.runOnDiskThread(new JournalTaskCallback(1, this, this.editMode));
    }

    public final void refreshWaitingButton() {
        Object tag = waitingShareBtn.getTag();
        // 8 equals View.GONE, the tag updateWaitingButton stores for a false state, and it is also
        // the fallback passed to toIntOr. Only a result of 0 skips the task, so a tag stored from
        // a true state triggers no reload.
        int retval = 8;
        int value = AppUtils.toIntOr(retval, tag);
        if (value == 0){
            return;
        }

        TaskExecutor.runOnDiskThread(new BackgroundTask(this, 1));
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Opens the settings dialog as a child dialog with style 0 (STYLE_NORMAL) and the
        // top-toolbar theme, tagged with the class string.
        if (id == R.id.settingsIV) {
            JournalSettingsFragment dialog = new JournalSettingsFragment();
            dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            Bundle args = new Bundle();
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), JournalSettingsFragment.class.toString());
        } else if (id == R.id.mapBtn) {
            // The toggle state is saved before switching, under the same key onViewCreated reads,
            // so the chosen view survives the fragment being recreated.
            UserPrefs.getInstance(getContext()).setBoolean("IS_MAP_MODE" + GuideTripJournalActivity.class.getName(), mapToggle.isChecked());
            switchView(mapToggle.isChecked());
            Context context = getContext();
            // The value read back equals the isChecked() just stored, so this block runs only when
            // the map view was turned on.
            if (UserPrefs.getInstance(context).getBoolean("IS_MAP_MODE" + GuideTripJournalActivity.class.getName(), false)) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_MAP");
                if (fragment != null) {
                    // With the flag false, only an SkJournalMapFragment is given task 26. Any
                    // other fragment type ends the click with no further work.
                    if (!AppSettings.loadFlag(context)) {
                        getContext();
                        if (fragment instanceof SkJournalMapFragment) {
                            SkJournalMapFragment rValue = (SkJournalMapFragment) fragment;
                            TaskExecutor.runOnDiskThread(new GuideTask(rValue, 26));
                            return;
                        }
                        return;
                    }

                    if (fragment instanceof JournalMapFragment) {
                        JournalMapFragment fragment2 = (JournalMapFragment) fragment;
                        TaskExecutor.runOnDiskThread(new GuideTask(fragment2, 25));
                        // onClick runs on the main thread, so this Handler posts to the main
                        // looper. The ActionRunnable fires about 1000 ms after the disk task is
                        // queued and does not wait for that task to finish.
                        new Handler().postDelayed(new ActionRunnable(fragment2, 4), 1000L);
                    }
                }

            }
        } else if (id == R.id.shareJournalBtn) {
            ShareJournalLinkDialog.showDialog(getChildFragmentManager());
        } else if (id == R.id.editBtnTV) {
            // editMode is not flipped here. A MapRequest(1) carrying the opposite of the current
            // editMode goes to the activity-scoped view model, and observers of that model act on
            // it.
            boolean enabled = !editMode;
            RequestViewModel liveData = (RequestViewModel) editModeController.getLiveData(false);
            MapRequest request = new MapRequest(1);
            request.enabled = enabled;
            liveData.update(request);
        } else if (id == R.id.backBtn) {
            dismissOrGoBack();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.applyMarginsToIds(R.id.top_bar_layout);

        backButton = view.findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        settingsIcon = view.findViewById(R.id.settingsIV);
        settingsIcon.setOnClickListener(this);
        editButtonText = view.findViewById(R.id.editBtnTV);
        editButtonText.setOnClickListener(this);
        mapToggle = view.findViewById(R.id.mapBtn);
        mapToggle.setVisibility(View.VISIBLE);
        mapToggle.setOnClickListener(this);
        shareJournalBtn = view.findViewById(R.id.shareJournalBtn);

        waitingShareBtn = view.findViewById(R.id.waitingShareJournalBtn);
        // The waiting share button starts hidden with automatic end of loading turned off.
        // updateWaitingButton later decides whether it shows.
        waitingShareBtn.setVisibility(View.GONE);
        waitingShareBtn.setAutoEndLoading(false);

        feedbackMessage = view.findViewById(R.id.feedbackMessageCL);

        waitingShareBtn.setOnClickListener(new ClickDispatcher(this,15));

        // Checks the tag the freshly inflated button carries, before any updateWaitingButton call
        // has set one.
        refreshWaitingButton();
        // Restores the last saved view mode, defaulting to the list, and shows the matching child
        // fragment.
        mapToggle.setChecked(UserPrefs.getInstance(getContext()).getBoolean("IS_MAP_MODE" + GuideTripJournalActivity.class.getName(), false));
        switchView(mapToggle.isChecked());

        boolean bValue = this.editMode;
        TaskExecutor.runOnDiskThread(new JournalTaskCallback(1, this, bValue));
        // Attaches editModeListener to a view model obtained for the hosting activity, so its
        // state is shared with other users of that activity.
        this.editModeController = RequestViewModelFactory.attach(editModeListener, getActivity());

        JournalViewObserver observer = this.mapListener;
        Class<ViewModelFactory> clasz = ViewModelFactory.class;
        FragmentActivity activity = getActivity();
        // The list live data is observed with the activity as lifecycle owner rather than this
        // fragment. The observer would therefore outlive the fragment, which is why onDestroy
        // removes mapListener by hand.
        ViewModelFactory viewModel = (ViewModelFactory) TripHelper.getViewModelForActivity(clasz, activity);
        ((ListViewModel) viewModel.getLiveData(true)).observe(activity, observer);
        this.mapPresenter = viewModel;
    }
}
