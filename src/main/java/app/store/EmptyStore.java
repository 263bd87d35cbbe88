/*
 * A GatedMutableLiveData subclass that adds no behaviour to its parent.
 */
package app.store;

import data.live.GatedMutableLiveData;

public final class EmptyStore extends GatedMutableLiveData {

}
