package app.metro;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

import app.route.RouteInstruction;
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

    /** A ride of one stop whose edge carries no direction (-1): enter, take the line, exit. */
    @Test
    public void aLastEdgeWithoutDirectionStillGivesTheRideAndTheExit() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("metro").toFile();
        // Station 0's edges start at slot 3 (its one edge leads to station 1), station 1's at slot 5.
        writeInts(new File(dir, "adj_metro_node_dat.PNG"), 0, 3, 5, 1, -1, 0, -1);
        writeInts(new File(dir, "metro_way_name_dat.PNG"), 0, 0, 0, 7, 0, 7, 0);
        writeInts(new File(dir, "metro_way_direction_dat.PNG"), 0, 0, 0, -1, 0, -1, 0);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "coord_metro_node_dat.PNG")))) {
            for (int station = 0; station < 2; station++) {
                out.writeDouble(2.35 + station * 0.01);
                out.writeDouble(48.85);
                out.writeInt(1);
                out.writeInt(4);
            }
        }
        ArrayList<RouteInstruction> instructions = new ArrayList<>();
        new MetroRouter(dir.getPath()).buildInstructions(new LinkedList<>(Arrays.asList(0, 1)), instructions);
        assertEquals(3, instructions.size());
        assertEquals(NavigationManeuver.ENTER, instructions.get(0).maneuver);
        assertEquals(NavigationManeuver.TAKEMETRO, instructions.get(1).maneuver);
        assertEquals(7, instructions.get(1).firstNameCode);
        assertEquals(NavigationManeuver.EXIT, instructions.get(2).maneuver);
    }

    private static void writeInts(File file, int... values) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            for (int value : values) out.writeInt(value);
        }
    }
}
