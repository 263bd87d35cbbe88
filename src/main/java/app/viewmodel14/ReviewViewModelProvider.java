/*
 * Supplies review LiveData: createLiveData returns a new ReviewViewModel, and getInstance gets the
 * provider for a given activity through TripHelper.getViewModelForActivity.
 */
package app.viewmodel14;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;

import app.support.TripHelper;

import viewmodel.LiveDataHolder;

public class ReviewViewModelProvider extends LiveDataHolder
{
    @Override
    public final LiveData createLiveData()
    {
        return new ReviewViewModel();
    }

    public static ReviewViewModelProvider getInstance(FragmentActivity fragmentActivity)
    {
        return (ReviewViewModelProvider)TripHelper.getViewModelForActivity(ReviewViewModelProvider.class, fragmentActivity);
    }
}
