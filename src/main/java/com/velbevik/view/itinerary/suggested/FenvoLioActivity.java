/*
 * Shows suggested itineraries in a swipe-to-refresh list and reloads them for a chosen date range.
 * onCreateValidate builds the views, the adapter and two live-data observers, and onDestroy
 * unregisters and nulls each of them. Item taps arrive through accept, dialog choices through
 * onSelected and onValuesSelected, and the genius screen's result comes back through a launcher
 * registered in setupActivityResult. The list's first visible position is stored in preferences on
 * pause under a key per class and offline region, and is dropped when the user leaves with back.
 */
package com.velbevik.view.itinerary.suggested;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.ItineraryContainer;
import app.dialog.PairSelectionListener;
import app.dialog.UpgradePopupFragment;

import app.tasks2.MultiPurposeTask;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.LoadFenvoLioWorker;

import ui.guidemap.GuideSuggestedItineraryActivityBinding;

import result.ActivityResultLauncherHolder;

import app.util.DateRangeListener2;
import app.util.ListUtils;

import app.suggested.FenvoLioCallback;
import app.suggested.SuggestedObserver;
import app.suggested.SuggestedActivityCallback;

import viewmodel.BaseAndroidViewModel;
import viewmodel.LiveDataViewModel;

import app.login2.LoginSelectionListener;
import app.login2.LoginSelectionDialog;

import app.util3.AnalyticsLogger;
import app.util3.AnalyticsLogger2;
import app.util3.AnalyticsParams;
import app.util3.UserSessionManager;
import app.util3.AppUtils;

import app.dispatch6.MultiRoleAdapter;

import app.ui.ChangeObserver;

import app.guide.poi.ClickDispatcher;
import guide.adapter.GuideRowAdapter;
import app.jobs.JobTask;
import binding.RecyclerIncludeBinding;
import offline.OfflineRegion;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.storage.PreferenceStore;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.viewmodel10.AppViewModelFactory;
import app.viewmodel10.ContextViewModel;
import androidx.viewbinding.ViewBindings;
import refresh.RefreshViewModelFactory;
import trip2.TripInfo;

import java.time.OffsetDateTime;

public class FenvoLioActivity extends BaseActivity implements PairSelectionListener, DateRangeListener2, LoginSelectionListener, ItineraryContainer, FenvoLioCallback {

	public static final int DEFAULT_FLAG = 0;

	/**
	 * Returns without launching when TripHelper reports the caller unavailable, so no start is
	 * attempted from such an activity.
	 */
	public static void open(Activity activity2) {
		if (TripHelper.isActivityUnavailable(activity2)) {
			return;
		}
		app.navigation2.AppUtils.startActivityOfClass(activity2, FenvoLioActivity.class, true);
	}

	/**
	 * Observes the itinerary view model's live data from onCreateValidate; onDestroy removes it
	 * and sets it to null.
	 */
	public SuggestedObserver adapterListener = new SuggestedObserver(this, 0);
	public GuideRowAdapter adapter;
	public AppViewModelFactory itineraryProvider;
	/**
	 * Together with endDate this is handed to MultiPurposeTask; both stay null until
	 * onRangeSelected sets them.
	 */
	public OffsetDateTime startDate;
	public OffsetDateTime endDate;
	/**
	 * Set only by the back handler, so the onPause that follows does not write back the scroll
	 * position that was just removed.
	 */
	public boolean skipSaveOnPause;
	public GuideSuggestedItineraryActivityBinding binding;
	public ActivityResultLauncherHolder geniusLauncher;
	public RefreshViewModelFactory viewModelFactory;
	public SuggestedObserver syncListener;

	public FenvoLioActivity() {
		new ChangeObserver(this, 7);
		// Built here rather than in onCreateValidate because observeMapData needs it during
		// creation.
		syncListener = new SuggestedObserver(this, 1);
	}

	/**
	 * Requires itineraryProvider, which is set in onCreateValidate and nulled in onDestroy; the
	 * task runs off the caller through TaskExecutor with whatever dates are stored, possibly null.
	 */
	public final void loadItineraries() {
		BaseAndroidViewModel provider = itineraryProvider;
		ContextViewModel viewModel = (ContextViewModel) provider.getLiveData(false);
		TaskExecutor.execute(new MultiPurposeTask(viewModel, startDate, endDate, 14));
	}

