package com.velbevik.dao.model.container.travel;

import app.trip.util.TripUtils;

import format.SqlFormatter;

public final class TripRoleRelation {

    /**
     * The ROLE_TRAVELER id, 2, is spliced between the two fragments as the role column default. A
     * row with the same voyage and role replaces the existing one. -1 marks unset ids and times.
     */
    public static final String TABLE_SQL = SqlFormatter.formatWithRoleId(TripRole.ROLE_TRAVELER.getId(),"CREATE TABLE  IF NOT EXISTS ZTI_TRIPROLE_RELATION ( Z_PK INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL, ZTRIPROLEID INTEGER not null default ", ", ZVOYAGEID INTEGER not null default -1, ZTRAVELTYPE INTEGER not null default -1 , ZSTARTDATE TIMESTAMP not null  DEFAULT -1 , ZENDDATE TIMESTAMP not null  DEFAULT -1 , ZISMAIN INTEGER DEFAULT 0 , ZTIMESTAMP TIMESTAMP not null default -1 , ZUSERUPDATE TIMESTAMP not null default -1 , ZSHOULDUPDATE INTEGER DEFAULT 1 , ZISOFFLINE INTEGER not null default 0 , ZCURRENT_DESTINATIONID INTEGER not null default -1, UNIQUE (ZVOYAGEID,ZTRIPROLEID) ON CONFLICT REPLACE  )");
    public static final String INDEX_SQL = (String.valueOf(TripUtils.createIndexSql("ZTI_TRIPROLE_RELATION", "ZVOYAGEID")) + TripUtils.createIndexSql("ZTI_TRIPROLE_RELATION", "ZISMAIN") + TripUtils.createIndexSql("ZTI_TRIPROLE_RELATION", "ZTRIPROLEID"));

    public int voyageId;
    public int travelType;
    public long startDate;
    public int isMain;
    /** ZUSERUPDATE: when the user last changed the role (-1 when never). */
    public long userUpdate;
    /** ZSHOULDUPDATE: 1 while the role waits for a refresh from the server. */
    public int shouldUpdate;
    /** ZISOFFLINE: 1 for a role kept for offline use. */
    public int isOffline;
    public int currentDestinationId;
}
