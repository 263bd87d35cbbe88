package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.Observer;

public abstract class BaseAndroidViewModel extends AndroidViewModel {

    public e0_2 liveData;

    public BaseAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    public abstract e0_2 createLiveData(Application application);

    /**
     * The refresh flag is ignored here. The live data is created on the first call, and every
     * later call returns that same instance.
     */
    public e0_2 getLiveData(boolean _refresh) {
        if (liveData == null) {
            liveData = createLiveData(getApplication());
        }
        return liveData;
    }

    /**
     * This does nothing if getLiveData has not been called yet.
     */
    public void removeObserver(Observer observer) {
        if (liveData != null) {
            liveData.j(observer);
        }
    }
}
