package holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Open weekdays grouped for display: runs of two or more days as {first, last} string ids, and
 * lone days as single string ids.
 */
public final class WeekdayGroups {
    public final List<int[]> ranges = new ArrayList<>();
    public final List<Integer> singles = new ArrayList<>();
    public final int kind;

    public WeekdayGroups(int kind) {
        this.kind = kind;
    }
}
