package heading;

import android.app.Application;

import androidx.lifecycle.e0_2;

import viewmodel.BaseAndroidViewModel;

public class HeadingViewModelFactory extends BaseAndroidViewModel {
    
    public HeadingViewModelFactory(Application application) {
        super(application);
    }
    
    @Override
    public final e0_2 createLiveData(Application application) {
        return new HeadingSensor(application);
    }
}
