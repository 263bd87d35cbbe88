/*
 * An activity-scoped view model. bind fetches it for the activity, runs clearIfSet on its Store,
 * then registers the observer under the activity's lifecycle.
 */
package app.viewmodel13;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.support.TripHelper;

import viewmodel.LiveDataHolder;

public class ViewModelHelper extends LiveDataHolder {

	public static ViewModelHelper getInstance(FragmentActivity owner) {
		return (ViewModelHelper) TripHelper.getViewModelForActivity(ViewModelHelper.class, owner);
	}

	public static ViewModelHelper bind(Observer obs, FragmentActivity owner) {
		final ViewModelHelper current = getInstance(owner);
		// The cast holds because createLiveData supplies a Store.
		final Store data = (Store) current.liveData;
		// This runs before observe, because LiveData hands its current value to a newly active
		// observer.
		clearIfSet(data);
		data.observe(owner, obs);
		return current;
	}

	@Override
	public final LiveData createLiveData() {
		return new Store();
	}

}
