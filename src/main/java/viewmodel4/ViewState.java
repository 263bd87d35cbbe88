/*
 * The GatedLiveData type EventViewModel creates and casts to.
 */
package viewmodel4;

import data.live.GatedLiveData;

public final class ViewState extends GatedLiveData {

}
