/*
 * Writes dayIndex and itemId for the fragment's trip through Trip.updateCurrentDay in the
 * background, keyed by the trip's primary key and share id, then opens a PoiDialogFragment for
 * itemId. onPostExecute skips the dialog if the fragment has become unavailable. Otherwise it
 * builds the dialog arguments from this task's type, flag, mode and label plus the fragment's
 * pendingState and the trip's template flag.
 */
package itinerary2;

import androidx.fragment.app.FragmentManager;

import app.parcel.BackgroundTask;
import app.database.TripDatabase;
import app.support.TripHelper;
import app.poi2.Trip;
import app.feedback.PoiDialogFragment;

import com.velbevik.view.itinerary.ItineraryFragment;

public final class ItineraryFragmentSaveTask extends BackgroundTask {
    public final ItineraryFragment fragment;
    public final int dayIndex;
    public final int itemId;
    public final int type;
    public final boolean flag;
    public final int mode;
    public final String label;

    public ItineraryFragmentSaveTask(ItineraryFragment itineraryFragment, int dayIndex, int itemId, int type, boolean flag, int mode, String label) {
        this.fragment = itineraryFragment;
        this.dayIndex = dayIndex;
        this.itemId = itemId;
        this.type = type;
        this.flag = flag;
        this.mode = mode;
        this.label = label;
    }

    @Override
    public final Object doInBackground() {
        ItineraryFragment itineraryFragment = this.fragment;
        // The trip is read on the background thread without a check, so it must be set when the
        // task starts.
        Trip trip = itineraryFragment.trip;
        int primaryKey = trip.primaryKey;
        int shareId = trip.shareId;
        TripDatabase database = TripDatabase.getInstance(itineraryFragment.getContext());
        Trip.updateCurrentDay(this.dayIndex, this.itemId, primaryKey, shareId, database);
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        ItineraryFragment itineraryFragment = this.fragment;
        int itemId = this.itemId;
        String label = this.label;
        if (TripHelper.isFragmentUnavailable(itineraryFragment)) {
            return;
        }
        int pendingState = itineraryFragment.pendingState;
        boolean isTemplate = itineraryFragment.trip.isTemplate;
        FragmentManager childFragmentManager = itineraryFragment.getChildFragmentManager();
        PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(21000, this.type, -1, -1, -1, -1, this.flag, pendingState, -500.0d, -500.0d, this.mode, label, null, null, -1, itemId, -1, -1, true, false, isTemplate), childFragmentManager);
    }
}
