package subject;

import androidx.lifecycle.LiveData;

import viewmodel.LiveDataHolder;

/** Activity-scoped holder of the trip-list subject selection. */
public class SubjectViewModel extends LiveDataHolder {

    @Override
    public LiveData createLiveData() {
        return new SubjectLiveData();
    }
}
