/*
 * A click listener whose action is fixed by an int type set at construction. Type 1 plays a bounce
 * animation on the clicked view, type 2 only reads TripItemHolder.DEFAULT_MODE, and any other type
 * does nothing. The constructors that take holders set the type to 0 or 1 and do not keep their
 * arguments.
 */
package app.list;

import android.view.View;

import app.fensaria.FensaRiaHandler;

import app.flights.ui.TripItemHolder;

import app.flights.ui.TripCardHolder;

import app.util3.AppUtils;

public final class ClickHandler implements View.OnClickListener {

    public final  int type;

    private void onTagLongPressed(View view) {

    }

    private void onTagSelected(View view) {

    }

    public ClickHandler(int type) {
        this.type = type;
    }

    public ClickHandler(ClickableViewHolder clickableViewHolder) {
        this.type = 0;
    }

    public ClickHandler(TripCardHolder tripCardHolder, FensaRiaHandler fensaRiaHandler) {
        this.type=1;
    }

    @Override
    public void onClick(View view) {
        switch(this.type) {
            case 1:
                AppUtils.startBounceAnimation(view);
                break;
            case 2: {
                int defaultMode = TripItemHolder.DEFAULT_MODE;
                return;
            }
        }
    }
}
