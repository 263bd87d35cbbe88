package app.util;

import android.content.Context;

import org.json.JSONObject;

import script.ScriptBuilder;

/**
 * Transport booking helpers; the shared ones come from {@link AppUtils}.
 */
public abstract class TransportUtils extends AppUtils {

    /** The script that fills the airline's check-in page (see ScriptBuilder). */
    public static String buildCheckInScript(JSONObject flight, Context context) {
        return ScriptBuilder.buildCheckInScript(flight, context);
    }
}
