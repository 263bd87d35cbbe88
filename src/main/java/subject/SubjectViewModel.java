package subject;

import androidx.lifecycle.e0_2;

import viewmodel.LiveDataHolder;

/** Activity-scoped holder of the trip-list subject selection. */
public class SubjectViewModel extends LiveDataHolder {

    @Override
    public e0_2 createLiveData() {
        return new SubjectLiveData();
    }
}
