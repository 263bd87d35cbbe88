package util;

import android.content.Context;

import app.util3.AnalyticsLogger;

/**
 * Analytics under the name the trip list imports: log(context, name) records a screen view.
 */
public abstract class EventLogger extends AnalyticsLogger {

    public static void log(Context context, String screenName) {
        logActivityView(context, screenName);
    }
}