	@Override
	public final void onCreateValidate(Bundle paramBundle) {
		super.onCreateValidate(paramBundle);
		View root2 = getLayoutInflater().inflate(R.layout.guide_suggested_itinerary_activity, null, false);
		int id = R.id.onlineBtn;
		IconTextView button1 = (IconTextView) ViewBindings.findChildViewById(root2, id);
		// Each of the five lookups fails fast with the resource name, so a layout missing any of
		// these IDs crashes here instead of later on a null view.
		if (button1 == null) {
			throw new NullPointerException("Missing required view with ID: "
					+ root2.getResources().getResourceName(id));
		}
		id = R.id.recyclerViewInc;
		View root = ViewBindings.findChildViewById(root2, id);
		if (root == null) {
			throw new NullPointerException("Missing required view with ID: "
					+ root2.getResources().getResourceName(id));
		}
		RecyclerIncludeBinding bind = RecyclerIncludeBinding.bind(root);
		id = R.id.refreshBtn;
		IconTextView button2 = (IconTextView) ViewBindings.findChildViewById(root2, id);
		if (button2 == null) {
			throw new NullPointerException("Missing required view with ID: "
					+ root2.getResources().getResourceName(id));
		}
		id = R.id.toolbarFragment;
		FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(root2, id);
		if (fragmentContainerView == null) {
			throw new NullPointerException("Missing required view with ID: "
					+ root2.getResources().getResourceName(id));
		}
		id = R.id.top_bar_layout;
		LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(root2, id);
		if (linearLayout == null) {
			throw new NullPointerException("Missing required view with ID: "
					+ root2.getResources().getResourceName(id));
		}
		ConstraintLayout rootLayout = (ConstraintLayout) root2;
		binding = new GuideSuggestedItineraryActivityBinding(rootLayout, button1, bind, button2, linearLayout);
		setContentView(rootLayout);
		BaseInAppActivity.setupTopMarginOnly((LinearLayout) binding.topBarLayout);
		// Clears the shared static trip on every creation of this screen.
		Trip.current = null;
		((IconTextView) binding.refreshButton).setOnClickListener(new ClickDispatcher(this, 14));
		((IconTextView) binding.onlineButton).setVisibility(8);
		SwipeRefreshLayout swipeLayout2 = (SwipeRefreshLayout) ((RecyclerIncludeBinding) binding.listInclude).swipeRefresh;
		AppUtils.styleSwipeRefresh(swipeLayout2);
		int i = (int) AppUtils.dpToPx(24,
				getResources().getDisplayMetrics());
		// Places the refresh spinner's end position 24 dp down, converted to pixels for this
		// screen's display metrics.
		swipeLayout2.setProgressViewOffset(false, 0, i);
		swipeLayout2.setRefreshing(false);
		((SwipeRefreshLayout) ((RecyclerIncludeBinding) binding.listInclude).swipeRefresh).setOnRefreshListener(new SuggestedActivityCallback(this));
		ListUtils.setupRecyclerView(((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) binding.listInclude).listHolder).secondary), false, 2,
				getApplicationContext());
		adapter = new GuideRowAdapter(this, 7);
		((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) binding.listInclude).listHolder).secondary).setAdapter(adapter);
		SuggestedObserver listener2 = this.adapterListener;
		// The live data is observed before the field is set, and with the activity as lifecycle
		// owner.
		AppViewModelFactory viewModel = (AppViewModelFactory) TripHelper.getViewModelForActivity(AppViewModelFactory.class, this);
		((ContextViewModel) viewModel.getLiveData(true)).observe(this, listener2);
		itineraryProvider = viewModel;
		// Registers syncListener with this activity; the returned factory is kept only so
		// onDestroy can remove the same observer.
		viewModelFactory = RefreshViewModelFactory.observeMapData(syncListener, this);
		AnalyticsLogger2.logActivityView(getApplicationContext(), "Suggested");
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Clears the list and cancels the adapter before the references are dropped; observers are
		// removed with their holders, and each field is nulled after its own release.
		AppUtils.clearRecyclerItems(((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) binding.listInclude).listHolder).secondary));
		AppUtils.cancelQuietly(adapter);
		adapter = null;
		LiveDataViewModel.removeViewModelObserverSafely(itineraryProvider, adapterListener);
		itineraryProvider = null;
		adapterListener = null;
		LiveDataViewModel.removeViewModelObserverSafely(viewModelFactory, syncListener);
		viewModelFactory = null;
		syncListener = null;
		// Releases the genius launcher registered in setupActivityResult.
		TripHelper.cancelCallback(geniusLauncher);
		geniusLauncher = null;
		// binding is nulled last; onPause and accept test for this null.
		this.binding = null;
	}

	@Override
	public final boolean onHandleOnBackPressed() {
		// Removes the saved scroll position for the current region and sets the flag before
		// leaving, so the coming onPause skips saving it again.
		UserPrefs.getInstance(getApplicationContext()).removeKey(getSelectionKey());
		skipSaveOnPause =true;
		GuideActivity.startGuide(this);
		return true;
	}

	@Override
	public final boolean requiredOnPressedButtonOverride() {
		return true;
	}

	@Override
	public final void onPause() {
		// Saves only a position above zero; at the top of the list nothing is written, so an older
		// value for the same key stays in place.
		if (!skipSaveOnPause && binding != null && ((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) binding.listInclude).listHolder).secondary).getFirstVisiblePosition() > 0) {
			PreferenceStore prefs = UserPrefs.getInstance(getApplicationContext());
			String selectionKey = getSelectionKey();
			prefs.putInt(((StickyListHeadersRecyclerGridView) ((MultiRoleAdapter) ((RecyclerIncludeBinding) binding.listInclude).listHolder).secondary).getFirstVisiblePosition(), selectionKey);
		}
		super.onPause();
	}

	@Override
	public final void setupActivityResult() {
		super.setupActivityResult();
		geniusLauncher = TripHelper.registerLauncher(new SuggestedActivityCallback(this), this);
	}

	public final void finishRefreshIfIdle() {
		// Stops the spinner only when the activity is not finishing, no LoadFenvoLioWorker work is
		// active, and the helper call given the not-connected message returns false; otherwise the
		// spinner keeps running.
		if (!isFinishing() && !BaseWorker.isWorkActive(2018, LoadFenvoLioWorker.class, getApplicationContext())
				&& !com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet,
				this)) {
			((SwipeRefreshLayout) ((RecyclerIncludeBinding) binding.listInclude).swipeRefresh).setRefreshing(false);
		}
	}

	@Override
	public final void accept(Object paramObject) {
		TripInfo model = (TripInfo) paramObject;
		// Taps are ignored while a refresh is in progress; when binding is already null the tap is
		// still logged and handled.
		if (binding == null || !((SwipeRefreshLayout) ((RecyclerIncludeBinding) binding.listInclude).swipeRefresh).isRefreshing()) {
			// Analytics parameters for item selection logging
			AnalyticsParams bundleParam = new AnalyticsParams();
			bundleParam.putIdParam(model.shareId, "item_id");
			bundleParam.putParam("item_category", "itinerary");

			Bundle bundle = bundleParam.bundle;
			AnalyticsLogger.logViewItemEvent(getApplicationContext(), bundle);

			// Logging happens first, then the job for the tapped itinerary runs on the IO thread.
			TaskExecutor.runOnIoThread(new JobTask(this, model, false, 4));
		}
	}

	@Override
	public final void onRangeSelected(OffsetDateTime startDate, OffsetDateTime endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		loadItineraries();
	}

	@Override
	public final void onSelected(int paramInt1, int paramInt2) {
		// Only this dialog code is acted on, and only when the helper call with the
		// connection-required message returns true.
		if (paramInt1 == 2350014
				&& com.bumptech.glide.d_2.h(R.string.A_connection_to_the_internet_is_required_to_load_your_itineraries,
				this)) {
			UpgradePopupFragment.dismissIfShowing(this);
			if (UserSessionManager.isLoggedIn(getApplicationContext())) {
				Intent intent = getIntent();
				Intent localIntent = new Intent(this, ItineraryLoadActivity.class);
				// Passes the current intent along under KY_PARENT_INTENT, so the load screen
				// receives the intent that opened this one.
				localIntent.putExtra("KY_PARENT_INTENT", intent);
				app.navigation2.AppUtils.startIntentActivity(this, localIntent, true);
			} else {
				// A logged-out user gets the login dialog with the same code, so the answer can
				// route back to this case.
				LoginSelectionDialog.showDialog(2350014,
						54, getSupportFragmentManager());
			}
		}
	}

	@Override
	public final void onValuesSelected(int requestCode, int selection) {
		// Only request 55600 is handled; of its selections, 2350011 opens the itinerary and
		// 2350010 starts the genius screen through geniusLauncher, and any other value does
		// nothing.
		if (requestCode == 55600 && selection == 2350011) {
			app.navigation2.AppUtils.openItinerary(this, true);
		} else if (requestCode == 55600 && selection == 2350010) {
			Intent localIntent2 = new Intent(this, ItineraryGeniusActivity.class);
			ActivityResultLauncherHolder localActivityResultLauncherHolder2 = this.geniusLauncher;
			TripHelper.launchIntentWithCallback(localIntent2, localActivityResultLauncherHolder2);
		}


	}

	public final String getSelectionKey() {
		// Yields for example "current_selection_" plus the runtime class name, "_", and
		// OfflineRegion.currentId, so every offline region keeps its own saved position.
		String str = getClass().getName();
		OfflineRegion.getInstance(getApplicationContext());
		return "current_selection_" + str + "_" + OfflineRegion.currentId;
	}


}
