/*
 * Activity-scoped view model whose live data is a DayItemBuilder. getInstance fetches the model
 * for the activity through TripHelper, casts the result of getLiveData(true) to DayItemBuilder and
 * subscribes the given observer. That cast holds because createLiveData supplies a DayItemBuilder.
 */
package trip;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.support.TripHelper;
import viewmodel.BaseAndroidViewModel;

public class DayItemViewModelFactory extends BaseAndroidViewModel
{
    public DayItemViewModelFactory(Application application)
    {
        super(application);
    }

    public static DayItemViewModelFactory getInstance(final Observer viewModelStoreOwner,
                                                      final FragmentActivity activity)
    {
        final DayItemViewModelFactory model = (DayItemViewModelFactory) TripHelper
                .getViewModelForActivity(DayItemViewModelFactory.class, activity);
        final DayItemBuilder holder = (DayItemBuilder) model.getLiveData(true);
        // The activity is the lifecycle owner, so delivery to the observer passed as
        // viewModelStoreOwner follows the activity's lifecycle.
        holder.observe(activity, viewModelStoreOwner);
        return model;
    }

    @Override
    public final LiveData createLiveData(Application application)
    {
        DayItemBuilder liveData = new DayItemBuilder(application);
        return liveData;
    }
}
