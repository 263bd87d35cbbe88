/*
 * Dialog button listener that logs the held JSON object when clicked: type 0 passes it to
 * Ancillary.format with "r", every other type with "g", and the dialog and button index are
 * ignored.
 */
package dialogclick;

import android.content.DialogInterface;

public final class JsonLogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final org.json.JSONObject json;

    public JsonLogClickListener(int type, org.json.JSONObject json) {
        this.type = type;
        this.json = json;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                Ancillary.log(Ancillary.format("r", json));
                break;
            default:
                Ancillary.log(Ancillary.format("g", json));
        }

    }
}
