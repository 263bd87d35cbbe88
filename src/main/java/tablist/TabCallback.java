package tablist;

import tabdata.TabSelection;

/**
 * Receives the trip list's tabs once they are worked out.
 */
public interface TabCallback {
    void deliver(TabSelection selection);
}
