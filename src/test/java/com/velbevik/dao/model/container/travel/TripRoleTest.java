/*
 * Checks the static role rules of TripRole: which role names lock a trip, how names map to role
 * constants and which roles may see other travellers.
 */
package com.velbevik.dao.model.container.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The trip lock by role that gates journal sync, documents, reviews and flight-status sharing. */
public class TripRoleTest {

    @Test
    public void travellingRolesAreNotLockedAndTheOthersAre() {
        // The list mixes cases and includes the empty string and null, none of which lock.
        for (String role : new String[] {"traveler", "tour_leader", "boh_watermark", "principal", "lead_traveler", "TRAVELER", "", null}) {
            assertFalse(role, TripRole.isLocked(role));
        }
        // "unknown" is listed with the roles that lock.
        for (String role : new String[] {"manager", "booker", "approver", "external_collaborator", "agent", "external_agent", "assistant", "unknown"}) {
            assertTrue(role, TripRole.isLocked(role));
        }
    }

    @Test
    public void unknownOrBlankRoleNamesFallBackToTraveler() {
        // Null maps to the traveller role.
        assertEquals(TripRole.ROLE_TRAVELER, TripRole.getRole(null));
        // A name not known as a role also maps to the traveller role.
        assertEquals(TripRole.ROLE_TRAVELER, TripRole.getRole("pilot"));
        // "Agent" with a capital letter still maps to the agent role.
        assertEquals(TripRole.ROLE_AGENT, TripRole.getRole("Agent"));
        assertFalse(TripRole.allowOtherTravellersOverview("manager"));
        assertTrue(TripRole.allowOtherTravellersOverview("lead_traveler"));
    }
}
