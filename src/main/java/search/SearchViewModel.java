package search;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped channel of the search screen's events (such as FocusChangedEvent) for the
 * screens that observe {@link #events}.
 */
public final class SearchViewModel extends ViewModel {
    public final MutableLiveData<Object> events = new MutableLiveData<>();

    public final void postEvent(Object event) {
        events.postValue(event);
    }
}
