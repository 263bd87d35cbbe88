/*
 * Journal activity subtype that inherits all setup, layout and secure-flag handling from
 * GuideTripJournalActivity unchanged.
 */
package com.velbevik.view.journal;

public final class GuideTripJournalTravelActivity extends GuideTripJournalActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
