package tripcontact;

import org.json.JSONArray;
import org.json.JSONObject;

import app.database.TripDatabase;
import app.poi2.TravelGroup;
import util.AppUtils;
import contactmenu.ContactMenuDialog;

/**
 * Contact menu of the trip itself (deep link mtrip://trip_contact): the phone, e-mail and website
 * of the main trip's group, in the same JSON form ContactMenuDialog lists.
 */
public class TripContactDialog extends ContactMenuDialog {

    @Override
    public String getContactsJson() {
        TravelGroup group = TravelGroup.loadCurrentGroup(TripDatabase.getInstance(getContext()));
        if (group == null) return null;
        try {
            JSONObject contacts = new JSONObject();
            putContact(contacts, "phone", group.phone, group.name);
            putContact(contacts, "email", group.email, group.name);
            putContact(contacts, "website", group.website, group.name);
            return contacts.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** A blank value adds no section. */
    public static void putContact(JSONObject contacts, String type, String value, String label) throws Exception {
        if (AppUtils.isBlank(value)) return;
        JSONObject entry = new JSONObject();
        entry.put("contact_method", value);
        entry.put("contact_label", label == null ? "" : label);
        entry.put("contact_text", value);
        contacts.put(type, new JSONArray().put(entry));
    }
}
