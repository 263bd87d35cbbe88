/*
 * Checks the user's voyages with the server and reports the outcome as a SyncResult status code
 * instead of throwing. 210 means no request was made or its answer was dropped, and -500 means no
 * usable response. 203 and 505 repeat the server code, 204 marks an empty or blank body, and any
 * other value comes from TripHelper.syncVoyages.
 */
package app.sync3;

import android.app.Application;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiResponse;
import app.remote.TravelApi;
import app.support.TripHelper;
import app.util3.AppUtils;
import data.live.ApplicationLiveData;

public final class SyncStatusLoader extends ApplicationLiveData {

    public SyncStatusLoader(Application application) {
        super(application);
    }

    @Override
    public final Object load(Context context, boolean forced) {
        SyncResult result = new SyncResult();
        result.forced = forced;
        // This uses the same source decision as MenuItemsLoader, so a false result skips the
        // server call.
        if (!MenuItemsLoader.canUseCache(context, forced)) {
            result.status = 210;
            return result;
        }
        if (!this.active) {
            result.status = 210;
            return result;
        } else {
            ApiResponse response = TravelApi.getUserVoyages(context);
            // Activity is checked again after the request, so a loader that went inactive while
            // waiting reports 210 and the response is discarded.
            if (!this.active) {
                result.status = 210;
                return result;
            } else if (response == null) {
                result.status = -500;
                return result;
            } else if (response.responseCode == 203) {
                result.status = 203;
                return result;
            } else if (response.responseCode == 505) {
                result.status = 505;
                return result;
            } else {
                if (response.isSuccessCode() && !AppUtils.isBlank((String) response.data)) {
                    String json = (String) response.data;
                    // An empty JSON array counts as no data and ends with 204.
                    if (!"[]".equalsIgnoreCase(json)) {
                        try {
                        result.status = TripHelper.syncVoyages(new JSONObject(json), this, context);
                        } catch (JSONException e) {
                            // A body that is not JSON ends like a request without a response.
                            result.status = -500;
                        }
                        return result;
                    }
                }

                result.status = 204;
                return result;
            }
        }
    }
}
