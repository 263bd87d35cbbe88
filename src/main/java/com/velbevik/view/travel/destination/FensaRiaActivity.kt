/*
 * Shows one trip destination screen and keeps it in step with background sync work.
 * onCreateValidate inflates the layout and checks for every required child view. It then builds
 * the binding, adapter, FensaRiaController, schedule view model and location permission flows, and
 * subscribes to WorkManager for the sync's unique work. Work results come back through
 * handleWorkInfo, which reads the output's KEY_MODE and chooses between hiding the loader,
 * reloading data, opening a dialog, navigating or logging out. Dialog button callbacks pass each
 * dialog id to the permission flows first and then to this class's own ids. binding, presenter and
 * viewModel are nullable and onDestroy clears them, so methods that use `!!` on them must only run
 * between creation and destruction.
 */
package com.velbevik.view.travel.destination

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.SwipeRefreshMotionLayout
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.misc.SeparatorBinding
import app.misc.SingleLayoutBinding
import app.misc.VttTrackHelper
import app.map.util.CameraHelper
import com.globus.avalon.guides.R
import com.velbevik.view.BaseActivity
import com.velbevik.view.component.IconTextView
import com.velbevik.view.component.ImageViewWithCallBack
import com.velbevik.view.component.LinearLayoutWithAutoChildEnableMode
import com.velbevik.view.component.SwitchButton
import com.velbevik.view.component.SwitchButtonSmall
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import com.velbevik.view.component.police.TextViewStyleBase
import com.velbevik.view.component.waiting.DotProgressView
import com.velbevik.view.travel.trip.activity.TripActivity
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.app.DeleteTravelDataWorker
import com.velbevik.workers.app.DownloadWorker
import com.velbevik.workers.travel.PeriodicTripSyncWorker
import app.dispatch6.MultiDispatchCallback
import common.Registration
import common.SubjectBinding
import app.cruise.map.CruiseRouteMapDialog
import app.guide.zds.GuideSelectListener
import dates.DateUtils
import app.dialog.AlertDialogFragment
import app.dialog.BackgroundTask
import app.eltador.FensaRiaController
import app.pictures.FensaRiaAdapter
import app.task.TaskExecutor
import geo.GeoCoordinate
import app.database.MultiHandler
import app.util.AppHelpers
import journal.holder.InputDataBuilder
import locate.TravelerLocateDialog
import app.document.DocumentDialog
import weatherstate.MenuCallbacks
import com.google.android.material.snackbar.Snackbar
import app.navigation2.AppUtils
import workers.WorkerStateObserver
import app.location5.LocationPermissionFlow
import app.prefs.UserPrefs
import result.ActivityResultLauncherHolder
import result.Callback2
import app.itinerary2.ScheduleViewModel
import app.itinerary2.ScheduleViewModelFactory
import app.itinerary2.TripDataTask
import app.support.TripHelper
import app.sync.AppUtils as SyncAppUtils
import app.viewmodel2.RequestViewModelFactory
import livedata.LiveDataUtils
import app.fensaria.ItineraryTask
import app.fensaria.MapPackageCheckTask
import app.fensaria.FensaRiaClickListener
import app.fensaria.FensaRiaHandler
import app.fensaria.FensaRiaInsetsListener
import app.fensaria.FensaRiaAction
import app.fensaria.TripLocationCallback
import app.fensaria.TripMotionListener
import app.fensaria.TripObserver
import app.util3.AnalyticsLogger
import app.util3.PrivatePrefs
import app.util3.StringUtils
import utils.TripPermissionUtils
import vcc.VccItem
import vcc.VccListener
import app.waiting.ui.WaitingDialog
import java.util.concurrent.TimeUnit

class FensaRiaActivity : BaseActivity(), GuideSelectListener, VccListener, MenuCallbacks, app.cruise.map.PresenterHost {

    /**
     * Parsed as an Int only for location request 724, where null or non-numeric text becomes -1
     * before it reaches CameraHelper.showDirections.
     */
    @JvmField
    var destinationId: String? = null

    /**
     * Set in onCreateValidate before setContentView and set to null in onDestroy. hideLoading,
     * refreshData, showSnackbar and the 124 branch of handleWorkInfo read it with `!!`, so they
     * need it to be present.
     */
    @JvmField
    var binding: SubjectBinding? = null

    /**
     * Comes from Registration.register with TripObserver(3). onDestroy passes it to
     * Registration.unregister before clearing it.
     */
    @JvmField
    var connectivityWatcher: Registration? = null

    /**
     * Takes itemListener at construction. onDestroy hands it to StringUtils.releaseAdapter and
     * then drops the reference.
     */
    @JvmField
    var adapter: FensaRiaAdapter? = null

    /**
     * Fetched through TripHelper. onCreateValidate observes getLiveData(true), and requestData
     * reads getLiveData(false). onResume checks it for null before requesting data.
     */
    @JvmField
    var viewModel: ScheduleViewModelFactory? = null

    /**
     * The WorkInfo list for one unique work name, observed by workObserver. onDestroy removes
     * every observer this activity owns from it.
     */
    @JvmField
    var liveData: LiveData<List<WorkInfo>>? = null

    /**
     * Registered in setupActivityResult and used to open the app settings page for dialog 4400000.
     * TripHelper unregisters it in onDestroy.
     */
    @JvmField
    var resultLauncher: ActivityResultLauncherHolder<*>? = null

    /**
     * Request code 20, with a different second value and the only true flag among the flows.
     * Dialog 4440000 starts it on positive and calls its listener's onPermissionDenied on
     * negative.
     */
    @JvmField
    var permissionFlow20: LocationPermissionFlow? = null

    /**
     * Request code 30, reporting to a MultiHandler. Like every flow, it sees each dialog button
     * result through the dispatch calls.
     */
    @JvmField
    var permissionFlow30: LocationPermissionFlow? = null

    /**
     * Request code 40, reporting to TripLocationCallback(1).
     */
    @JvmField
    var permissionFlow40: LocationPermissionFlow? = null

    /**
     * Request code 50, reporting to FensaRiaAction(1).
     */
    @JvmField
    var permissionFlow50: LocationPermissionFlow? = null

