/*
 * A GatedMutableLiveData with no members of its own, made by ResultsViewModelFactory.
 */
package app.viewmodel5;

import data.live.GatedMutableLiveData;

public final class ResultsViewModel extends GatedMutableLiveData {
}
