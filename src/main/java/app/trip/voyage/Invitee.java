/*
 * Invitee record for voyage flight alerts, filled by Jackson from the JSON key on each field, or
 * built directly from a name and an email.
 */
package app.trip.voyage;

import app.util3.AppUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Invitee
{
    @JsonProperty("email")
    public String email;
    @JsonProperty("first_name")
    public String first_name;
    @JsonProperty("id")
    public int id;
    @JsonProperty("last_name")
    public String last_name;
    @JsonProperty("status")
    public String status;

    @JsonCreator
    public Invitee() {
    }

    public Invitee(final String first_name, final String last_name, final String email) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
    }

    @Override
    public final boolean equals(final Object o) {
        // Equal only to another Invitee with the same id and, ignoring case, the same first name,
        // last name, email and status. Each string is read through nonNullOr with an empty-string
        // fallback.
        if (o instanceof Invitee) {
            final Invitee invitee = (Invitee)o;
            if (this.id == invitee.id && AppUtils.nonNullOr(this.first_name, "").equalsIgnoreCase(AppUtils.nonNullOr(invitee.first_name, "")) && AppUtils.nonNullOr(this.last_name, "").equalsIgnoreCase(AppUtils.nonNullOr(invitee.last_name, "")) && AppUtils.nonNullOr(this.email, "").equalsIgnoreCase(AppUtils.nonNullOr(invitee.email, "")) && AppUtils.nonNullOr(this.status, "").equalsIgnoreCase(AppUtils.nonNullOr(invitee.status, ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The int argument is not read; Voyage.copyVoyages builds copies this way and sets every field
     * itself.
     */
    public Invitee(final int unused) {
    }
}
