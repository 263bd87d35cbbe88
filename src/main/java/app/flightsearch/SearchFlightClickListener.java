/*
 * Handles the clicks of the flight search screen, choosing what to do by the action code given at
 * construction. 0 closes the search. 1 to 3 reset or rerun the search on fields of the fragment's
 * binding. Any other value opens a date picker bounded by the fragment's start and end times.
 * Searches are sent as DispatchTask jobs on the image thread, built on the ContextTask held by the
 * list helper's view model.
 */
package app.flightsearch;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

import java.time.OffsetDateTime;

import app.prefs.DispatchTask;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.task2.ContextTask;
import app.task2.ContextTaskViewModel;

import app.util.DatePickerLoadTask;

import app.util3.AppUtils;

public final class SearchFlightClickListener implements View.OnClickListener {

	public final SearchFlightFragment fragment;
	public final int action;
	
	public SearchFlightClickListener(SearchFlightFragment fragment, int action) {
	this.action = action;
	this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
	switch (action) {
	case 0:
	fragment.closeSearch();
	break;
	case 1:
	{
        final SearchFlightFragment fragment = this.fragment;
        // Only a blank code field triggers a search here, and it is sent with empty text; with
        // text in the field the click does nothing.
        if (AppUtils.isBlank(((EditTextFrameLayout) fragment.binding.code).getText()
		.toString())) {  
        final ContextTask task = (ContextTask) ((ContextTaskViewModel) fragment.listHelper.viewModel).liveData;
	TaskExecutor.runOnImageThread(new DispatchTask(task, "", 13)); // search
        }
	}
	break;
	case 2:
	{
	// Clears the code field's tag and text and reopens the keyboard on it. It shows encodedPayload
	// and clears and hides the loading animator, then sends an empty search like case 1 but
	// without checking the field.
	final SearchFlightFragment fragment = this.fragment;
	((EditTextFrameLayout) fragment.binding.code).setTag(""); // reset last search
	((EditTextFrameLayout) fragment.binding.code).replaceText("");
	AppUtils.focusAndShowKeyboard(((EditTextFrameLayout) fragment.binding.code)
	.getEditText());
	((IconTextView) fragment.binding.encodedPayload).setVisibility(View.VISIBLE);
	fragment.loadingAnimator.clearImage();
	fragment.loadingAnimator.setVisibility(View.GONE);
	final ContextTask task = (ContextTask) ((ContextTaskViewModel) fragment.listHelper.viewModel).liveData;
	TaskExecutor.runOnImageThread(new DispatchTask(task, "", 13)); // search
	}
	break;
	case 3:
	{
	final SearchFlightFragment fragment = this.fragment;
	((EditTextFrameLayout) fragment.binding.sourceCode).replaceText(""); // reset last search
	// Called after the text is cleared so the search state matches the now-empty sourceCode field.
	fragment.updateSearchEnabled();
	AppUtils.focusAndShowKeyboard(((EditTextFrameLayout) fragment.binding.sourceCode)
	.getEditText());
	}
	break;
	default:
	{
        final SearchFlightFragment fragment = this.fragment;
        final OffsetDateTime currentTime = fragment.date;
        final OffsetDateTime startTime = fragment.startTime;
        final OffsetDateTime endTime = fragment.endTime;
        final FragmentManager fm = fragment.getChildFragmentManager();
        FragmentActivity activity = fragment.getActivity();
	// With no usable activity, the switch ends without opening the picker.
	if (TripHelper.isActivityUnavailable(activity)) {
	    break;
	}
        TaskExecutor.runOnIoThread(new DatePickerLoadTask(activity, currentTime,
        startTime, endTime, false, fragment, fm));
	}
     }
    }
}
