package livedata;

import androidx.lifecycle.Observer;

import viewmodel.BaseAndroidViewModel;

public final class LiveDataUtils {

    private LiveDataUtils() {
    }

    /** A null view model or observer is a no-op, so fields that were never set can be passed. */
    public static void removeObserverSafely(BaseAndroidViewModel viewModel, Observer observer) {
        if (viewModel != null && observer != null) {
            viewModel.removeObserver(observer);
        }
    }
}