    /**
     * Request code 60, reporting to FensaRiaAction(2).
     */
    @JvmField
    var permissionFlow60: LocationPermissionFlow? = null

    /**
     * Created in onCreateValidate with the same listener instances this activity holds. It carries
     * currentTravel, pictureSlider, stickyDocument, locationRows and the colour values that
     * updateColorsForOffset reads. onDestroy takes it apart piece by piece.
     */
    @JvmField
    var presenter: FensaRiaController? = null

    /**
     * Request code 70, started by onMenuAction.
     */
    @JvmField
    var permissionFlow70: LocationPermissionFlow? = null

    /**
     * Request code 80, reporting to FensaRiaAction(0).
     */
    @JvmField
    var permissionFlow80: LocationPermissionFlow? = null

    /**
     * onPause saves the motion progress and the first visible list row to UserPrefs only while
     * this is true. It starts as false.
     */
    @JvmField
    var shouldSaveScrollState = false

    /**
     * Attached with trackerCallback. onDestroy detaches it through
     * LiveDataUtils.removeObserverSafely.
     */
    @JvmField
    var locationTracker: RequestViewModelFactory? = null

    /**
     * Passed as the second location to CameraHelper.showDirections when request 724 returns a fix.
     */
    @JvmField
    var lastLocation: Location? = null

    /** The address of lastLocation, "" when only the location is known. */
    @JvmField
    var lastAddress: String? = null

    @JvmField
    var refreshing = false

    @JvmField
    var refreshPending = false

    @JvmField
    var navigationStarted = false

    /**
     * onCreateValidate observes liveData with it through `!!`, so it must still be non-null at
     * creation. onDestroy clears it.
     */
    @JvmField
    var workObserver: WorkerStateObserver? = WorkerStateObserver(TripObserver(0, this))

    @JvmField
    var refreshListener: FensaRiaInsetsListener? = FensaRiaInsetsListener(this)

    @JvmField
    var sheetListener: FensaRiaInsetsListener? = FensaRiaInsetsListener(this)

    /**
     * Handed to FensaRiaController as its state listener.
     */
    @JvmField
    var stateListener: MultiDispatchCallback? = MultiDispatchCallback(this, 15)

    /**
     * Shared by the adapter and the controller, so both send item events to the same handler.
     */
    @JvmField
    var itemListener: FensaRiaHandler? = FensaRiaHandler(this)

    /**
     * The callback for locationTracker, cleared together with it in onDestroy.
     */
    @JvmField
    var trackerCallback: TripObserver? = TripObserver(1, this)

