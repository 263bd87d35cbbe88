package app.model;

/** SQL about a voyage's scheduled (time-triggered) notifications. */
public final class ScheduleQueries {
    private ScheduleQueries() {
    }

    /**
     * One row, column nextDate: the start (epoch seconds) of the voyage's next time-triggered
     * notification that lies ahead; with forceRefresh fired ones count too. NULL when none.
     */
    public static String buildNextDateQuery(int voyageId, boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000L;
        return " SELECT min(ZNOTIFICATION.ZSTARTDATEVALIDITY) AS nextDate FROM ZNOTIFICATION WHERE ZNOTIFICATION.ZVOYAGEID=" + voyageId
                + " AND ifnull(ZNOTIFICATION.ZTYPE,'')!='geofence' AND ZNOTIFICATION.ZSTARTDATEVALIDITY > " + now
                + (forceRefresh ? "" : " AND ifnull(ZNOTIFICATION.ZFIRED,0)=0 ");
    }
}
