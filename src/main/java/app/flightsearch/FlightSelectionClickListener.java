/*
 * Handles clicks in the flight result dialog by the action code fixed at construction. Action 0
 * dismisses the dialog. Any other value opens a CabinClassDialog on the dialog's child fragment
 * manager and passes it the cabin class now stored as the tag of cabinClassField.
 */
package app.flightsearch;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.cabinclass.CabinClassDialog;

import app.util3.AppUtils;

public final class FlightSelectionClickListener implements View.OnClickListener {

    public final SearchFlightResultDialog fragment;
    public final int action;
        
    public FlightSelectionClickListener(SearchFlightResultDialog dialog, int action) {
	this.action = action;
	fragment = dialog;
    }
	
    @Override
    public final void onClick(View view) {
	switch (action) {
	case 0:
	fragment.dismiss();
	break;
	default:
	{
	final SearchFlightResultDialog fragment = this.fragment;
        final String currentSelection = 
        AppUtils.toStringOrEmpty(fragment.cabinClassField.getTag());
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        final CabinClassDialog dialog = new CabinClassDialog();
        dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        Bundle args = new Bundle();
        args.putString("current_selection", currentSelection);
        dialog.setArguments(args);
        // Shown on the child manager, so the picker belongs to the result dialog and is destroyed
        // along with it.
        dialog.show(fragmentManager, CabinClassDialog.class.toString());
	}
    }
    }
}
