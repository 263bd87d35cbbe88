/*
 * Holds the index SQL for the ZTI_DESTINATION table, built once when the class loads.
 */
package com.velbevik.dao.model.container.travel;

import app.trip.util.TripUtils;

import format.SqlFormatter;

public abstract class DestinationIndexes {
    /**
     * SqlFormatter.format gets three literal CREATE INDEX IF NOT EXISTS statements, on voyage id,
     * guide name and guide sku, plus TripUtils.createIndexSql results for four column pairs.
     */
    public static final String DESTINATION_INDEX_SQL = SqlFormatter.format("CREATE INDEX IF NOT EXISTS TI_DESTINATION_VOYAGEID ON ZTI_DESTINATION (ZVOYAGEID);" +
                    "CREATE INDEX IF NOT EXISTS TI_DESTINATION_GUIDENAME ON ZTI_DESTINATION (ZGUIDENAME);" +
                    "CREATE INDEX IF NOT EXISTS TI_DESTINATION_guidesku ON ZTI_DESTINATION (zguidesku);",
            TripUtils.createIndexSql("ZTI_DESTINATION", "ZDAYDESTINATION", "ZVOYAGEID"),
            TripUtils.createIndexSql("ZTI_DESTINATION", "ZID", "ZVOYAGEID"),
            TripUtils.createIndexSql("ZTI_DESTINATION", "ZGUIDEID", "ZDOWNLOADPROGRESS"),
            TripUtils.createIndexSql("ZTI_DESTINATION", "ZGUIDEID", "ZDOWNLOADSTATUS")
    );
}
