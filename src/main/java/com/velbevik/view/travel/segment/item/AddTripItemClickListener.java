package com.velbevik.view.travel.segment.item;

import android.view.View;

import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;

import places.PlaceSearchDialog;

/**
 * Clicks of the add-item form: kind 0 is the back button; 1 (venue) and 2 (address) open the place
 * search from the field's text, whose pick (request 4937) fills venue, address and phone.
 */
public final class AddTripItemClickListener implements View.OnClickListener {
    public final AddTripItemFragment fragment;
    public final int kind;

    public AddTripItemClickListener(AddTripItemFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            fragment.closeScreen();
            return;
        }
        AutoCompleteGooglePlaceEditText field = kind == 1 ? fragment.venueField : fragment.addressField;
        PlaceSearchDialog.showDialog(4937, field.getText().toString(), field.getHint(), fragment);
    }
}
