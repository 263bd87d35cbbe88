package resolver;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.location.TravellerCallback;
import app.traveller.TravellerItem;
import util.AppUtils;

/**
 * The actions on a transport screen's traveller rows: a long press (100) copies the row's value
 * (its subtitle, else its name) to the clipboard.
 */
public final class LocationResolver implements TravellerCallback {
    public final Context context;

    public LocationResolver(Context context) {
        this.context = context;
    }

    @Override
    public void onAction(int action, TravellerItem item) {
        if (action != 100 || item == null) {
            return;
        }
        String text = AppUtils.isBlank(item.subtitle) ? item.name : item.subtitle;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && !AppUtils.isBlank(text)) {
            clipboard.setPrimaryClip(ClipData.newPlainText(item.name, text));
        }
    }
}
