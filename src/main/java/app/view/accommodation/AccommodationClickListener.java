/*
 * Handles clicks for several controls of the add-accommodation fragment, choosing the behavior
 * from the action code fixed at construction. Code 0 closes the screen. Code 1 opens a place
 * search dialog seeded with the city field's current text and hint. Any other code clears the city
 * tags and the remaining input fields, then refreshes the save state.
 */
package app.view.accommodation;

import android.view.View;

import androidx.annotation.NonNull;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;

import places.PlaceSearchDialog;

public final class AccommodationClickListener implements View.OnClickListener {
    private final int action;
    private final @NonNull
    AddAccommodationFragment fragment;

    public AccommodationClickListener(@NonNull AddAccommodationFragment f, final int act) {
        action = act;
        fragment = f;
    }

    @Override
    public void onClick(@SuppressWarnings("unused") final @NonNull View v) {
        switch (action) {
            case 0x00:
                fragment.closeScreen();
                break;
            case 1:
                final AddAccommodationFragment frag = fragment;
                // The fragment itself is passed to the dialog together with the city field's text
                // and hint.
                PlaceSearchDialog.showDialog(1437,
                        frag.binding.cityField.getText().toString(),
                        frag.binding.cityField.getHint(),
                        frag);
                break;
            default:
                //clear button
                final AddAccommodationFragment fr = fragment;
                // Both the plain tag and the tag keyed by R.string.place_city are cleared, but the
                // city text stays. That plain tag is the one AccommodationObserver fills with the
                // stay's LatLng.
                fr.binding.cityField.setTag(null);
                fr.binding.cityField.setTag(R.string.place_city, null);
                fr.binding.addressField.clearText();
                fr.binding.phoneField.clearText();
                fr.binding.reservationField.clearText();
                fr.binding.roomTypeField.clearText();
                fr.binding.commentField.clearText();
                // The save state is recomputed after the clearing, so it reflects the emptied
                // fields.
                fr.updateSaveState();
        }
    }
}
