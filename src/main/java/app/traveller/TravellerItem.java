/*
 * List item for one traveller row, holding an id, a view type for the adapter, a name, a subtitle
 * and mutable selected and detail flags. List diffing identifies an item by its id alone, while
 * content equality also checks the view type and the name. buildFullName joins a first and a last
 * name taken either from the saved user profile or from a JSON record.
 */
package app.traveller;

import android.content.Context;

import java.util.Objects;

import org.json.JSONObject;

import app.poi2.PoiDisplayName;
import app.util3.UserSessionManager;

import ui.listadapter.DiffItem;

public final class TravellerItem implements DiffItem {

    public final int id;
    public final int viewType;
    public final String name;
    public final String subtitle;
    public boolean selected;
    /** A header row of another traveller that has detail rows under it. */
    public boolean hasDetails;

    /**
     * The first argument becomes the subtitle, not the name.
     */
    public TravellerItem(String tag, int id, int viewType, String name) {

        this.id = id;
        this.viewType = viewType;
        this.name = name;
        this.subtitle = tag;
    }

    @Override
    public int id() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact class and compares only the id, which keeps equals consistent with
        // hashCode.
        if ((obj != null) && (TravellerItem.class == obj.getClass())) {
            TravellerItem item = (TravellerItem) obj;
            return (id == item.id);
        } else {
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(Object obj) {
        // obj must be non-null. subtitle, selected and hasDetails are not compared, so a change to
        // only those fields counts as unchanged content.
        if (TravellerItem.class == obj.getClass()) {
            TravellerItem other = (TravellerItem) obj;
            return (id == other.id)
                    && (viewType == other.viewType)
                    && Objects.equals(name, other.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public static String buildFullName(boolean isLocalUser, JSONObject object, Context context) {
        String fullName;
        if (isLocalUser) {
            PoiDisplayName dn = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
            fullName = dn.firstPart + " " + dn.secondPart;
        } else if (object != null) {
            // optString returns an empty string for a missing key, so a record holding only
            // first_name "A" gives "A " with a trailing space.
            fullName = object.optString("first_name") + " " + object.optString("last_name");
        } else fullName = "";
        return fullName;
    }
}
