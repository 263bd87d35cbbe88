/*
 * Loads the menu items for the current group, either from a copy kept in UserPrefs or from the
 * server, and turns the raw JSON array into action objects. load() picks the source with
 * canUseCache, reads or fetches the array, and hands it to buildMenuItems. buildMenuItems builds
 * the actions through TaltaNixState and stores the array in UserPrefs. Every failure, and a
 * missing or non-positive group id, yields null.
 */
package app.sync3;

import android.app.Application;
import android.content.Context;

import com.velbevik.workers.BaseWorker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;

import app.config.ImageUrls;
import app.database.TripDatabase;
import app.guide.TaltaNixState;
import app.network.ApiResponse;
import app.poi2.TravelGroup;
import app.prefs.UserPrefs;
import app.trip.model2.GroupInfo;
import app.util.AppHelpers;
import app.util3.AppUtils;
import app.voyage.VoyageDao;
import data.live.ApplicationLiveData;

public final class MenuItemsLoader extends ApplicationLiveData {

    public MenuItemsLoader(Application application) {
        super(application);
    }

    // Returns true when the data has to be requested from the server.
    public static boolean canUseCache(Context context,
                               boolean forceNetwork) {
        // A forced reload always goes to the server. Otherwise pending background work means the
        // stored copy is used; with no pending work, the server is used when the access flags are
        // missing, the first flag is false or the second is true.
        if (!forceNetwork) {
            if (!BaseWorker.hasPendingWork(context, false)) {
                final TripDatabase db = TripDatabase.getInstance(context);
                Boolean[] access = VoyageDao.queryAccessFlags(db);
                if (access == null ||
                        !access[0] || access[1]) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public static ArrayList buildMenuItems(int groupId, JSONArray items, Context context) {
        // A null array yields null, and nothing is stored.
        if (items == null) return null;

        final TaltaNixState state = new TaltaNixState();
        TripDatabase db = TripDatabase.getInstance(context);
        boolean[] flags = VoyageDao.queryGroupContactFlags(groupId, db);
        state.buildActions(true,
                flags[1],
                flags[0],
                false,
                true,
                false,
                false,
                items, false, context);

        // The array is stored under a group-specific JSON key, e.g. voyage_list_menu_items_42 for
        // group 42; a JSON failure here is turned into an unchecked exception.
        try {
        UserPrefs.getInstance(context).putString(
                android.support.v4.media.a_2.k(groupId, "KEY_MENU_ITEMS_LIST"),
                new JSONObject()
                        .put("voyage_list_menu_items_" + groupId, items)
                        .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return state.actions;
    }

    @Override
    public final Object load(Context context, boolean forceNetwork) {
        final GroupInfo groupInfo = TravelGroup.loadCurrentGroup(TripDatabase.getInstance(context));
        // No current group maps to id 0, which the check below rejects along with negative ids.
        int groupId = groupInfo != null ? groupInfo.groupId : 0;
        if (groupId >= 1) {
            if (!canUseCache(context, forceNetwork)) {
                if (groupId >= 0) {
                    try {
                        String cached = UserPrefs.getInstance(context).getString("KEY_MENU_ITEMS_LIST" + groupId, "");
                        // A blank stored value, or any exception while parsing it, falls through
                        // to the final null return.
                        if (!AppUtils.isBlank(cached)) {
                            JSONObject mr = new JSONObject(cached);
                            JSONArray menuItems = mr.optJSONArray("voyage_list_menu_items_" + groupId);
                            return buildMenuItems(groupId, menuItems, context);
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                // An inactive loader returns before making any request.
                if (!this.active) {
                    return null;
                }

                // For group 42 the request path carries 42, together with the fixed client_id 128.
                ApiResponse response = groupId < 1 ? null :
                        k_2.h("GET",
                        String.format(ImageUrls.US_LOCALE, "%s://%s/v1/group/%d/voyage_list_menu_items?client_id=%d",
                                "https",
                                "api.service.example",
                                groupId,
                                128),
                        AppHelpers.buildJsonHeaders(context),
                        "", true, context);
                if (!ApiResponse.isNonNullSuccess(response)
                        || AppUtils.isBlank((String) response.data)) {
                    return null;
                }

                try {
                JSONObject mr = new JSONObject((String) response.data);
                JSONArray menuItems = mr.optJSONArray("voyage_list_menu_items");
                return buildMenuItems(groupId, menuItems, context);
                } catch (JSONException e) {
                    // A body that is not JSON is handled like a failed response.
                    return null;
                }
            }
        }
        return null;
    }
}
