package app.notification;

import android.content.Context;

import org.json.JSONObject;

import jl.GuideUtils;

/** The flight check-in notification's link: the airline's check-in page for the user's language. */
public final class NotificationTitles {
    private NotificationTitles() {
    }

    public static String getTitle(JSONObject transport, Context context) {
        return GuideUtils.getCheckInLink(transport, context);
    }
}
