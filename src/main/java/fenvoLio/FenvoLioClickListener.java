/*
 * Turns a click on a suggested-trip screen into one of five branches chosen by a type code:
 * running SuggestedTask, showing the date picker, checking the app rating, or opening either the
 * picker or the itinerary depending on the current trip.
 */
package fenvoLio;

import android.view.View;

import app.navigation2.AppUtils;
import app.database.TripDatabase;
import app.poi2.Trip;
import app.suggested.FenvoLioCallback;
import app.suggested.SuggestedTask;
import app.task.TaskExecutor;

import com.velbevik.view.itinerary.suggested.FenvoLioActivity;

/**
 * One listener class serves several buttons, and the type code picks the action. The owner must be
 * a FenvoLioActivity, or every branch throws ClassCastException.
 */
public final class FenvoLioClickListener implements View.OnClickListener{
    public final int type;
    public final FenvoLioCallback owner;
    public FenvoLioClickListener(FenvoLioCallback callback, int type){
        this.type = type;
        this.owner = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0:
                FenvoLioActivity activity = (FenvoLioActivity) owner;
                // The task is handed to the IO thread so the click handler returns at once.
                TaskExecutor.runOnIoThread(new SuggestedTask(activity, 0));
                break;
            case 1:
                activity = (FenvoLioActivity) owner;
                AppUtils.showDatePickerAsync(activity,
                        activity.getSupportFragmentManager(), activity.startDate, activity.endDate,
                        null, null, activity, true,
                        false, true);
                break;
            // Case 2 repeats case 1 exactly; DatesViewHolder wires them to the arrival and
            // departure blocks.
            case 2:
                 activity = (FenvoLioActivity) owner;
                AppUtils.showDatePickerAsync(activity,
                        activity.getSupportFragmentManager(), activity.startDate, activity.endDate,
                        null, null, activity, true,
                        false, true);
                break;
            case 3:
                app.util3.AppUtils.checkAppRating((FenvoLioActivity) owner);
                break;
            default:
                activity = (FenvoLioActivity) owner;
                // Any type other than 0 to 3 lands here, and TripDateViewHolder uses 4. The
                // current trip is read through the database instance; if it has no dates the
                // picker opens first, otherwise the itinerary opens directly.
                boolean selectDate = !Trip.getCurrent(
                        true,
                        TripDatabase.getInstance(activity.getApplicationContext())).hasDates();
                if (selectDate)
                    AppUtils.showDatePickerAsync(activity,
                        activity.getSupportFragmentManager(), activity.startDate, activity.endDate,
                        null, null, activity, true,
                        false, true);
                else
                    app.navigation2.AppUtils.openItinerary(activity, true);
                break;
        }
    }
}
