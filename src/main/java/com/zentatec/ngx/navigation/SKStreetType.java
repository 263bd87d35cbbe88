package com.zentatec.ngx.navigation;

/**
 * The types of roads on which the user can travel while navigating.
 */
public enum SKStreetType {

    /**
     * Corresponds to the UNDEFINED
     */
	UNDEFINED(0),

    /**
     * Corresponds to the BRIDLEWAY
     */
	BRIDLEWAY(1),

    /**
     * Corresponds to the CONSTRUCTION
     */
	CONSTRUCTION(2),

    /**
     * Corresponds to the CROSSING
     */
	CROSSING(3),

    /**
     * Corresponds to the CYCLEWAY
     */
	CYCLEWAY(4),

    /**
     * Corresponds to the FERRY
     */
	FERRY(5),

    /**
     * Corresponds to the FOOTWAY
     */
	FOOTWAY(6),

    /**
     * Corresponds to the FORD
     */
	FORD(7),

    /**
     * Corresponds to the LIVING_STREET
     */
	LIVING_STREET(8),

    /**
     * Corresponds to the MOTORWAY
     */
	MOTORWAY(9),

    /**
     * Corresponds to the MOTORWAY_LINK
     */
	MOTORWAY_LINK(10),

    /**
     * Corresponds to the PATH
     */
	PATH(11),

    /**
     * Corresponds to the PEDESTRIAN
     */
	PEDESTRIAN(12),

    /**
     * Corresponds to the PRIMARY
     */
	PRIMARY(13),

    /**
     * Corresponds to the PRIMARY_LINK
     */
	PRIMARY_LINK(14),

    /**
     * Corresponds to the RESIDENTIAL
     */
	RESIDENTIAL(15),

    /**
     * Corresponds to the ROAD
     */
	ROAD(16),

    /**
     * Corresponds to the SECONDARY
     */
	SECONDARY(17),

    /**
     * Corresponds to the SECONDARY_LINK
     */
	SECONDARY_LINK(18),

    /**
     * Corresponds to the SERVICE
     */
	SERVICE(19),

    /**
     * Corresponds to the STEPS
     */
	STEPS(20),

    /**
     * Corresponds to the TERTIARY
     */
	TERTIARY(21),

    /**
     * Corresponds to the TERTIARY_LINK
     */
	TERTIARY_LINK(22),

    /**
     * Corresponds to the TRACK
     */
	TRACK(23),

    /**
     * Corresponds to the TRUNK
     */
	TRUNK(24),

    /**
     * Corresponds to the TRUNK_LINK
     */
	TRUNK_LINK(25),

    /**
     * Corresponds to the UNCLASSIFIED
     */
	UNCLASSIFIED(26),

    /**
     * Corresponds to the FERRYPED
     */
	FERRYPED(310),

    /**
     * Corresponds to the RESIDENTIAL_LIMITED
     */
	RESIDENTIAL_LIMITED(311),

    /**
     * Corresponds to the UNPAVED_TRACK
     */
	UNPAVED_TRACK(377),

    /**
     * Corresponds to the PERMISSIVE
     */
	PERMISSIVE(378),

    /**
     * Corresponds to the DESTINATION
     */
	DESTINATION(379),

    /**
     * Corresponds to the PIER
     */
	PIER(380),

    /**
     * Corresponds to the TRAIN_FERRY
     */
	TRAIN_FERRY(391);

	/**
	 * Codes are not contiguous: they jump from 26 to 310, and again to 377 and 391. A lookup must
	 * therefore go through forInt, not through an array index.
	 */
	private final int value;
	
	private SKStreetType(int value) {
		this.value = value;
	}
	
	/**
	 * Scans every constant in turn. Any code not listed, including the gaps between ranges, maps
	 * to UNDEFINED, so this never returns null.
	 */
	public static SKStreetType forInt(int value)
	{
		for(SKStreetType state: SKStreetType.values())
		{
			if(state.value == value)
				return state;
		}

        return UNDEFINED;
	}

    /**
     * 
     * @return the street type
     */
	public final int getValue() {
		return value;
	}
}
