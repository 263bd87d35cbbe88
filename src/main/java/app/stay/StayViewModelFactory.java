/*
 * View model whose live data is a new DefaultStayViewModel built from the given application, which
 * StayLoadTask can then fill through setValue.
 */
package app.stay;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import viewmodel.BaseAndroidViewModel;

@SuppressWarnings("UnusedDeclaration")
public class StayViewModelFactory extends BaseAndroidViewModel
{
    public StayViewModelFactory(@NonNull Application application)
    {
        super(application);
    }

    @NonNull
    @Override
    public final LiveData createLiveData(@NonNull Application application)
    {
        return new DefaultStayViewModel(application);
    }
}
