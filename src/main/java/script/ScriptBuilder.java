package script;

import android.content.Context;

import org.json.JSONObject;

import app.util.AppUtils;

/**
 * Builds the JavaScript that the check-in web page runs once loaded: it fills the page's booking
 * reference and last name fields from the transport segment.
 */
public final class ScriptBuilder {
    private ScriptBuilder() {
    }

    /**
     * The reservation reference fills the inputs whose name or id mentions a booking, reference or
     * record locator; the traveller's last name (from "user_infos") those that mention a last name
     * or surname. Values are quoted as JS strings. A transport without either gives "".
     */
    public static String buildCheckInScript(JSONObject transport, Context context) {
        String reference = AppUtils.getReservationReference(transport);
        JSONObject user = transport != null ? transport.optJSONObject("user_infos") : null;
        String lastName = user != null ? user.optString("last_name") : "";
        if (reference.isEmpty() && lastName.isEmpty()) {
            return "";
        }
        return "(function(){"
                + "function fill(re,v){if(!v)return;var f=document.querySelectorAll('input');"
                + "for(var i=0;i<f.length;i++){if(re.test((f[i].name||'')+' '+(f[i].id||''))){f[i].value=v;"
                + "f[i].dispatchEvent(new Event('input',{bubbles:true}));}}}"
                + "fill(/book|ref|pnr|locator|confirm/i," + JSONObject.quote(reference) + ");"
                + "fill(/last|surname|family/i," + JSONObject.quote(lastName) + ");"
                + "})();";
    }
}
