package app.location;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener of LocationHelper.requestUpdatesSafely: a refused or failed location-update
 * request (no permission, no location services) is logged and goes no further.
 */
public final class BaseStoreFragment implements OnFailureListener {
    public final Context context;

    public BaseStoreFragment(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.w("LocationHelper", "location updates not started", e);
    }
}
