/*
 * Shows one day of a trip as a grid of visits with sticky headers. onCreate reads the day number.
 * onViewCreated builds the list and adapter and subscribes three DayChangeObserver instances
 * (kinds 0 to 2) to activity and fragment view models. Those observers and the task classes write
 * trip, hasChanged and periodCount and trigger PeriodListLoader reloads. VisitActions callbacks
 * open route, POI and review dialogs, and a confirmed delete runs DayRemoveTask. onDestroy
 * detaches the observers and nulls every object field.
 */
package itinerary.day;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.decor.SpacingDecoration;
import app.decor.StickyHeaderDecoration;
import app.dialog.UpgradePopupFragment;
import app.feedback.PoiDialogFragment;
import app.guide.itinerary.VisitActions;
import app.guide.poi.PoiDetailListener;
import app.itinerary.DayVisitAdapter;
import app.poi2.Trip;
import app.route2.RouteOptionsDialog;
import app.share.viewmodel.ShareViewModelProvider;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.util3.FontCache;
import app.viewmodel7.MapViewModelFactory;
import app.review.RateReviewDialog;
import app.review.PoiReviewDialog;

import selritec.ArticleViewModel;
import selritec.ArticleViewModelFactory;
import selritec.PeriodListLoader;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import fragments.BaseFragment;

import refresh.RefreshViewModelFactory;

import viewmodel.LiveDataViewModel;

public class ItineraryDayFragment extends BaseFragment implements VisitActions {

    public String title;
    /**
     * Last count from a PeriodListResult, republished when a trip change needs no reload.
     */
    public int periodCount;

    public Trip trip;

    /**
     * From the dayNumber argument, or 1 when it is absent. It is compared with
     * trip.currentDayNumber to decide which fragment publishes its count.
     */
    public int dayNumber;

    public double longitude;
    public RefreshViewModelFactory listController;
    public double latitude;
    /** The map zoom kept with latitude and longitude for the next refresh. */
    public int zoomLevel;
    public ShareViewModelProvider pickerController;
    public StickyListHeadersRecyclerGridView recyclerView;

    public MapViewModelFactory eventBus;

    public DayVisitAdapter adapter;

    public ArticleViewModelFactory presenter;

    /**
     * Last value from the kind 0 observer, passed to every PeriodListLoader this fragment starts.
     */
    public boolean hasChanged = false;
    /**
     * -1 means none; whether it is positive is also passed to the route dialog as a flag.
     */
    public int selectedPoiId = -1;

    /**
     * Kind 0 takes the change flag, kind 1 loaded period lists and kind 2 trip updates.
     */
    public DayChangeObserver dayClickListener = new DayChangeObserver(this, 0);
    public DayChangeObserver presenterObserver = new DayChangeObserver(this, 1);
    public DayChangeObserver listObserver = new DayChangeObserver(this, 2);
    public PoiDetailListener headerAdapterListener = new PoiDetailListener(this, 3);

    @Override
    public final void onItemSelected(int poiId) {
        // Any showing upgrade popup is dismissed first; the cast requires the host activity to be
        // a BaseActivity.
        UpgradePopupFragment.dismissIfShowing((BaseActivity) getActivity());
        FragmentManager fragmentManager = this.getChildFragmentManager();
        FragmentActivity activity = this.getActivity();
        RouteOptionsDialog.showDialog(465, poiId, selectedPoiId, latitude, longitude,
                title, true, selectedPoiId > 0, fragmentManager, activity);
    }

