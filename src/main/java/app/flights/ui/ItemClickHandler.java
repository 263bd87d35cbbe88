/*
 * Handles clicks on a trip item row, choosing the action by mode. Mode 0 opens a POI dialog for
 * the visit's place. Any other mode starts a LoaderTask for the item's trip through
 * TaskExecutor.runOnIoThread.
 */
package app.flights.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevik.view.travel.destination.FensaRiaActivity;

import app.feedback.PoiDialogFragment;
import app.guide.trip.VisitItem;
import app.poi2.PointOfInterest2;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.fensaria.LoaderTask;
import app.fensaria.FensaRiaHandler;
import app.eltador.FensaRiaController;
import app.util3.AppUtils;

public final class ItemClickHandler implements View.OnClickListener {
    /**
     * 0 opens the place dialog, and every other value loads the trip.
     */
    public final int mode;
    public final TripItemHolder owner;
    public final FensaRiaHandler host;

    public ItemClickHandler(TripItemHolder trip_item_holder, FensaRiaHandler fensaRiaHandler, int mode) {
        this.mode = mode;
        owner = trip_item_holder;
        host = fensaRiaHandler;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                VisitItem visit = owner.item;
                PointOfInterest2 place = visit.place;
                // A visit without a place, or a host activity that is no longer usable, ends the
                // click with no action.
                if(place == null)
                    break;

                int visitType = visit.index;
                int dayNumber = visit.dayNumber2;
                int periodTypeId = visit.periodTypeId;
                FragmentActivity activity = host.activity;
                if(TripHelper.isFragmentActivityUnavailable(activity))
                    break;

                // The dialog is told whether the place has a picture. It also receives the visit's
                // index, day number and period type along with the place's ids, subject and name;
                // the remaining arguments are fixed values.
                boolean hasPicture = !AppUtils.isBlank(place.picture);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(21002, place.localPoiId, -1, place.cityId, -1, -1, hasPicture,
                        visitType, -500.0, -500.0, place.subjectId, place.name, null, null, dayNumber, periodTypeId, -1, -1,
                        true, false, false), fragmentManager);
                break;

            default:
                int tripId = owner.item.tripItemId;
                FensaRiaActivity fensaRiaActivity = host.activity;
                FensaRiaController fensaRiaPresenter = fensaRiaActivity.presenter;
                // Without a presenter the click does nothing. hasLockedTrip is read before the
                // activity check, and its result is passed to LoaderTask.
                if(fensaRiaPresenter == null)
                    break;

                boolean isLocked = fensaRiaPresenter.hasLockedTrip();
                if(TripHelper.isFragmentActivityUnavailable(fensaRiaActivity))
                    break;

                LoaderTask delegate = new LoaderTask(tripId, fensaRiaActivity, isLocked);
                // The loader is handed to TaskExecutor.runOnIoThread rather than run inside the
                // click.
                TaskExecutor.runOnIoThread(delegate);
                break;
        }
    }
}
