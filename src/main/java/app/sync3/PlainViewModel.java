/*
 * Gated live data with no state of its own beyond its superclass.
 */
package app.sync3;

import data.live.GatedLiveData;

public final class PlainViewModel extends GatedLiveData {

}
