package listeners;

import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

import places.PlaceSearchDialog;

/**
 * Clicks of the add/edit transport screen. Kind 0 closes it; 1 clears the company place; 2 and 3
 * search the arrival and departure address (request codes 4537 and 4437, answered in
 * onPlaceSelected); 4 and 5 clear the arrival and departure place; 6 toggles "same as pick-up".
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final AddTransportFragment fragment;
    public final int kind;

    public ClickDispatcher(AddTransportFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        AddTransportFragment f = this.fragment;
        switch (kind) {
            case 0:
                f.closeScreen();
                return;
            case 1: {
                // the field clears its text itself; the place picked for it is dropped
                EditTextFrameLayout company = f.binding.companyName;
                company.setTag(null);
                company.setTag(R.string.place_name, null);
                company.setTag(R.string.place_city, null);
                f.updateSaveState();
                return;
            }
            case 2:
            case 3: {
                AutoCompleteGooglePlaceEditText field = kind == 2 ? f.binding.arrivalAddress : f.binding.departureAddress;
                PlaceSearchDialog.showDialog(kind == 2 ? 4537 : 4437, field.getText().toString(), field.getHint(), f);
                return;
            }
            case 4:
            case 5: {
                AutoCompleteGooglePlaceEditText field = kind == 4 ? f.binding.arrivalAddress : f.binding.departureAddress;
                field.setTag(null);
                field.setTag(R.string.utc_offset, null);
                field.setTag(R.string.place_name, null);
                field.setTag(R.string.place_city, null);
                f.updateSaveState();
                return;
            }
            default: {
                SwitchButton same = f.binding.sameAsPickedUp;
                same.setChecked(!same.isChecked());
            }
        }
    }
}
