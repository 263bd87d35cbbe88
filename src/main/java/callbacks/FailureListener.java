package callbacks;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure listener of the location requests; kind 4 is the last-known-location lookup, whose
 * failure leaves the caller on its own location updates, so it is only logged.
 */
public final class FailureListener implements OnFailureListener {
    public final int kind;
    public final LifecycleOwner destination;
    public final boolean signalStart;

    public FailureListener(int kind, LifecycleOwner destination, boolean signalStart) {
        this.kind = kind;
        this.destination = destination;
        this.signalStart = signalStart;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Log.w("LocationHelper", "location request of kind " + kind + " failed", e);
    }
}
