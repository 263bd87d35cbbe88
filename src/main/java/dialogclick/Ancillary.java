package dialogclick;

import android.util.Log;

import org.json.JSONObject;

/** The debug trail of the dialog click listeners: a JSON payload logged under a one-letter tag. */
final class Ancillary {

    private Ancillary() {
    }

    /** The tag and the payload on one line; a null payload gives the tag alone. */
    static String format(String tag, JSONObject json) {
        return json == null ? tag : tag + " " + json;
    }

    static void log(String message) {
        Log.d("DialogClick", message);
    }
}
