package app.location;

import app.traveller.TravellerItem;

/**
 * Receives the actions taken on a traveller row of the travellers list (100 = long press).
 */
public interface TravellerCallback {

    void onAction(int action, TravellerItem item);
}
