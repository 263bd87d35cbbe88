/*
 * A mutable holder for a fixed view type, a list of items and a chosen index.
 */
package viewmodel2;

import java.util.ArrayList;

public final class SelectionState {
    public final int viewType;
    public ArrayList items;
    public int index;

    public SelectionState(int viewType) {
        this.viewType = viewType;
    }
}
