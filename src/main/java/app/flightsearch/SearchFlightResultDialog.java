/*
 * Shows the results of a flight search in a dialog whose validate button reads Save in edit mode
 * and Add otherwise. showResultDialog builds it with its arguments, and onCreate reads back the
 * edit flag. onViewCreated wires the back button to FlightSelectionClickListener, runs a GuideTask
 * on the disk thread and starts a search whose handle is kept in searchRequest. onDestroy cancels
 * that search and drops the view references, which FlightSubmitHandler null-checks. parseZonedTime
 * turns the time entries of a flight JSON object into zoned times.
 */
package app.flightsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseAlertDialogFragment;

import app.dialog.GuideTask;

import app.dispatch6.DialogItineraryNameBinding;

import app.guide.task.LiveDataObserver;

import app.splash.InsetsPaddingHandler;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.json.JSONObject;

public class SearchFlightResultDialog extends BaseAlertDialogFragment {
    
    /**
     * Handle of the running search; it is cancelled and cleared in onDestroy.
     */
    public DialogItineraryNameBinding searchRequest;
    /**
     * Shared with FlightSelectionClickListener and FlightSubmitHandler, which read the cabin class
     * from cabinClassField's tag and the seat from seatField's text.
     */
    public EditTextFrameLayout seatField, cabinClassField;
    /** The cabin class field under the name the class picker's observer uses (set with cabinClassField). */
    public EditTextFrameLayout fieldTwo;
    // edit mode switches the validate button between save and add
    public boolean isEditMode;
    public WaitingButton searchButton;
    
    public SearchFlightResultDialog() {

    }
    /**
     * Parses the local time stored under the given key, in the time zone of the arrival airport
     * (UTC when none is given). Returns null when the time is blank.
     */
    public static ZonedDateTime parseZonedTime(
	final String key, final JSONObject flightStatusData) {
	
    final String timeString = flightStatusData.optString(key);
        
    // The zone always comes from arrivalAirport, whichever key is parsed.
    final JSONObject airport = flightStatusData.optJSONObject("arrivalAirport");
    final String zoneIdString = null != airport ? airport
		.optString("timeZoneRegionName") : "";

    if (AppUtils.isBlank(timeString)) {
	return null;
    }

    // The time must be ISO-8601 local date-time text, or LocalDateTime.parse throws
    // DateTimeParseException; ZoneId.of throws for a region name it does not know.
    final LocalDateTime localTime = LocalDateTime.parse(timeString);
    final ZonedDateTime zonedDateTime = localTime.atZone(
	ZoneId.of(AppUtils.nonNullOr(zoneIdString, "UTC")));

    return zonedDateTime;
    }

    /**
     * Show the result dialog for the given message parameters.
     */
    public static void showResultDialog(final String message, final boolean editMode, final FragmentManager fm) {
	
        final Bundle args = new Bundle();
        args.putString("mess", message);
        // Stored under fmess, which onCreate reads back into isEditMode.
        args.putBoolean("fmess", editMode);
        final SearchFlightResultDialog searchResultDialogFragment = new SearchFlightResultDialog();
        searchResultDialogFragment.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        searchResultDialogFragment.setArguments(args);
        // Tagged with the class's toString, in the same way CabinClassDialog is shown.
        searchResultDialogFragment.show(fm, SearchFlightResultDialog.class.toString());
    }

    // Inflate the layout for this fragment
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.search_flight_result_dialog, container, false);
    }
    
    @Override
    public final void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Read here so it is set before onViewCreated picks the button text.
	isEditMode = TripHelper.getBooleanOrFalse(getArguments(), "fmess");
    }
    
    @Override
    public final void onDestroy() {
	super.onDestroy();
	DialogItineraryNameBinding.cancelSearch(searchRequest);
	searchRequest = null;
	// Nulling the fields lets later callbacks see that the view is gone;
	// FlightSubmitHandler.contains checks each of them for null.
	cabinClassField = seatField = null;
	fieldTwo = null;
	searchButton = null;
    }
    
    @Override
    public final void onViewCreated(View view, final Bundle savedInstanceState) {
	
	super.onViewCreated(view, savedInstanceState);
	
	BaseInAppActivity.setupSystemMargin(view, new InsetsPaddingHandler(view, 1));
	
        TextView textView = view.findViewById(R.id.validateBtn);
        textView.setText(isEditMode ? R.string.Save : R.string.Add);
        
        view.findViewById(R.id.backBtn).setOnClickListener(new FlightSelectionClickListener(this, 0));
        TaskExecutor.runOnDiskThread(new GuideTask(this, 10));
        // The handle is kept so that onDestroy can cancel the search.
        searchRequest = DialogItineraryNameBinding.startSearch(new LiveDataObserver(this, 9), getActivity());
        AnalyticsLogger2.logActivityView(getContext(), "Search flight result");
    }
}
