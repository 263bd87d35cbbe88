/*
 * LiveDataViewModel whose value setters cast liveData to GatedMutableLiveData, so subclasses must
 * create that type; the static helpers check a view model reference and clear a gated value.
 */
package viewmodel;

import data.live.GatedMutableLiveData;

public abstract class LiveDataHolder extends LiveDataViewModel {

    /** Fails with NullPointerException when the activity's view model is missing. */
    public static void requireNonNull(Object viewModel) {
        java.util.Objects.requireNonNull(viewModel);
    }

    public static void clearIfSet(GatedMutableLiveData gatedLiveData) {
        if (gatedLiveData.getValue() != null) {
            gatedLiveData.setValue(null);
        }
    }

    public final void postValue(Object value) {
        ((GatedMutableLiveData) liveData).postValue(value);
    }

    public final void setValue(Object value) {
        ((GatedMutableLiveData) liveData).setValue(value);
    }
}
