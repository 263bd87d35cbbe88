/*
 * Long-press handler for a traveller row that sends the holder's current item to the traveller
 * callback with action code 100.
 */
package app.traveller;

import android.view.View;

import app.list.ClickableViewHolder;
import app.location.TravellerCallback;

public final class TravellerLongClickListener implements View.OnLongClickListener {

    public final ClickableViewHolder holder;
    public final TravellerCallback callback;
    public final int mode;

    public TravellerLongClickListener(ClickableViewHolder holder, TravellerCallback callback, int mode) {

        this.mode = mode;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {

        // Mode 0, mode 1 and any other value all take the same path. The holder must be a
        // TravellerViewHolder whose item has already been bound as a TravellerItem.
        switch (mode) {
            case 0: default: {
                TravellerItem itm = (TravellerItem) ((TravellerViewHolder) holder).item;
                callback.onAction(100, itm);
                break;
            }
            case 1: {
                    TravellerItem itm = (TravellerItem) ((TravellerViewHolder) holder).item;
                    callback.onAction(100, itm);
                    break;
                }
        }

        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
