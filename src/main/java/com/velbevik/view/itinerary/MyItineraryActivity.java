package com.velbevik.view.itinerary;

import com.velbevik.view.itinerary.load.ItineraryLoadActivity;

/**
 * "My itineraries": the itineraries saved in the user's account, as ItineraryLoadActivity lists
 * them (journal menu entry 1).
 */
public class MyItineraryActivity extends ItineraryLoadActivity {
    public static final int DEFAULT_ID = 0;
}
