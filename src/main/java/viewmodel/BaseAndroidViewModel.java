/*
 * AndroidViewModel that builds its LiveData once, on the first getLiveData call, through the
 * subclass's createLiveData, and returns that same instance afterwards. The refresh flag is unused
 * here and is honoured by RefreshableViewModel's override. Removing an observer before the data
 * exists does nothing.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class BaseAndroidViewModel extends AndroidViewModel {

    public LiveData liveData;

    public BaseAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    public abstract LiveData createLiveData(Application application);

    public LiveData getLiveData(boolean _refresh) {
        if (liveData == null) {
            liveData = createLiveData(getApplication());
        }
        return liveData;
    }

    public void removeObserver(Observer observer) {
        if (liveData != null) {
            liveData.removeObserver(observer);
        }
    }
}
