package result;

import android.content.Intent;

/**
 * Result code and data intent of an activity started for a result.
 */
public final class ActivityResultParcel {

    public final int resultCode;

    public final Intent data;

    public ActivityResultParcel(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
