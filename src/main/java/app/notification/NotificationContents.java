package app.notification;

import android.content.Context;

import org.json.JSONObject;

import script.ScriptBuilder;

/** The script the flight check-in page runs to fill in the booking reference and last name. */
public final class NotificationContents {
    private NotificationContents() {
    }

    public static String getContent(JSONObject transport, Context context) {
        return ScriptBuilder.buildCheckInScript(transport, context);
    }
}
