/*
 * ViewModel holding one LiveData built by createLiveData, with static helpers that remove an
 * observer only when both the model and the observer are non-null; the two extra names forward to
 * removeObserverSafely.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class LiveDataViewModel extends ViewModel {

    public static void removeViewModelObserverSafely(BaseAndroidViewModel viewModel, Observer observer) {
        if (viewModel != null && observer != null) {
            viewModel.removeObserver(observer);
        }
    }

    public static void removeObserverSafely(LiveDataViewModel vm, Observer observer) {
        if (vm != null && observer != null) {
            vm.removeObserver(observer);
        }
    }

    /** Same as removeObserverSafely, under the names some screens use for a holder's live data. */
    public static void removeLiveDataObserverSafely(LiveDataViewModel vm, Observer observer) {
        removeObserverSafely(vm, observer);
    }

    public static void removeDataObserverSafely(LiveDataViewModel vm, Observer observer) {
        removeObserverSafely(vm, observer);
    }

    /**
     * This initialiser runs inside the base constructor, before any subclass field is set, so
     * createLiveData must not depend on subclass state.
     */
    public final LiveData liveData = createLiveData();

    public abstract LiveData createLiveData();

    public final void removeObserver(Observer observer) {
        liveData.removeObserver(observer);
    }
}
