/*
 * Reacts to edits in the flight search fields by the action code fixed at construction. Action 0
 * clears the code field's IATA_KEY tag, shows encodedPayload, and empties and hides the
 * eventMillis image. It then refreshes the search button state and sends the new text as a search.
 * Any other action only refreshes the button state. The before and during hooks do nothing.
 */
package app.flightsearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

import app.list.ListHelper;

import app.prefs.DispatchTask;

import app.task.TaskExecutor;

import app.task2.ContextTask;
import app.task2.ContextTaskViewModel;

public final class SearchFlightTextWatcher implements TextWatcher {
            
    public final int action;
    public final SearchFlightFragment fragment;
        

    public SearchFlightTextWatcher(SearchFlightFragment fragment, int action) {
	this.action = action;
        this.fragment = fragment;
    }


    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (action) {
    	default: return;
    	}
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    	switch (action) {
    	case 0: {
		// Clearing IATA_KEY means the tag set earlier is not kept once the text changes.
		final SearchFlightFragment fragment = this.fragment;
	    	((EditTextFrameLayout) fragment.binding.code).setTag(R.id.IATA_KEY, null);
	        ((IconTextView) fragment.binding.encodedPayload).setVisibility(View.VISIBLE);
	        ((ImageViewWithCallBack) fragment.binding.eventMillis).setImageBitmap(null);
	        ((ImageViewWithCallBack) fragment.binding.eventMillis).setVisibility(View.GONE);
	        fragment.updateSearchEnabled();
	        // Each change posts its own DispatchTask with the full text; nothing here waits for or
	        // merges edits.
	        final String text = editable.toString();
	        final ListHelper listHelper = fragment.listHelper;
		final ContextTask task = (ContextTask) ((ContextTaskViewModel) listHelper.viewModel).liveData;
		TaskExecutor.runOnImageThread(new DispatchTask(task, text, 13));
		return;
    	}
    	default: {
    	this.fragment.updateSearchEnabled();
    	}
    	}
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    	switch (action) {
    	default: return;
    	}
    }
}
