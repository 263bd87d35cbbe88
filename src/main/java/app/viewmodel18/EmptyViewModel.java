/*
 * Stateless GatedLiveData that EmptyViewModelFactory creates as its LiveData.
 */
package app.viewmodel18;

import data.live.GatedLiveData;

public final class EmptyViewModel extends GatedLiveData {

}
