package com.velbevik.view.travel.segment.item;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks whether the add-item form can be saved each time its title changes.
 */
public final class TitleWatcher implements TextWatcher {
    public final AddTripItemFragment fragment;

    public TitleWatcher(AddTripItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateValidateButton();
    }
}
