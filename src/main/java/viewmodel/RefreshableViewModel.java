/*
 * Lazy LiveData view model whose data must implement Refreshable. The data is refreshed once on
 * creation and again whenever getLiveData is called with true, unless shouldAutoRefresh returns
 * false, which by default happens only for a CalendarListLoader.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import calendar.CalendarListLoader;

import data.live.Refreshable;

public abstract class RefreshableViewModel extends BaseAndroidViewModel {

    public RefreshableViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public final LiveData getLiveData(boolean refresh) {
        if (liveData == null) {
            liveData = createLiveData(getApplication());
            if (shouldAutoRefresh()) {
                ((Refreshable) liveData).refresh();
            }
        } else if (refresh && shouldAutoRefresh()) {
            ((Refreshable) liveData).refresh();
        }
        return liveData;
    }

    public boolean shouldAutoRefresh() {
        return !(this instanceof CalendarListLoader);
    }

    /**
     * On a first call, getLiveData creates the data and already refreshes it for auto-refreshing
     * models, so it is refreshed twice.
     */
    public final void refresh() {
        Refreshable refreshable = (Refreshable) getLiveData(false);
        refreshable.refresh();
    }
}
