/*
 * Shows the add-a-flight dialog. On creation it registers itself through
 * TripHelper.registerChildFragmentListener; it then sets the dialog's soft input mode and inflates
 * add_a_flight_root_fragment. Once the view exists it applies the system margin and logs a "Search
 * flight" view. It keeps no state of its own.
 */
package app.flightsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;

import app.support.TripHelper;

import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

public final class AddFlightFragment extends BaseAlertDialogFragment {

    @Override
    public final void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	TripHelper.registerChildFragmentListener(this);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	AppUtils.setDialogSoftInputMode(this);
	return inflater.inflate(R.layout.add_a_flight_root_fragment, container, false);
    }
    
    @Override
    public final void onViewCreated(View view, final Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	applySystemMargin();
        AnalyticsLogger2.logActivityView(getContext(), "Search flight");
    }

}
