/*
 * Activity-scoped view model whose live data is an AppContextHolder built from the Application.
 * obtain fetches the model and registers an observer on that data.
 */
package app.itinerary5;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import app.state3.ApplicationViewModel;
import app.support.TripHelper;

public class ItineraryViewModel extends ApplicationViewModel {
	// Constructor
	public ItineraryViewModel(Application application) {
		super(application);
	}
	
	
	// Override
	@Override
	public final LiveData createLiveData(Application application) {
		return new AppContextHolder(application);
	}
	
	
	// Instantiation
	public static ItineraryViewModel obtain(Observer observer, FragmentActivity activity) {
		ItineraryViewModel viewModel = (ItineraryViewModel) TripHelper.getViewModelForActivity(ItineraryViewModel.class, activity);
		
		((AppContextHolder) viewModel.getLiveData(true)).observe(activity, observer);
		return viewModel;
	}
}
