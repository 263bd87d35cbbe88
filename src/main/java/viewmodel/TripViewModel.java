package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * The trip screen's activity-scoped view model; its owner only obtains it, so it holds nothing.
 */
public class TripViewModel extends AndroidViewModel {

    public TripViewModel(@NonNull Application application) {
        super(application);
    }
}
