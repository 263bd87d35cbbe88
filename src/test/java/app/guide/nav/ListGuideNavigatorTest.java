/*
 * Drives ListGuideNavigator through a recording subclass. setItems and setPosition pick the
 * current item and switch the previous/next buttons, and moveNext and movePrevious step one item
 * and run the hook of their direction. Single mode skips the list, forwarding every step to the
 * hooks with both buttons off.
 */
package app.guide.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Previous/next stepping of the calendar day pickers and the web back/forward buttons. */
public class ListGuideNavigatorTest {

    /**
     * Stores the last enabled state of each button and counts the step hooks, so the tests read
     * the navigator's effects without real views.
     */
    static final class Recorder extends ListGuideNavigator {
        boolean next, prev;
        int forward, backward;
        Recorder(boolean single) { singleMode = single; }
        @Override public void setNextEnabled(View v, boolean on) { next = on; }
        @Override public void setPrevEnabled(View v, boolean on) { prev = on; }
        @Override public void onStepForward() { forward++; }
        @Override public void onStepBackward() { backward++; }
    }

    private static ArrayList<String> days() {
        return new ArrayList<>(Arrays.asList("d1", "d2", "d3"));
    }

    @Test
    public void setItemsClampsTheIndexAndEnablesTheButtonsAtTheEnds() {
        Recorder nav = new Recorder(false);
        nav.setItems(days(), 2);
        assertEquals("d3", nav.currentItem);
        assertFalse(nav.next);
        assertTrue(nav.prev);
        // Index 5 is past the three days, so the navigator falls back to the first day rather than
        // the last.
        nav.setItems(days(), 5);
        assertEquals(0, nav.currentIndex);
        assertTrue(nav.next);
        assertFalse(nav.prev);
        // An empty list leaves the previous days in place: the current item stays d1 and
        // setPosition(1) still finds d2.
        nav.setItems(new ArrayList<>(), 1);
        assertEquals("d1", nav.currentItem);
        nav.setPosition(1);
        assertEquals("d2", nav.currentItem);
        assertTrue(nav.next && nav.prev);
    }

    @Test
    public void steppingMovesOneItemAndStopsAtTheEnds() {
        Recorder nav = new Recorder(false);
        nav.setItems(days(), 1);
        nav.moveNext();
        assertEquals(2, nav.currentIndex);
        assertFalse(nav.next);
        // A step past the last day neither moves nor runs a hook, so the hook total stays at 1.
        nav.moveNext();
        assertEquals(2, nav.currentIndex);
        assertEquals(1, nav.forward + nav.backward);
        nav.movePrevious();
        nav.movePrevious();
        assertEquals("d1", nav.currentItem);
        assertFalse(nav.prev);
        assertTrue(nav.next);
        // Likewise at the first day: the three hooks counted come from the three real moves only.
        nav.movePrevious();
        assertEquals(0, nav.currentIndex);
        assertEquals(3, nav.forward + nav.backward);
    }

    @Test
    public void aStepInTheListRunsTheHookOfItsDirection() {
        Recorder nav = new Recorder(false);
        nav.setItems(days(), 1);
        nav.moveNext();
        assertEquals(1, nav.forward);
        nav.movePrevious();
        assertEquals(1, nav.backward);
    }

    @Test
    public void singleModeForwardsEachTapAndKeepsBothButtonsOff() {
        Recorder nav = new Recorder(true);
        // Both flags start on so the next assertion shows setItems switching them off.
        nav.next = nav.prev = true;
        nav.setItems(days(), 1);
        assertFalse(nav.next || nav.prev);
        nav.moveNext();
        nav.moveNext();
        nav.movePrevious();
        assertEquals(2, nav.forward);
        assertEquals(1, nav.backward);
        assertFalse(nav.next || nav.prev);
        // A listener built with 1 steps forward and one built with 0 steps backward, adding one to
        // each counter.
        new NavClickListener(nav, 1).onClick(null);
        new NavClickListener(nav, 0).onClick(null);
        assertEquals(3, nav.forward);
        assertEquals(2, nav.backward);
    }
}
