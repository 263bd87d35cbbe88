package tabdata;

import java.util.LinkedList;

/**
 * The trip list's tabs for one request: the title ids of the tabs to show, in order, and the one
 * to select.
 */
public final class TabSelection {

    public int requestId;

    public LinkedList<Integer> tabs;

    public int selectedIndex;
}
