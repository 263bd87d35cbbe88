package app.metro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.travel.model.NavigationManeuver;

/** The turn advice of the offline metro/walk router from the change of heading, in radians. */
public class MetroRouterTest {

    @Test
    public void smallChangesContinueAndLargerOnesTurnToTheirSide() {
        assertEquals(NavigationManeuver.CONTINUE, MetroRouter.computeTurn(1.0, 1.3));
        assertEquals(NavigationManeuver.CONTINUE, MetroRouter.computeTurn(1.3, 1.0));
        assertEquals(NavigationManeuver.SLIGHT_LEFT, MetroRouter.computeTurn(1.0, 1.6));
        assertEquals(NavigationManeuver.SLIGHT_RIGHT, MetroRouter.computeTurn(1.6, 1.0));
        assertEquals(NavigationManeuver.LEFT, MetroRouter.computeTurn(0.0, Math.PI / 2));
        assertEquals(NavigationManeuver.RIGHT, MetroRouter.computeTurn(Math.PI / 2, 0.0));
    }

    @Test
    public void changesAcrossTheZeroHeadingTakeTheShortWayRound() {
        // 0.2 -> 6.1 is 0.38 rad clockwise round zero: straight on, not a reversal.
        assertEquals(NavigationManeuver.CONTINUE, MetroRouter.computeTurn(0.2, 6.1));
        // 0.1 -> 4.8 is 1.58 rad clockwise: a right turn, not a left one.
        assertEquals(NavigationManeuver.RIGHT, MetroRouter.computeTurn(0.1, 4.8));
        // 4.8 -> 0.1 is the mirror: left.
        assertEquals(NavigationManeuver.LEFT, MetroRouter.computeTurn(4.8, 0.1));
        assertEquals(NavigationManeuver.SLIGHT_LEFT, MetroRouter.computeTurn(6.0, 0.4));
    }
}
