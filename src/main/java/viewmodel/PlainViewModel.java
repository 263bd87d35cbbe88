package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * Adds nothing to BaseAndroidViewModel, so getLiveData ignores its refresh flag.
 */
public abstract class PlainViewModel extends BaseAndroidViewModel {

    public PlainViewModel(@NonNull Application application) {
        super(application);
    }
}
