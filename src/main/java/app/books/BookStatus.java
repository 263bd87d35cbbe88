package app.books;

import java.util.ArrayList;

/**
 * One load of the trip lists (current, archive, search): the trip rows and what the list header
 * needs to show its filter and sort buttons.
 */
public final class BookStatus {
    /** The trip rows, in display order. */
    public final ArrayList trips = new ArrayList();
    /** True when the load comes from the trip list rather than from the search screen. */
    public boolean fromTripList;
    /** Highest booking status among the trips, -1 when there is none. */
    public int maxBookingStatus = -1;
    /** Rows the query returned before filtering. */
    public int totalCount;
    /** Number of trips the user can select in the filter, -1 when unknown. */
    public int selectableCount = -1;
    /** Number of past trips left out of the list. */
    public int pastTripCount;
    /** The list scrolls back to its top once the rows are shown. */
    public boolean scrollToTop;
}
