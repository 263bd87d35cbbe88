/*
 * A GatedMutableLiveData subtype with no added members. ViewModelHelper uses it as its data
 * holder.
 */
package app.viewmodel13;

import data.live.GatedMutableLiveData;

public final class Store extends GatedMutableLiveData {
}
