/*
 * Reruns the street search (code 0) or house-number search (any other code) when a touch on that
 * field ends with non-blank text, and consumes that touch. After one such search the consumed flag
 * stays set, so every later touch is passed on unhandled for the listener's lifetime.
 */
package ui.streetsearch;

import android.view.MotionEvent;
import android.view.View;

import app.util3.StringUtils;

public final class StreetSearchTouchListener implements View.OnTouchListener {
    public final StreetSearchFragment fragment;
    public final int field;
    /**
     * Set after the first search this listener starts, and never cleared here.
     */
    public boolean consumed;

    public StreetSearchTouchListener(StreetSearchFragment fragment, int field) {
        this.field = field;
        this.fragment = fragment;
		this.consumed = false;
	}

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (field) {
            case 0:
                if (this.consumed) {
                    return false;
                }
                // Only ACTION_UP is acted on. Returning true keeps the event from the view's own
                // touch handling, so the field's click listener does not also search.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    StreetSearchFragment f = this.fragment;
                    if (!StringUtils.isBlank(f.streetEditText.getText().toString())) {
                        f.searchStreet(f.streetEditText.getText().toString());
                        this.consumed = true;
                        return true;
                    }
                }
                return false;
			default:
                if (this.consumed) {
                    return false;
                }
                if ((event.getActionMasked()) == MotionEvent.ACTION_UP) {
                    StreetSearchFragment f1 = this.fragment;
                    String text = f1.houseEditText.getText().toString();
                    if (!StringUtils.isBlank(text)) {
                        f1.searchHouseNumber(text);
                        this.consumed = true;
                        return true;
                    }
                }
                return false;
        }
	}
}