    @Override
    public final void onItineraryChosen(int primaryId, int secondaryId, int thirdValue, int fourthValue,
                                  String text, boolean flag) {
        boolean isTemplate = trip.isTemplate;
        FragmentManager fragmentManager = this.getChildFragmentManager();
        // Mode 21000. The trip's isTemplate value fills the isFromSuggest slot and fourthValue
        // becomes the period type; DayRefreshTask shows where these values come from.
        Bundle args = PoiDialogFragment.createArgs(21000, primaryId, -1, -1, -1, -1, flag, thirdValue,
                -500.0, -500.0, secondaryId, text, null, null, -1, fourthValue, -1, -1, true, false, isTemplate);
        PoiDialogFragment.showDialog(args, fragmentManager);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // Missing arguments and a missing key both give day 1.
        if (extras != null) {
            dayNumber = extras.getInt("dayNumber", 1);
        } else {
            dayNumber = 1;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.itinerary_day_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each observer is removed from its view model before both references are nulled, so no
        // view model keeps calling into this fragment.
        AppUtils.clearRecyclerItems(recyclerView);
        recyclerView = null;
        AppUtils.cancelQuietly(adapter);
        adapter = null;
        LiveDataViewModel.removeViewModelObserverSafely(presenter, presenterObserver);
        presenter = null;
        presenterObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(listController, listObserver);
        listController = null;
        listObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(pickerController, dayClickListener);
        pickerController = null;
        dayClickListener = null;
        eventBus = null;
        headerAdapterListener = null;
        trip = null;
        title = null;
    }

    @Override
    public final void onNegativeBtnClick(int negativeBtnText, String positiveText, Object args) {
        super.onNegativeBtnClick(negativeBtnText, positiveText, args);
        // Only the delete-visit confirmation with a non-blank payload is handled; other dialogs
        // stop after the superclass call.
        if (negativeBtnText == R.string.Do_you_want_to_delete_this_visit_from_your_trip__ && !AppUtils.isBlank(positiveText)) {
            // The payload holds the visit id and the period id separated by "---###---".
            String texts = AppUtils.nonNullOr(positiveText, "");
            String[] texts2 = texts.split("---###---");
            // Example: "42---###---7" splits into visit 42 and period 7, and DayRemoveTask runs
            // with the toast enabled. A first part that does not give a positive id only reloads
            // the list.
            int poiId = AppUtils.toIntOrMinusOne(texts2[0]);
            if (poiId > 0) {
                int periodData = AppUtils.toIntOrMinusOne(texts2[1]);
                TaskExecutor.runOnIoThread(new DayRemoveTask(this, poiId, periodData, true));
            } else {
                ArticleViewModelFactory data = this.presenter;
                if (data != null) {
                    int dayNumber = this.dayNumber;
                    Trip trip = this.trip;
                    boolean hasChanged = this.hasChanged;
                    ArticleViewModel viewModel = (ArticleViewModel) data.getLiveData(false);
                    TaskExecutor.submit(new PeriodListLoader(viewModel, dayNumber, trip, hasChanged, 0));
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerViewList);
        app.util.AppUtils.setupRecyclerView(recyclerView, true, 2, getContext());
        Resources resources = this.getResources();
        // 70 dp is converted to pixels for the vertical spacing; the horizontal margin comes from
        // the nav margin dimension.
        int verticalSpacing = (int) AppUtils.dpToPx(70, resources.getDisplayMetrics());
        int horizontalMargin = (int) resources.getDimension(R.dimen.dip_margin_left_nav);
        SpacingDecoration spacingItemDecoration2 = new SpacingDecoration(verticalSpacing, horizontalMargin, 3);
        recyclerView.addItemDecoration(spacingItemDecoration2, -1);
        PoiDetailListener listener = this.headerAdapterListener;
        Context context = getContext();
        DayVisitAdapter adapter = new DayVisitAdapter(listener);
        adapter.typeface = FontCache.getSubjectsFont(context);
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);

        DayVisitAdapter headerAdapter = this.adapter;
        float edgeLength = resources.getDimension(R.dimen.edge_length);
        StickyHeaderDecoration headerDecoration = new StickyHeaderDecoration(headerAdapter, edgeLength, 783);
        recyclerView.removeItemDecoration(headerDecoration);
        // Inserted at index 0, ahead of the spacing decoration that was appended with -1.
        recyclerView.addItemDecoration(headerDecoration, 0);

        // The activity-level view model that receives the published period counts.
        eventBus = (MapViewModelFactory) TripHelper.getViewModelForActivity(MapViewModelFactory.class, this.getActivity());

        pickerController = ShareViewModelProvider.obtainForActivity(dayClickListener, getActivity());

        DayChangeObserver observer = this.presenterObserver;
        ArticleViewModelFactory factory = (ArticleViewModelFactory) TripHelper.getViewModelForFragment(ArticleViewModelFactory.class, this);
        ((ArticleViewModel) factory.getLiveData(true)).observe(this.getViewLifecycleOwner(), observer);
        this.presenter = factory;

        // listObserver receives trip updates here, which reach the kind 2 path.
        listController = RefreshViewModelFactory.observeMapData(listObserver, getActivity());
    }

    @Override
    public final void onItemRemoved(int poiId) {
        RateReviewDialog.showRateReview(poiId, false, this.getChildFragmentManager());
    }

    @Override
    public final void onItemDeleted(int poiId) {
        PoiReviewDialog.showPoiReview(poiId, getChildFragmentManager());
    }

}
