package tasks;

import android.content.Context;

import app.parcel.BackgroundTask;
import app.prefs.UserPrefs;

import com.velbevik.view.travel.trip.activity.TripActivity;

/**
 * Keeps the position the trip screen received (location request 726) as the traveller's last
 * known position in the user preferences.
 */
public final class LocationUpdateTask extends BackgroundTask {
    public final Context context;
    public final double latitude;
    public final double longitude;

    public LocationUpdateTask(TripActivity activity, double latitude, double longitude) {
        this.context = activity.getApplicationContext();
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public Object doInBackground() {
        UserPrefs prefs = UserPrefs.getInstance(context);
        prefs.putFloat("LAST_LATITUDE", (float) latitude);
        prefs.putFloat("LAST_LONGITUDE", (float) longitude);
        return null;
    }
}
