/*
 * Maps trip roles between numeric ids and lower-case names and answers access questions about a
 * role name. Names are compared without regard to case, and blank or unknown input falls back to
 * ROLE_TRAVELER.
 */
package com.velbevik.dao.model.container.travel;

import org.apache.commons.lang3.StringUtils;

public enum TripRole {
    ROLE_MANAGER(1, "manager"),
    ROLE_TRAVELER(2, "traveler"),
    ROLE_BOH_WATERMARK(3, "boh_watermark"),
    ROLE_TOUR_LEADER(4, "tour_leader"),
    ROLE_BOOKER(5, "booker"),
    ROLE_APPROVER(6, "approver"),
    ROLE_PRINCIPAL(7, "principal"),
    ROLE_LEAD_TRAVELER(8, "lead_traveler"),
    ROLE_EXTERNAL_COLLABORATOR(9, "external_collaborator"),
    ROLE_AGENT(10, "agent"),
    ROLE_EXTERNAL_AGENT(11, "external_agent"),
    ROLE_ASSISTANT(12, "assistant")
    ;

    private final int id;
    private final String name;

    TripRole(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * True for any name other than traveler, tour_leader, boh_watermark, principal and
     * lead_traveler, so an unknown name counts as locked while a blank one counts as traveler. For
     * example, "Booker" gives true and "TOUR_LEADER" gives false.
     */
    public static boolean isLocked(String role) {
        if (StringUtils.isBlank(role)) {
            role = ROLE_TRAVELER.getName();
        }

        return !ROLE_TRAVELER.getName().equalsIgnoreCase(role)
                && !ROLE_TOUR_LEADER.getName().equalsIgnoreCase(role)
                && !ROLE_BOH_WATERMARK.getName().equalsIgnoreCase(role)
                && !ROLE_PRINCIPAL.getName().equalsIgnoreCase(role)
                && !ROLE_LEAD_TRAVELER.getName().equalsIgnoreCase(role);
    }

    /**
     * True only for principal, lead_traveler, tour_leader and boh_watermark; a blank name becomes
     * traveler and so gives false.
     */
    public static boolean allowOtherTravellersOverview(String role) {
        if (StringUtils.isBlank(role)) {
            role = ROLE_TRAVELER.getName();
        }

        return ROLE_PRINCIPAL.getName().equalsIgnoreCase(role)
                || ROLE_LEAD_TRAVELER.getName().equalsIgnoreCase(role)
                || ROLE_TOUR_LEADER.getName().equalsIgnoreCase(role)
                || ROLE_BOH_WATERMARK.getName().equalsIgnoreCase(role);
    }

    /**
     * Searches the stored names in order; "AGENT" returns ROLE_AGENT, while "admin" returns
     * ROLE_TRAVELER.
     */
    public static TripRole getRole(String name) {
        if (StringUtils.isBlank(name)) {
            return ROLE_TRAVELER;
        }

        for (TripRole role : TripRole.values()) {
            if (role.name.equalsIgnoreCase(name)) {
                return role;
            }
        }

        return ROLE_TRAVELER;
    }

	/**
	 * Ids 1 to 12 each match one role; ids below 1 or above 12 return ROLE_TRAVELER.
	 */
	public static TripRole getRoleById(final int id) {
        if (id < 1) {
            return ROLE_TRAVELER;
        }

        for (TripRole role : TripRole.values()) {
            if (role.id == id) {
                return role;
            }
        }

        return ROLE_TRAVELER;
	}

    /**
     * Unlike the other checks, a blank name is not turned into traveler; both blank and null give
     * false.
     */
    public static boolean isBooker(String role) {
        return ROLE_BOOKER.getName().equalsIgnoreCase(role);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
