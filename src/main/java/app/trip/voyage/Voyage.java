/*
 * A segment with departure and arrival cities, resolved departure and arrival times and the
 * invitees to alert, built from a JSON object on top of TransportSegment. copyVoyages makes
 * snapshots with fresh invitee objects, and toJsonArray turns the invitees back into JSON. equals
 * compares typeId plus invitees, which InviteeDiffCallback uses for its contents checks.
 */
package app.trip.voyage;

import android.content.Context;

import app.database.GuideRepository;

import app.guide.TransportSegment;

import app.util3.AppUtils;

import v3.TripUtils;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Voyage extends TransportSegment {
    public String arrivalCity;
    public OffsetDateTime arrivalDate;
    public String departureCity;
    public OffsetDateTime departureDate;
    public LinkedList<Invitee> invitees;

    public Voyage(final int kind, final Context context, final JSONObject jsonObject) {
        // The superclass is built first from the same JSON; the estimated and scheduled time
        // fields read below come from it.
        super(kind, jsonObject, false, context);
        this.invitees = new LinkedList<Invitee>();
        jsonObject.optBoolean("departure_has_time");
        this.arrivalCity = jsonObject.optString("arrival_city");
        this.departureCity = jsonObject.optString("departure_city");
        final String estimatedDeparture = this.estimatedDeparture;
        // A non-blank estimated departure wins; otherwise the scheduled departure is parsed.
        // Example: a blank estimatedDeparture with departure set gives departureDate from
        // departure.
        this.departureDate = TripUtils.parseOffsetDateTime(AppUtils.isBlank(estimatedDeparture) ? this.departure : estimatedDeparture);
        final String estimatedArrival = this.estimatedArrival;
        this.arrivalDate = TripUtils.parseOffsetDateTime(AppUtils.isBlank(estimatedArrival) ? this.arrival : estimatedArrival);
        final JSONArray optJSONArray = jsonObject.optJSONArray("flight_alert_invitees");
        this.invitees.clear();
        // Each array element is read as a string and mapped to an Invitee. An element that fails
        // to map throws IOException and is skipped, so the list may be shorter than the array.
        for (int i = 0; optJSONArray != null && i < optJSONArray.length(); ++i) {
            try {
                this.invitees.add(GuideRepository.mapper.readValue(optJSONArray.optString(i), Invitee.class));
            }
            catch (IOException ex) {}
        }
    }

    public static ArrayList<Voyage> copyVoyages(final ArrayList<Voyage> list) {
        // A null list gives an empty list, never null.
        if (list == null) {
            return new ArrayList<Voyage>();
        }
        final ArrayList copies = new ArrayList(list.size());
        for (final Voyage original : list) {
            final Voyage voyage = new Voyage(original);
            // The copy constructor copies only TransportSegment state, so the Voyage fields are
            // set by hand here.
            voyage.invitees = new LinkedList<Invitee>();
            voyage.arrivalCity = original.arrivalCity;
            voyage.departureCity = original.departureCity;
            final AbstractCollection<Invitee> invitees = (AbstractCollection<Invitee>)original.invitees;
            final LinkedList<Invitee> copiedInvitees;
            final LinkedList<Invitee> inviteeCopies = copiedInvitees = new LinkedList<Invitee>();
            if (invitees != null) {
                for (final Invitee invitee : invitees) {
                    // Each invitee is a new object with all five fields copied, so changing a
                    // copy's invitees leaves the original's untouched.
                    final Invitee copy = new Invitee(0);
                    copy.id = invitee.id;
                    copy.first_name = invitee.first_name;
                    copy.last_name = invitee.last_name;
                    copy.email = invitee.email;
                    copy.status = invitee.status;
                    copiedInvitees.add(copy);
                }
            }
            voyage.invitees = inviteeCopies;
            // The dates are shared with the original; OffsetDateTime is immutable.
            voyage.departureDate = original.departureDate;
            voyage.arrivalDate = original.arrivalDate;
            copies.add(voyage);
        }
        return (ArrayList<Voyage>)copies;
    }

    public final JSONArray toJsonArray() {
        final JSONArray array = new JSONArray();
        final AbstractCollection<Invitee> collection = this.invitees;
        if (collection != null) {
            for (final Invitee invitee : collection) {
                JSONObject entry;
                try {
                    // Only email and the two names are written; id and status are left out. A
                    // JSONException adds an empty object instead, so the array keeps one entry per
                    // invitee.
                    entry = new JSONObject().put("email", invitee.email).put("first_name", invitee.first_name).put("last_name", invitee.last_name);
                }
                catch (JSONException ex) {
                    entry = new JSONObject();
                }
                array.put(entry);
            }
        }
        return array;
    }

    @Override
    public final boolean equals(final Object o) {
        final LinkedList<Invitee> invitees = this.invitees;
        if (o == null) {
            return false;
        }
        final Voyage voyage = (Voyage)o;
        final LinkedList<Invitee> invitees2 = voyage.invitees;
        // A different typeId means unequal, regardless of invitees.
        if (this.typeId != voyage.typeId) {
            return false;
        }
        // If either list has invitees, both lists must be non-null, the same size and equal
        // element by element through Invitee.equals. If both are null or empty, the voyages are
        // equal. Example: one empty list and one null list give true.
        if ((invitees != null && !invitees.isEmpty()) || (invitees2 != null && !invitees2.isEmpty())) {
            if (invitees != null && invitees2 != null && invitees.size() == invitees2.size()) {
                return invitees.equals(invitees2);
            }
            return false;
        }
        return true;
    }

    public Voyage() {
    }

    public Voyage(final Voyage voyage) {
        super(voyage);
    }
}
