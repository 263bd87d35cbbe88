/*
 * Holds the index SQL for the ZTI_RELATION table, built once when the class loads.
 */
package com.velbevik.dao.model.container.travel;

import app.trip.util.TripUtils;

import format.SqlFormatter;

public abstract class RelationIndexes {
    /**
     * One literal index on ZPOSITION is passed to SqlFormatter.format together with TripUtils
     * indexes on voyage id, voyage plus role, type plus role, and trip item.
     */
    public static final String RELATION_INDEX_SQL = SqlFormatter.format("CREATE INDEX IF NOT EXISTS TI_RELATION_POSITION  ON ZTI_RELATION (ZPOSITION);",
            TripUtils.createIndexSql("ZTI_RELATION", "ZVOYAGEID"),
            TripUtils.createIndexSql("ZTI_RELATION", "ZVOYAGEID", "ZTRIPROLEID"),
            TripUtils.createIndexSql("ZTI_RELATION", "ZTRIPTYPEID", "ZTRIPROLEID"),
            TripUtils.createIndexSql("ZTI_RELATION", "ZTRIPITEMID")
    );

}
