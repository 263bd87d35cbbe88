/*
 * Supplies the heading view model's live data: each createLiveData call builds a new HeadingSensor
 * for the given application.
 */
package heading;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

public class HeadingViewModelFactory extends BaseAndroidViewModel {
    
    public HeadingViewModelFactory(Application application) {
        super(application);
    }
    
    @Override
    public final LiveData createLiveData(Application application) {
        return new HeadingSensor(application);
    }
}
