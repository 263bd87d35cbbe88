/*
 * Dialog for one visit that lets the user change the visit's period or delete it from the trip.
 * onCreate reads the visit, point of interest, period and subject ids from the arguments.
 * onViewCreated starts a disk task and subscribes periodObserver and modelObserver, which set the
 * visit date, day number and Trip model. Confirming deletion runs VisitDbTask mode 1, which reads
 * the Trip model's primary key, so that model must have arrived first.
 */
package visit.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;

import app.dialog.BaseAlertDialogFragment;
import app.dialog.GuideTask;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.travel.model.DayPeriod;
import app.ui.action.ClickActionListener;
import app.guide.sync.GuideSyncHelper;
import app.viewmodel17.LegacyViewModel;
import data.live.GatedMutableLiveData;
import refresh.RefreshViewModelFactory;
import ui.guidemap.VisitSwitchDialogBinding;
import viewmodel.LiveDataViewModel;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.TextViewStyleBase;

import java.time.OffsetDateTime;

public class VisitSwitchDialog extends BaseAlertDialogFragment {
    public VisitSwitchDialogBinding viewBinding;
    public int visitId;
    public int poiId;
    public Trip visitModel;
    public RefreshViewModelFactory refreshModel;
    public int period;
    public VisitObserver modelObserver = new VisitObserver(this, 0);
    public VisitObserver periodObserver = new VisitObserver(this, 1);
    public LegacyViewModel viewModel;
    public PointOfInterest2 periodSource;
    public int dayNumber;
    public OffsetDateTime visitDate;
    /**
     * If this equals 900000, onNegativeBtnClick forces the accommodation period.
     */
    public int subjectId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments bundle, the ids stay at 0 rather than the -1 defaults.
        if (args != null) {
            this.subjectId = args.getInt("KY_CURRENT_SUBJECT", -1);
            this.poiId = args.getInt("ID_POI_KEY", -1);
            this.visitId = args.getInt("KY_ID_VISIT", -1);
            this.period = args.getInt("KY_PERIOD", -1);
        }
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.visit_switch_dialog, container, false);
        // id holds the view being looked up, so the exception names the first missing view. The
        // icon and the date container must exist, but they are not kept in the binding.
        int id = R.id.closedBtn2;
        TextViewStyleBase findViewByIdRecursive = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.closedBtn2);
        if (findViewByIdRecursive != null) {
            id = R.id.deleteRow;
            LinearLayout linearLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.deleteRow);
            if (linearLayout != null) {
                id = R.id.iconITV;
                IconTextView iconTextView = (IconTextView) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.iconITV);
                if (iconTextView != null) {
                    id = R.id.itineraryDateFragment;
                    FragmentContainerView fragmentContainerView = (FragmentContainerView) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.itineraryDateFragment);
                    if (fragmentContainerView != null) {
                        id = R.id.periodRG;
                        RadioGroup radioGroup = (RadioGroup) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.periodRG);
                        if (radioGroup != null) {
                            id = R.id.poiNameTV;
                            TextViewStyleBase textViewStyleBase = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(inflate, R.id.poiNameTV);
                            if (textViewStyleBase != null) {
                                // The root view must itself be a BorderItemCardView, or this cast
                                // fails.
                                BorderItemCardView borderItemCardView = (BorderItemCardView) inflate;
                                this.viewBinding = new VisitSwitchDialogBinding(borderItemCardView, findViewByIdRecursive, linearLayout, radioGroup, textViewStyleBase);
                                return inflate;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.periodSource = null;
        // Each observer is removed while its view model is still referenced, and then both are
        // nulled.
        LiveDataViewModel.removeViewModelObserverSafely(this.viewModel, this.periodObserver);
        this.viewModel = null;
        this.periodObserver = null;
        LiveDataViewModel.removeViewModelObserverSafely(this.refreshModel, this.modelObserver);
        this.refreshModel = null;
        this.modelObserver = null;
        this.visitDate = null;
        this.viewBinding = null;
    }

    @Override
    public final void onNegativeBtnClick(int btnTag, String btnText, Object obj) {
        // Only the delete confirmation is handled here.
        if (btnTag == R.string.Do_you_want_to_delete_this_visit_from_your_trip__) {
            int type;
            if (this.subjectId == 900000) {
                type = DayPeriod.ACCOMMODATION.id;
            } else {
                // The checked radio button id is used as the period type, and with nothing checked
                // it is -1.
                type = ((RadioGroup) this.viewBinding.periodGroup).getCheckedRadioButtonId();
            }
            TaskExecutor.runOnIoThread(new VisitDbTask(this, type, 1));
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextViewStyleBase) this.viewBinding.poiName).setText(TripHelper.getStringOrDefault("ZA_ZNAME", "", getArguments()));
        ((LinearLayout) this.viewBinding.deleteRow).setOnClickListener(new ClickActionListener(this, 22));
        ((TextViewStyleBase) this.viewBinding.closeButton).setVisibility(8);
        TaskExecutor.runOnDiskThread(new GuideTask(this, 12));
        VisitObserver viewModelListener = this.periodObserver;
        FragmentActivity activity = getActivity();
        LegacyViewModel model = (LegacyViewModel) TripHelper.getViewModel(LegacyViewModel.class, activity);
        ((GatedMutableLiveData) model.getLiveData(true)).observe(activity, viewModelListener);
        this.viewModel = model;
        // modelObserver stores each Trip that the map data model delivers, and VisitDbTask reads
        // it later.
        this.refreshModel = RefreshViewModelFactory.observeMapData(this.modelObserver, getActivity());
    }
}