    /**
     * Builds the whole screen in a fixed order: view checks, binding, listeners and list,
     * controller, data and work observation, sync scheduling, then location flows. Anything that
     * uses binding or presenter relies on the earlier steps having run.
     */
    override fun onCreateValidate(bundle: Bundle?) {
        super.onCreateValidate(bundle)

        // Reports a child view that the layout is expected to contain but does not.
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // Inflated with no parent and attachToRoot false, so the root becomes the content view
        // unchanged at setContentView.
        val view = layoutInflater.inflate(R.layout.trip_entry_activity, null, false)
        // Each lookup searches the subtree of the given parent. A missing id throws at once,
        // naming the resource, so removing any of these ids from the layout stops the activity at
        // creation. Lookups whose result is discarded still enforce this presence check.
        val view1 = ViewBindings.findChildViewById<View>(view, R.id.downloadOptionInc)
            ?: missingView(view, R.id.downloadOptionInc)
        ViewBindings.findChildViewById<SwitchButtonSmall>(view1, R.id.activeSB)
            ?: missingView(view1, R.id.activeSB)
        ViewBindings.findChildViewById<TextViewStyleBase>(view1, R.id.titleTV)
            ?: missingView(view1, R.id.titleTV)
        ViewBindings.findChildViewById<AppCompatImageView>(view1, R.id.topShadowViewIV)
            ?: missingView(view1, R.id.topShadowViewIV)
        val view2 = ViewBindings.findChildViewById<View>(view, R.id.fabParentID)
            ?: missingView(view, R.id.fabParentID)
        ViewBindings.findChildViewById<FrameLayout>(view2, R.id.fabAddLL)
            ?: missingView(view2, R.id.fabAddLL)
        ViewBindings.findChildViewById<TextViewStyleBase>(view2, R.id.fabAddTitleTV)
            ?: missingView(view2, R.id.fabAddTitleTV)
        ViewBindings.findChildViewById<Barrier>(view2, R.id.fabBarrier)
            ?: missingView(view2, R.id.fabBarrier)
        ViewBindings.findChildViewById<FrameLayout>(view2, R.id.fabEditLL)
            ?: missingView(view2, R.id.fabEditLL)
        ViewBindings.findChildViewById<TextViewStyleBase>(view2, R.id.fabEditTitleTV)
            ?: missingView(view2, R.id.fabEditTitleTV)
        ViewBindings.findChildViewById<IconTextView>(view2, R.id.fabIconTV)
            ?: missingView(view2, R.id.fabIconTV)
        // The fabParentID view must itself be a ConstraintLayout, or this cast throws.
        val layout1 = view2 as ConstraintLayout
        val layout2 = ViewBindings.findChildViewById<FrameLayout>(view2, R.id.mainFABLL)
            ?: missingView(view2, R.id.mainFABLL)
        // Built from the FAB group's root and its mainFABLL frame, both checked just above.
        val s_ = VttTrackHelper(layout1, layout2)
        ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.fakeHeaderBkgLL)
            ?: missingView(view, R.id.fakeHeaderBkgLL)
        val layout3 = ViewBindings.findChildViewById<CoordinatorLayout>(view, R.id.feedbackMessageCL)
            ?: missingView(view, R.id.feedbackMessageCL)
        val view3 = ViewBindings.findChildViewById<FragmentContainerView>(view, R.id.fragment_notification)
            ?: missingView(view, R.id.fragment_notification)
        ViewBindings.findChildViewById<FrameLayout>(view, R.id.groupInfoLL)
            ?: missingView(view, R.id.groupInfoLL)
        ViewBindings.findChildViewById<TextViewStyleBase>(view, R.id.groupInfoNameTV)
            ?: missingView(view, R.id.groupInfoNameTV)
        val view4 = ViewBindings.findChildViewById<View>(view, R.id.hack_fake_bkg)
            ?: missingView(view, R.id.hack_fake_bkg)
        ViewBindings.findChildViewById<ImageViewWithCallBack>(view, R.id.headerLogoIV)
            ?: missingView(view, R.id.headerLogoIV)
        val view5 = ViewBindings.findChildViewById<DotProgressView>(view, R.id.loadingViewProgress)
            ?: missingView(view, R.id.loadingViewProgress)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.menuItemContainerLL)
            ?: missingView(view, R.id.menuItemContainerLL)
        val mode = ViewBindings.findChildViewById<LinearLayoutWithAutoChildEnableMode>(view, R.id.myTripLL)
            ?: missingView(view, R.id.myTripLL)
        ViewBindings.findChildViewById<TextViewStyleBase>(view, R.id.myTripTitleTv)
            ?: missingView(view, R.id.myTripTitleTv)
        ViewBindings.findChildViewById<ViewPager2>(view, R.id.pictureVP)
            ?: missingView(view, R.id.pictureVP)
        val view6 = ViewBindings.findChildViewById<StickyListHeadersRecyclerGridView>(view, R.id.recyclerViewList)
            ?: missingView(view, R.id.recyclerViewList)
        ViewBindings.findChildViewById<Barrier>(view, R.id.rememberLocationBarrier)
            ?: missingView(view, R.id.rememberLocationBarrier)
        val view7 = ViewBindings.findChildViewById<View>(view, R.id.remember_location_ll)
            ?: missingView(view, R.id.remember_location_ll)
        ViewBindings.findChildViewById<TextViewStyleBase>(view7, R.id.directionToTravelLocationBtn)
            ?: missingView(view7, R.id.directionToTravelLocationBtn)
        ViewBindings.findChildViewById<TextViewStyleBase>(view7, R.id.rememberLocationBtn)
            ?: missingView(view7, R.id.rememberLocationBtn)
        ViewBindings.findChildViewById<SwitchButton>(view7, R.id.rememberLocationSB)
            ?: missingView(view7, R.id.rememberLocationSB)
        // The remember_location_ll row must be a LinearLayout for this cast to succeed.
        val p_ = SingleLayoutBinding(view7 as LinearLayout, 1)
        val view8 = ViewBindings.findChildViewById<View>(view, R.id.rememberShipLocationLL)
            ?: missingView(view, R.id.rememberShipLocationLL)
        ViewBindings.findChildViewById<TextViewStyleBase>(view8, R.id.directionToShipBtn)
            ?: missingView(view8, R.id.directionToShipBtn)
        ViewBindings.findChildViewById<TextViewStyleBase>(view8, R.id.rememberShipBtn)
            ?: missingView(view8, R.id.rememberShipBtn)
        ViewBindings.findChildViewById<SwitchButton>(view8, R.id.remenberShipLocationSB)
            ?: missingView(view8, R.id.remenberShipLocationSB)
        // The rememberShipLocationLL row is cast the same way.
        val l_ = SeparatorBinding(view8 as LinearLayout, 1)
        val view9 = ViewBindings.findChildViewById<IconTextView>(view, R.id.settingTv)
            ?: missingView(view, R.id.settingTv)
        val view10 = ViewBindings.findChildViewById<View>(view, R.id.shadowView)
            ?: missingView(view, R.id.shadowView)
        val view11 = ViewBindings.findChildViewById<IconTextView>(view, R.id.shareTravelTV)
            ?: missingView(view, R.id.shareTravelTV)
        ViewBindings.findChildViewById<Space>(view, R.id.spaceBottomDateTV)
            ?: missingView(view, R.id.spaceBottomDateTV)
        val view12 = ViewBindings.findChildViewById<View>(view, R.id.stickyDocumentInc)
            ?: missingView(view, R.id.stickyDocumentInc)
        ViewBindings.findChildViewById<IconTextView>(view12, R.id.iconSubject1ITV)
            ?: missingView(view12, R.id.iconSubject1ITV)
        ViewBindings.findChildViewById<TextViewStyleBase>(view12, R.id.nameTV)
            ?: missingView(view12, R.id.nameTV)
        // The inflated root must be a SwipeRefreshLayout, and it is the view passed to
        // setContentView.
        val layout6 = view as SwipeRefreshLayout
        ViewBindings.findChildViewById<TextViewStyleBase>(view, R.id.titleDestinationTV)
            ?: missingView(view, R.id.titleDestinationTV)
        ViewBindings.findChildViewById<Barrier>(view, R.id.toolBarBarrier)
            ?: missingView(view, R.id.toolBarBarrier)
        ViewBindings.findChildViewById<Barrier>(view, R.id.travelInfoBarrier)
            ?: missingView(view, R.id.travelInfoBarrier)
        val layout7 = ViewBindings.findChildViewById<SwipeRefreshMotionLayout>(view, R.id.tripDestinationML)
            ?: missingView(view, R.id.tripDestinationML)
        ViewBindings.findChildViewById<IconTextView>(view, R.id.uploadGuideBtn)
            ?: missingView(view, R.id.uploadGuideBtn)
        ViewBindings.findChildViewById<TextViewStyleBase>(view, R.id.yourTripTravelTV)
            ?: missingView(view, R.id.yourTripTravelTV)

        // Positional arguments: their order must match SubjectBinding's constructor.
        // binding.refreshLayout, motionLayout, recyclerView, feedbackLayout and loadingView are
        // read later through it.
        val binding = SubjectBinding(layout6, s_, layout3, view3, view4, view5, mode, view6, p_, l_, view9,
                view10, view11, layout6, layout7)
        // Stored before any listener is attached, so callbacks fired during setup already find the
        // binding.
        this.binding = binding
        setContentView(layout6)

        // The motion layout's progress is what onPause saves as the scroll state.
        binding.motionLayout.setTransitionListener(TripMotionListener(this, 0))


        binding.contentLayout.setOnClickListener(FensaRiaClickListener(0, this))
        val context = applicationContext
        StringUtils.styleRefreshLayout(binding.refreshLayout)
        // Pull-to-refresh is handled by a listener created here. Its spinner is stopped by
        // hideLoading, refreshData and reload.
        binding.refreshLayout.setOnRefreshListener(FensaRiaInsetsListener(this))
        val b_ = FensaRiaAdapter(itemListener)
        // Marks the new adapter as not cleared before the list receives it.
        b_.cleared = false
        adapter = b_
        binding.recyclerView.setAdapter(b_)
        val gridView: RecyclerView = binding.recyclerView
        // Fixed size lets the list skip relayout of itself when only its items change.
        gridView.setHasFixedSize(true)
        gridView.setLayoutManager(LinearLayoutManager(context))
        app.util.AppUtils.addSpacingDecoration(gridView, context.resources, false, 34)
        // The controller receives the same itemListener as the adapter, plus the state, refresh
        // and sheet listeners.
        presenter = FensaRiaController(itemListener, stateListener, refreshListener, sheetListener, this)
        val scheduleObserver = TripObserver(2, this)
        // The first getLiveData(true) call is observed for the activity's lifetime. Later reloads
        // in requestData use getLiveData(false) on the same factory.
        val viewModel = TripHelper.getViewModelForActivity(ScheduleViewModelFactory::class.java, this)
        (viewModel.getLiveData(true) as ScheduleViewModel).observe(this, scheduleObserver)
        this.viewModel = viewModel
        connectivityWatcher = Registration.register(TripObserver(3, this), this)
        val context1 = applicationContext
        // The unique name is the sync class's name plus a fixed suffix. Every WorkInfo under that
        // name is delivered to workObserver.
        val workLiveData = WorkManager.getInstance(context1)
                .getWorkInfosForUniqueWorkLiveData(SyncAppUtils::class.java.name + "::2009_2001")
        liveData = workLiveData
        workLiveData.observe(this, workObserver!!)
        // The extra defaults to true, so a sync starts here only when the caller passed false. For
        // example, launch(activity, false, true) starts a sync with the misc-data flag true, while
        // an intent without the extra starts none.
        if (!intent.getBooleanExtra("FORCE_LOAD_O", true)) {
            // The seventh argument is true only when BaseWorker reports no pending work.
            SyncAppUtils.startSync(false, intent.getBooleanExtra("LOAD_MISC_DATA", false), false, false, false, false,
                    !BaseWorker.hasPendingWork(context1, false), context1)
        }
        // The periodic sync is scheduled only when BaseWorker reports it inactive. KEEP then
        // leaves any existing periodic work of the same name untouched, so re-entering the screen
        // never resets its schedule.
        if (!BaseWorker.isWorkActive(1268940, PeriodicTripSyncWorker::class.java, context1)) {
            val workManager = WorkManagerImpl.getInstance(context1)
            val name = BaseWorker.getUniqueWorkName(context1, PeriodicTripSyncWorker::class.java, " ")
            // Runs hourly, first after a 10-minute delay, and only while connected with battery
            // and storage not low.
            val request = PeriodicWorkRequest.Builder(PeriodicTripSyncWorker::class.java, 1, TimeUnit.HOURS)
                    .setInitialDelay(10, TimeUnit.MINUTES)
                    .addTag(BaseWorker.getWorkTag(1268940, PeriodicTripSyncWorker::class.java))
                    .setConstraints(Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresBatteryNotLow(true)
                            .setRequiresStorageNotLow(true)
                            .build())
                    .build()
            workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, request)
        }
        locationTracker = RequestViewModelFactory.attach(trackerCallback, this)
        // The first constructor argument is the flow's request code. The dispatch calls in the
        // button callbacks hand every dialog result to all seven flows.
        permissionFlow20 = LocationPermissionFlow(20, 2450000, true, TripLocationCallback(0, this), this)
        permissionFlow30 = LocationPermissionFlow(30, 2460000, false, MultiHandler(this, 15), this)
        permissionFlow40 = LocationPermissionFlow(40, 2460000, false, TripLocationCallback(1, this), this)
        permissionFlow50 = LocationPermissionFlow(50, 2460000, false, FensaRiaAction(1, this), this)
        permissionFlow60 = LocationPermissionFlow(60, 2460000, false, FensaRiaAction(2, this), this)
        permissionFlow70 = LocationPermissionFlow(70, 2460000, false, FensaRiaAction(3, this), this)
        permissionFlow80 = LocationPermissionFlow(80, 2460000, false, FensaRiaAction(0, this), this)
        TripPermissionUtils.register(applicationContext, "Travel")
    }

    /**
     * Back does not simply finish the screen: it opens TripActivity's force download with false
     * and consumes the event by returning true.
     */
    override fun onHandleOnBackPressed(): Boolean {
        TripActivity.startForceDownload(false, this)
        return true
    }

    override fun requiredOnPressedButtonOverride(): Boolean = true

    /**
     * Ignores the update when the activity is unavailable or no info is given. ENQUEUED shows
     * waiting dialog 56300. A finished state (succeeded, failed or cancelled) removes that dialog
     * and runs resetState. Running and blocked states change nothing.
     */
    override fun onCancelWorkChanged(resultData: WorkInfo?) {
        if (TripHelper.isFragmentActivityUnavailable(this) || resultData == null) return
        val state = resultData.state
        if (state == WorkInfo.State.ENQUEUED) {
            WaitingDialog.showDialogForType(56300, this)
            return
        }
        if (state.isFinished) {
            WaitingDialog.removeExistingDialog(this)
            resetState()
        }
    }

    /**
     * The menu action is handled by starting permission flow 70.
     */
    override fun onMenuAction() {
        LocationPermissionFlow.requestStart(permissionFlow70, this)
    }

    /**
     * The ship-location flow (30) was refused: the ship row is bound again from the current trip,
     * so its switch shows that no position is kept.
     */
    fun showLocationDenied() {
        // Stops once onDestroy has cleared presenter, and also while the activity is finishing.
        val presenter = this.presenter ?: return
        if (isFinishing) return
        presenter.locationRows.bindShipLocation(presenter.currentTravel)
    }

    /**
     * Reloads the schedule by submitting a TripDataTask with this code and 0 on the task executor.
     * It throws if viewModel is null, for example after onDestroy. Every caller in this class
     * passes 5.
     */
    fun requestData(i1: Int) {
        val scheduleViewModel = viewModel!!.getLiveData(false) as ScheduleViewModel
        TaskExecutor.submit(TripDataTask(i1, 0, scheduleViewModel))
    }

    /**
     * When the check succeeds, starts a sync whose fifth argument is z. Otherwise it turns off the
     * refresh spinner so it does not keep spinning.
     */
    fun refreshData(z: Boolean) {
        if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
            val context = applicationContext
            com.bumptech.glide.f_2.J(context)
            SyncAppUtils.startSync(false, true, true, false, z, false, true, context)
            return
        }
        binding!!.refreshLayout.isRefreshing = false
    }

    /**
     * Handles each WorkInfo from the sync's unique work. Output is read through
     * BaseWorker.getWorkOutput. With no output, only a finished state reloads. With output,
     * KEY_MODE picks a branch. A missing key reads as -1 and, like any unlisted mode, does
     * nothing.
     */
    fun handleWorkInfo(info: WorkInfo?) {
        if (isFinishing || info == null) {
            return
        }
        val data = BaseWorker.getWorkOutput(info)
        // Work without output is acted on only once finished: hide the loader, reload the
        // schedule, clear the controller state.
        if (data == null) {
            if (info.state.isFinished) {
                hideLoading()
                requestData(5)
                clearPresenterState()
            }
            return
        }
        when (data.getInt("KEY_MODE", -1)) {
            1261261267 -> {
                requestData(5)
            }
            501 -> {
                clearPresenterState()
            }
            503 -> {
                clearPresenterState()
                hideLoading()
            }
            // Mode 1618 builds a date for the message from the lock_timestamp JSON's
            // voyage.lock_timestamp. If any level is missing or empty, the message gets ""
            // instead. For example, {"voyage":{}} leaves timestamp empty.
            1618 -> {
                var timestamp = ""
                val lockTimestamp = data.getString("lock_timestamp")
                val context = applicationContext
                if (!StringUtils.isEmpty(lockTimestamp)) {
                    val jSONObject = StringUtils.toJson(lockTimestamp).optJSONObject("voyage")
                    if (jSONObject != null) {
                        val string = jSONObject.optString("lock_timestamp")
                        if (!StringUtils.isEmpty(string)) {
                            timestamp = StringUtils.orDefault(
                                    DateUtils.parse(string).format(StringUtils.dateFormatter(context)), "")
                        }
                    }
                }
                // The dialog is shown only if both a context and a fragment manager are available.
                // Its id 423 makes the positive button open TripActivity's force download with
                // false.
                val dialogContext = TripHelper.contextOf(this)
                if (dialogContext != null) {
                    val fragmentManager = TripHelper.fragmentManagerOf(this)
                    if (fragmentManager != null) {
                        AlertDialogFragment.showDialog(AlertDialogFragment.createArguments(423, null, null, null,
                                dialogContext.getString(R.string.OK),
                                dialogContext.getString(R.string.Your_trip_is_currently_being_updated___Please_come_back_after_STRING_to_try_again__or_contact_your_travel_agent_for_more_details__, timestamp),
                                null, null, false, false, false), null, fragmentManager)
                    }
                }
            }
            // Both modes open TripActivity's force download with true, whereas the back button and
            // dialog 423 pass false.
            1616, 1619 -> {
                TripActivity.startForceDownload(true, this)
            }
            1617 -> {
                logout()
            }
            // Only turns the spinner on. A later mode or the finished state turns it off through
            // hideLoading.
            124 -> {
                binding!!.refreshLayout.isRefreshing = true
            }
            // Shows a message first, then does the same clean-up as a finished work without
            // output.
            121121 -> {
                com.bumptech.glide.d_2.showResourceMessage(R.string.You_are_not_connected_to_the_Internet, this)
                hideLoading()
                requestData(5)
                clearPresenterState()
            }
            // The snackbar appears only when the check passes, but the loader is hidden and data
            // reloaded either way.
            133 -> {
                if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
                    showSnackbar(R.string.An_error_has_occured__please_try_later)
                }
                hideLoading()
                requestData(5)
            }
            // Besides the shared clean-up, builds a message from the failed file name (BCD_1) and
            // the detail text (BCD_51), each followed by a newline. It is shown as dialog 57000,
            // whose positive button resumes pending work or starts a fresh sync.
            121 -> {
                if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
                    showSnackbar(R.string.An_error_has_occured__please_try_later)
                }
                hideLoading()
                requestData(5)
                val contactUs = getString(R.string.Contact_us)
                val tryAgain = getString(R.string.try_again)
                val sb2 = StringBuilder()
                val fileName = data.getString("BCD_1")
                val appContext: Context? = applicationContext
                // Without an application context, the first part of the message is empty.
                val message = sb2.append(if (appContext == null) "" else appContext.getString(R.string.There_was_an_error_while_downloading_the__STRING__file___Please_try_again___If_it_continues_please_contact_us_at_STRING, fileName, "support@travel.example"))
                        .append("\n")
                        .append(StringUtils.orDefault(data.getString("BCD_51"), "")).append("\n").toString()
                com.bumptech.glide.d_2.P(57000, contactUs, tryAgain, message, data.getString("BCD_1"), this)
            }
            504, 122 -> {
                resetState()
            }
            // After the reset, the location permission dialog 4440000 is offered unless the stored
            // permission level is 3 or 4. Its positive button starts permission flow 20.
            554 -> {
                hideLoading()
                resetState()
                val context = TripHelper.contextOf(this)
                if (context != null) {
                    val level = PrivatePrefs.getPermissionLevel(context)
                    if (level != 4 && level != 3) {
                        AppHelpers.showLocationPermissionDialog(4440000, true, this)
                    }
                }
            }
            5545 -> {
                resetState()
            }
            55456 -> {
                hideLoading()
                resetState()
            }
            502 -> {
                hideLoading()
                requestData(5)
            }
            131 -> {
                com.bumptech.glide.d_2.a0(data, this)
                resetState()
            }
            // The dialog is skipped without a context, but the reset still runs.
            130 -> {
                val errorText = data.getString("BCD_51")
                val context = TripHelper.contextOf(this)
                if (context != null) {
                    com.bumptech.glide.d_2.P(57300, context.getString(R.string.Settings),
                            context.getString(R.string.try_again), errorText, null, this)
                }
                resetState()
            }
            else -> {
            }
        }
    }

    /**
     * Clears the controller state, hides both loading indicators, then reloads the schedule with
     * code 5.
     */
    fun resetState() {
        clearPresenterState()
        hideLoading()
        requestData(5)
    }

    override fun clearPresenterState() {
        // FensaRiaController keeps no download state of its own: the work's state is read again
        // from WorkManager by the next requestData.
    }

    /**
     * Looks up the feedback coordinator through the activity by the binding's id. Any exception,
     * including a null view, is caught and dropped, so a failed snackbar leaves the screen
     * unchanged.
     */
    fun showSnackbar(i1: Int) {
        val string = getString(i1)
        val view = findViewById<View>(binding!!.feedbackLayout.id)
        try {
            Snackbar.make(view!!, string, Snackbar.LENGTH_LONG).show()
        } catch (e: Exception) {
        }
    }

    /**
     * Hides both loading indicators: the dot progress view and the pull-to-refresh spinner.
     */
    fun hideLoading() {
        binding!!.loadingView.visibility = View.GONE
        binding!!.refreshLayout.isRefreshing = false
    }

    /**
     * f1 is the header collapse offset. Pull-to-refresh stays enabled only at f1 <= 0, so 0.3
     * disables it. On a cruise trip the picture slider's auto-scroll is marked collapsed once f1 >
     * 0. Labels take the blended colour directly, while buttons get a ColorStateList with that
     * colour as the default.
     */
    fun updateColorsForOffset(f1: Float) {
        val layout = binding!!.refreshLayout
        layout.isEnabled = f1 <= 0.0f
        if (!isFinishing && presenter != null && !isFinishing) {
            val t = presenter
            if (t != null) {
                // The trip's ship flag (isShared) marks a cruise.
                val n1 = t.currentTravel
                val z1 = n1 != null && n1.isShared
                if (z1) {
                    t.pictureSlider.autoScroll.collapsed = f1 > 0.0f
                }
                val a1 = t.dataLoader.blendColor(f1, z1)
                // The three colours line up with the three state sets in stateColors (pressed,
                // disabled, any other), in this order.
                val list = ColorStateList(t.stateColors, intArrayOf(t.pressedTextColor, t.normalTextColor, a1))
                t.yourTripLabel.setTextColor(a1)
                t.titleLabel.setTextColor(a1)
                t.groupNameLabel.setTextColor(a1)
                t.shareButton.setTextColor(list)
                t.settingLabel.setTextColor(list)
                t.uploadLabel.setTextColor(list)
                // Past the halfway point, for example f1 = 0.6, the status bar style follows the
                // top bar resource flag. At or below it, for example 0.2, it is light unless the
                // current trip is a cruise.
                if (f1 > 0.5f) {
                    TripHelper.setStatusBarLight(resources.getBoolean(R.bool.is_mostly_white_topBarBkgColor), true, this)
                    return
                }
                val n3 = presenter!!.currentTravel
                TripHelper.setStatusBarLight(!(n3 != null && n3.isShared), true, this)
            }
        }
    }

    /**
     * Stops the picture slider's auto-scroll while the screen is hidden; onResume restarts it.
     */
    override fun onPause() {
        super.onPause()
        val presenter = this.presenter
        if (presenter != null) {
            val h1 = presenter.pictureSlider
            if (h1 != null) {
                h1.autoScroll.paused = true
            }
        }
        val context = applicationContext
        if (shouldSaveScrollState) {
            val v = binding!!
            val motionLayout: MotionLayout = v.motionLayout
            val v0 = v.recyclerView.getFirstVisiblePosition()
            val scrollState = motionLayout.progress
            val prefs = UserPrefs.getInstance(context)
            // The float key stores the motion progress and the int key stores the first visible
            // row. putInt takes the value before the key.
            prefs.putFloat("KY_KEY_SCROLL_STATE_TRAVEL_2_0", scrollState)
            prefs.putInt(v0, "KY_KEY_SCROLL_STATE_TRAVEL_2_1")
        }
    }

    /**
     * Restarts the slider and reloads the schedule on every return, including after the settings
     * page. The null check keeps requestData from running once viewModel is gone.
     */
    override fun onResume() {
        super.onResume()
        val presenter = this.presenter
        if (presenter != null) {
            val h1 = presenter.pictureSlider
            if (h1 != null) {
                h1.autoScroll.paused = false
            }
        }
        if (viewModel != null) requestData(5)
    }

    /**
     * Does nothing unless the check passes. Otherwise it opens the document dialog with this
     * item's id, vccId and label.
     */
    override fun openMedia(item: VccItem) {
        if (!com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
            return
        }
        // The card is fetched for the segment: vccId holds its segment type (transport or
        // accommodation), label its title.
        DocumentDialog.showDocument(item.id, item.vccId, -1, item.label, "randm.emjpg", null, null, true, true, false, false,
                supportFragmentManager)
    }

    /**
     * The result callback is empty, and the launcher is registered here before use.
     */
    override fun setupActivityResult() {
        super.setupActivityResult()
        // Nothing is read from the settings page's result: onResume reloads the data on return.
        resultLauncher = TripHelper.registerForResult(Callback2 { }, this)
    }

    /**
     * Each flow gets the dialog id first. If any flow claims it, the method stops; otherwise the
     * activity's own dialog ids are checked in turn.
     */
    override fun onPositiveBtnClick(i1: Int, s: String?, o1: Any?) {
        super.onPositiveBtnClick(i1, s, o1)
        if (LocationPermissionFlow.dispatchAny(i1, this, permissionFlow20, permissionFlow40, permissionFlow30,
                        permissionFlow50, permissionFlow60, permissionFlow70, permissionFlow80)) return
        // Dialog 4440000, offered from work mode 554, starts permission flow 20.
        if (i1 == 4440000) {
            LocationPermissionFlow.requestStart(permissionFlow20, this)
            return
        }
        if (i1 == R.string.Do_you_want_to_delete_guides_and_maps__) {
            val context = applicationContext
            val a_ = InputDataBuilder()
            a_.put("KEY_AI4", false)
            a_.put("KEY_AI3", false)
            a_.put("KEY_AI5", 232)
            // A DownloadWorker request with KEY_AI4 and KEY_AI3 false and KEY_AI5 232. KEEP under
            // the main_loader name means that if that work is still pending, this request is
            // dropped.
            val oneTimeWorkRequest = BaseWorker.buildWorkRequest(2020, true, DownloadWorker::class.java, a_)
            WorkManager.getInstance(context)
                    .enqueueUniqueWork(BaseWorker.getUniqueWorkName(context, DownloadWorker::class.java, "main_loader"),
                            ExistingWorkPolicy.KEEP, oneTimeWorkRequest)
        } else if (i1 == 423) {
            TripActivity.startForceDownload(false, this)
        } else if (i1 == 57000) {
            if (BaseWorker.hasPendingWork(applicationContext, false)) {
                SyncAppUtils.resumeSync(true, this, TripObserver(4, this), applicationContext)
            } else {
                SyncAppUtils.startSync(false, false, false, false, false, false, false, applicationContext)
            }
        } else if (i1 == 4400000) {
            // The location-off dialog opens the app's settings page, as the settings screen does for it.
            util.AppUtils.openAppSettings(resultLauncher, this)
        }
    }

    /**
     * Unlike the positive path, flow dispatch does not end the method, so the activity's own ids
     * are always checked as well.
     */
    override fun onNegativeBtnClick(i1: Int, s: String?, o1: Any?) {
        super.onNegativeBtnClick(i1, s, o1)
        LocationPermissionFlow.dispatchResult(i1, this, permissionFlow20, permissionFlow40, permissionFlow30,
                permissionFlow50, permissionFlow60, permissionFlow70, permissionFlow80)
        if (i1 == 4440000) {
            val flow = permissionFlow20
            if (flow != null) {
                flow.listener.onPermissionDenied()
            }
        } else if (i1 == R.string.Do_you_want_to_delete_guides_and_maps__) {
            val context = applicationContext
            val analyticsBundle = Bundle()
            analyticsBundle.putBoolean("value", false)
            analyticsBundle.putString("content_type", "offline_data_download")
            AnalyticsLogger.logOther(context, analyticsBundle)
            // On this answer the stored travel data is deleted and then downloaded again. The
            // delete has no constraints, while the download waits for a network connection.
            val deleteRequest = OneTimeWorkRequest.Builder(DeleteTravelDataWorker::class.java)
                    .addTag(BaseWorker.getWorkTag(2012, DeleteTravelDataWorker::class.java))
                    .setConstraints(Constraints.Builder().build())
                    .build()
            val inputData = Data.Builder()
                    .putBoolean("KEY_AI4", false)
                    .putBoolean("KEY_AI3", false)
                    .putInt("KEY_AI5", 232)
                    .build()
            val downloadRequest = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
                    .addTag(BaseWorker.getWorkTag(2012, DownloadWorker::class.java))
                    .setInputData(inputData)
                    .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build()
            // The download runs only after the delete completes successfully. KEEP ignores this
            // chain if one with the same unique name is still pending.
            WorkManagerImpl.getInstance(context)
                    .beginUniqueWork(BaseWorker.getUniqueWorkName(context, DeleteTravelDataWorker::class.java, " "),
                            ExistingWorkPolicy.KEEP, deleteRequest)
                    .then(downloadRequest)
                    .enqueue()
        } else if (i1 == R.string.Log_out_from_account) {
            logout()
        }
    }

    /**
     * The neutral button has no handling of its own beyond recording the skip in every flow.
     */
    override fun onNeutralBtnClick(i1: Int, s: String?, o1: Any?) {
        super.onNeutralBtnClick(i1, s, o1)
        LocationPermissionFlow.recordSkip(i1, this, permissionFlow20, permissionFlow40, permissionFlow30,
                permissionFlow50, permissionFlow60, permissionFlow70, permissionFlow80)
    }

    override fun onTryNetworkAgain() {
        reload()
    }

    /**
     * If the check passes while sync work is already pending, only the spinner is stopped, so no
     * second sync is started. If no work is pending, a sync starts. If the check fails, both
     * loaders are hidden.
     */
    fun reload() {
        if (isFinishing) return
        if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
            if (BaseWorker.hasPendingWork(this.applicationContext, false)) {
                binding!!.refreshLayout.isRefreshing = false
                return
            }
            refreshData(false)
            return
        }
        hideLoading()
    }

    /**
     * Ignored before the controller exists. Selection type 1 runs an ItineraryTask unless the
     * activity is unavailable. Type 2 goes to f_2.F. Any other type does nothing.
     */
    override fun onGuideSelected(i1: Int, i2: Int, i3: Int, subIds: String, i4: Int) {
        if (presenter == null) {
            return
        }
        if (i1 == 1) {
            val observer = TripObserver(0, this)
            if (!TripHelper.isFragmentActivityUnavailable(this)) {
                TaskExecutor.execute(ItineraryTask(this, subIds, i3, i2, i4, observer, 0))
            }
        } else if (i1 == 2) {
            com.bumptech.glide.f_2.F(subIds, i3, i2, i4, TripObserver(0, this), this)
        }
    }

    /**
     * Routes a location fix by request code. 724 shows directions. 741 and 7472 run a
     * BackgroundTask with the fix and the trip's session. 726 checks map packages. 720 opens the
     * route map. 723 opens the traveller locator. Other codes do nothing. A null fix is ignored.
     */
    override fun onLocationReceived(i1: Int, location: Location?) {
        super.onLocationReceived(i1, location)
        if (location == null) return
        if (i1 == 724) {
            if (!TripHelper.isFragmentActivityUnavailable(this)) {
                CameraHelper.showDirections(location, lastLocation, destinationId?.toIntOrNull() ?: -1, this)
            }
        } else if (i1 != 741 && i1 != 7472) {
            if (i1 == 726) {
                TaskExecutor.execute(MapPackageCheckTask(this, location.latitude, location.longitude))
                return
            }
            // Without a current trip, or with a trip id below 1, the dialogs get -1 and prefs are
            // not read. For trip 42, code 720 reads "key.SAVE_TIME_42" and code 723 reads
            // "key.SAVE_TIME_T_TIME_42", with -1 as the default.
            val noSaveTime = -1L
            var trip = -1
            if (i1 == 720) {
                val latitude = location.latitude
                val longitude = location.longitude
                val presenter = this.presenter
                if (presenter != null) {
                    val n1 = presenter.currentTravel
                    if (n1 != null) {
                        trip = n1.tripId
                    }
                }
                val context = applicationContext
                CruiseRouteMapDialog.showRouteMap(latitude, longitude,
                        if (trip >= 1) UserPrefs.getInstance(context).getLong(-1L, "key.SAVE_TIME_$trip") else noSaveTime,
                        supportFragmentManager)
            } else if (i1 == 723) {
                val latitude = location.latitude
                val longitude = location.longitude
                val presenter = this.presenter
                if (presenter != null) {
                    val n1 = presenter.currentTravel
                    if (n1 != null) {
                        trip = n1.tripId
                    }
                }
                val context = applicationContext
                TravelerLocateDialog.newInstance(latitude, longitude,
                        if (trip >= 1) UserPrefs.getInstance(context).getLong(-1L, "key.SAVE_TIME_T_TIME_$trip") else noSaveTime,
                        supportFragmentManager)
            }
        } else if (presenter != null) {
            // Reached only for codes 741 and 7472 while the controller exists. The trip's session
            // is passed as the ship position and may be null.
            val currentLocation = GeoCoordinate(location)
            val n = presenter!!.currentTravel
            val shipPosition = n?.session
            if (!TripHelper.isFragmentActivityUnavailable(this)) {
                TaskExecutor.execute(BackgroundTask(this, currentLocation, shipPosition, i1))
            }
        }
    }

    /**
     * Only codes 720, 726 and 724 show waiting dialog 59600, and onLocationWaitingEnd removes it
     * for the same codes.
     */
    override fun onLocationWaitingStart(i1: Int) {
        super.onLocationWaitingStart(i1)
        if (i1 == 720 || i1 == 726 || i1 == 724) {
            WaitingDialog.showDialogForType(59600, this)
        }
    }

    override fun onLocationWaitingEnd(i1: Int) {
        super.onLocationWaitingEnd(i1)
        if (i1 == 720 || i1 == 726 || i1 == 724) {
            WaitingDialog.removeExistingDialog(this)
        }
    }

    companion object {
        @JvmField
        val ZERO_CODE = 0

        /**
         * Does nothing if the activity is unavailable. The two extras are read in
         * onCreateValidate: forceLoad false starts a sync there, and loadMiscData becomes that
         * sync's second argument.
         */
        @JvmStatic
        fun launch(activity: FragmentActivity, forceLoad: Boolean, loadMiscData: Boolean) {
            if (TripHelper.isFragmentActivityUnavailable(activity)) {
                return
            }
            val intent = Intent(activity, FensaRiaActivity::class.java)
            intent.putExtra("FORCE_LOAD_O", forceLoad)
            intent.putExtra("LOAD_MISC_DATA", loadMiscData)
            AppUtils.startIntentActivity(activity, intent, true)
        }
    }

    /**
     * Releases everything created in onCreateValidate: the list and adapter, the controller's
     * slider, sticky document and trip, the listeners, the connectivity watcher, the result
     * launcher, the seven permission flows, the work observers and the location tracker. After
     * this, methods that use `!!` on binding or viewModel throw.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel = null
        val v = binding
        if (v != null) {
            StringUtils.clearRecycler(v.recyclerView)
            binding = null
        }
        StringUtils.releaseAdapter(adapter)
        adapter = null
        val t = presenter
        if (t != null) {
            val slider = t.pictureSlider
            if (slider != null) {
                // The slider's auto-scroll is stopped before the reference is dropped, so it does
                // not keep running after destruction.
                slider.autoScroll.stop()
                t.pictureSlider = null
            }
            val sticky = t.stickyDocument
            if (sticky != null) {
                sticky.view = null
                sticky.nameLabel = null
                sticky.listener = null
                t.stickyDocument = null
            }
            val trip = t.currentTravel
            if (trip != null) {
                // The current trip is released before the controller lets go of it.
                trip.release()
                t.currentTravel = null
            }
            presenter = null
        }
        itemListener = null
        stateListener = null
        refreshListener = null
        sheetListener = null
        Registration.unregister(connectivityWatcher)
        connectivityWatcher = null
        TripHelper.unregister(resultLauncher)
        resultLauncher = null
        LocationPermissionFlow.release(permissionFlow20)
        permissionFlow20 = null
        LocationPermissionFlow.release(permissionFlow30)
        permissionFlow30 = null
        LocationPermissionFlow.release(permissionFlow40)
        permissionFlow40 = null
        LocationPermissionFlow.release(permissionFlow60)
        permissionFlow60 = null
        LocationPermissionFlow.release(permissionFlow50)
        permissionFlow50 = null
        LocationPermissionFlow.release(permissionFlow70)
        permissionFlow70 = null
        LocationPermissionFlow.release(permissionFlow80)
        permissionFlow80 = null
        val workLiveData = liveData
        if (workLiveData != null) {
            // Removes every observer this activity has on the work LiveData, including
            // workObserver.
            workLiveData.removeObservers(this)
            liveData = null
        }
        workObserver = null
        LiveDataUtils.removeObserverSafely(locationTracker, trackerCallback)
        locationTracker = null
        trackerCallback = null
    }
}
