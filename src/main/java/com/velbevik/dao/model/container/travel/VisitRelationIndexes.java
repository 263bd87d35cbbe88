/*
 * Joins three TripUtils.createIndexSql results for ZTI_VISIT_RELATION: voyage id, voyage id with
 * trip role id, and ZVISITPK.
 */
package com.velbevik.dao.model.container.travel;

import app.trip.util.TripUtils;

public abstract class VisitRelationIndexes {
    public static final String VISIT_RELATION_INDEX_SQL = (String.valueOf(TripUtils.createIndexSql("ZTI_VISIT_RELATION", "ZVOYAGEID")) + TripUtils.createIndexSql("ZTI_VISIT_RELATION", "ZVOYAGEID", "ZTRIPROLEID") + TripUtils.createIndexSql("ZTI_VISIT_RELATION", "ZVISITPK"));
}
