package timeline;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.globus.avalon.guides.R;

import java.time.OffsetDateTime;

/**
 * Colour of a shown time by its state: scheduled, on time, late or cancelled.
 */
public final class TimeColors {
    public static final int STATE_SCHEDULED = 0;
    public static final int STATE_ON_TIME = 1;
    public static final int STATE_LATE = 2;
    public static final int STATE_CANCELED = 3;

    private TimeColors() {
    }

    /**
     * Cancelled wins; then a delay flag or an estimate after the scheduled time is late; an
     * estimate at or before it is on time; without an estimate the time is only scheduled.
     */
    public static int getState(OffsetDateTime scheduled, OffsetDateTime estimated, boolean delayed, boolean canceled) {
        if (canceled) {
            return STATE_CANCELED;
        }
        if (delayed || (scheduled != null && estimated != null && estimated.isAfter(scheduled))) {
            return STATE_LATE;
        }
        if (estimated != null) {
            return STATE_ON_TIME;
        }
        return STATE_SCHEDULED;
    }

    /**
     * Without live status colouring every time is shown in the plain text colour.
     */
    public static int getColor(int state, boolean statusColors, Context context) {
        int colorRes;
        if (!statusColors) {
            colorRes = R.color.black;
        } else if (state == STATE_CANCELED) {
            colorRes = R.color.risk_alert_red;
        } else if (state == STATE_LATE) {
            colorRes = R.color.risk_alert_orange;
        } else if (state == STATE_ON_TIME) {
            colorRes = R.color.risk_alert_green;
        } else {
            colorRes = R.color.black;
        }
        return ContextCompat.getColor(context, colorRes);
    }
}
