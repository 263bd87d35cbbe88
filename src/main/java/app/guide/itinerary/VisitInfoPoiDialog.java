/*
 * Shows the action sheet for one visit or point of interest in the itinerary. Arguments read in
 * onCreate fill the subject, position and visit fields, and onCreateView inflates the layout.
 * onViewCreated then wires the more-info and rate-it rows to click listeners and starts observing
 * map data. onDestroy undoes that observer registration and drops the view and loader references.
 */
package app.guide.itinerary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.BaseAlertDialogFragment;
import app.trip.ui.FragmentObserver;
import viewmodel.LiveDataViewModel;
import refresh.RefreshViewModelFactory;

import com.globus.avalon.guides.R;

public class VisitInfoPoiDialog extends BaseAlertDialogFragment {
    public int currentSubject;
    public int currentPosition;
    public int visitId;
    public int periodTypeId;
    public String subjectType;

    public boolean canDeleteVisit;
    public boolean rateItEnabled;
    public boolean hasPicture;

    public TextView rateItTextView;

    public View rateItRow;

    public FragmentObserver poiListener = new FragmentObserver(this, 8);
    public RefreshViewModelFactory poiLoader;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visit_info_poi_dialog, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, every int field stays at the Java default 0, not the -1 used below
        // for missing keys.
        if (args != null) {
            currentSubject = args.getInt("KY_CURRENT_SUBJECT", -1);
            currentPosition = args.getInt("CURRENT_POSITION_POI", -1);
            visitId = args.getInt("KY_ID_VISIT", -1);
            canDeleteVisit = args.getBoolean("canDeleteVisit");
            periodTypeId = args.getInt("periodTypeId", -1);
            hasPicture = args.getBoolean("KEY_HAS_PICTURE");
            subjectType = args.getString("KEY_IS_SUBJECT_TYPE");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        subjectType = null;
        rateItRow = null;
        // The observer is removed before poiLoader and poiListener are nulled, because the removal
        // call takes both references.
        LiveDataViewModel.removeViewModelObserverSafely(poiLoader, poiListener);
        poiLoader = null;
        poiListener = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.moreInfoRow).setOnClickListener(new VisitDialogClickListener(this, 0));
        rateItRow = view.findViewById(R.id.rateItRow);
        rateItTextView = (TextView) view.findViewById(R.id.rateItTV);
        // Both rows use VisitDialogClickListener, told apart by its second argument.
        rateItRow.setOnClickListener(new VisitDialogClickListener(this, 1));

        poiLoader = RefreshViewModelFactory.observeMapData(poiListener, getActivity());
    }
}
