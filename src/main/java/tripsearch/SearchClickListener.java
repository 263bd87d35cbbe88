/*
 * One click listener class serves three search-screen controls, chosen by its action code. It
 * either clears the search text, opens a trip list dialog through the fragment's child fragment
 * manager with empty arguments, or closes the search. Closing hides the cancel button, clears the
 * text, hides the keyboard and drops the field's focus.
 */
package tripsearch;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.trip.book.TripListFragment;
import app.trip.util.TripUtils;

public final class SearchClickListener implements View.OnClickListener {
  
  public final SearchFragment2 fragment;
  
  /**
   * The code is fixed at construction; SearchFragment2 passes 0 for the clear icon, 1 for the
   * filter button and 2 for the cancel button.
   */
  public SearchClickListener(SearchFragment2 fragment, final int action) {
    this.action = action;
    this.fragment = fragment;
  }
  
  // 0 clears the query, 1 opens the filter dialog, anything else closes the search
  public final int action;
  
  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0: {
        fragment.searchEditText.setText("");
        break;
      }
      case 1: {
        // Using the child fragment manager ties the dialog's lifecycle to this search fragment
        // rather than to the activity.
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        TripListFragment dialog = new TripListFragment();
        dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        dialog.setArguments(new Bundle());
        dialog.show(fragmentManager, TripListFragment.class.toString());
        break;
      }
      default: {
        SearchFragment2 parent = fragment;
        parent.cancelButton.setVisibility(View.GONE);
        parent.searchEditText.setText("");
        TripUtils.hideKeyboard(parent.getActivity());
        parent.searchEditText.clearFocus();
      }
    }
  }
}
