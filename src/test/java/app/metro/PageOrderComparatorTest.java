package app.metro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.poi2.PointOfInterest2;

/** How the itinerary generator ranks candidate places by rating against number of votes. */
public class PageOrderComparatorTest {

    private static PointOfInterest2 poi(float rating, int votes) {
        PointOfInterest2 poi = new PointOfInterest2();
        poi.rating = rating;
        poi.numberOfVotes = votes;
        return poi;
    }

    private static int cmp(int rule, PointOfInterest2 a, PointOfInterest2 b) {
        return Integer.signum(new PageOrderComparator(rule).compare(a, b));
    }

    @Test
    public void aPlaceBetterOnBothCountsOrALeadOfTwoPointsComesFirst() {
        assertEquals(0, cmp(10, poi(4f, 50), poi(4f, 50)));
        assertEquals(-1, cmp(10, poi(4.5f, 100), poi(4f, 50)));
        assertEquals(1, cmp(10, poi(4f, 50), poi(4.5f, 100)));
        assertEquals(-1, cmp(10, poi(5f, 10), poi(2.5f, 1000)));
        assertEquals(1, cmp(10, poi(2.5f, 1000), poi(5f, 10)));
    }

    @Test
    public void aSmallRatingLeadMustOutweighTheVoteDeficitOverTheRule() {
        // 0.5 rating lead against 10 fewer votes: 10 / 10 = 1.0 wins for the voted place.
        assertEquals(1, cmp(10, poi(4.5f, 100), poi(4f, 110)));
        assertEquals(-1, cmp(10, poi(4f, 110), poi(4.5f, 100)));
        // Against 3 fewer votes (0.3) the rating lead wins.
        assertEquals(-1, cmp(10, poi(4.5f, 100), poi(4f, 103)));
        assertEquals(1, cmp(10, poi(4f, 103), poi(4.5f, 100)));
        // A looser rule makes the same deficit count less.
        assertEquals(-1, cmp(100, poi(4.5f, 100), poi(4f, 110)));
    }

    @Test
    public void missingPlacesSortFirst() {
        assertEquals(-1, cmp(10, null, poi(4f, 1)));
        assertEquals(1, cmp(10, poi(4f, 1), null));
        assertEquals(0, cmp(10, null, null));
    }
}
