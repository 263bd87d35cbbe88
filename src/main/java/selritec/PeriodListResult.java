package selritec;

import java.util.ArrayList;

/**
 * Represents a container of PeriodListResult
 */
public final class PeriodListResult {

    /**
     * Holds the mode 0 list (headers and visits in display order) and its named-row count.
     */
    public ArrayList items;
    public int count;

    public PeriodListResult() {
    }
}
