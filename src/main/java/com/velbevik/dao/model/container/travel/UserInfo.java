/*
 * Holds the CREATE TABLE and index SQL for the ZTI_USER_INFO table.
 */
package com.velbevik.dao.model.container.travel;

import app.trip.util.TripUtils;

import format.SqlFormatter;

public abstract class UserInfo {

    /**
     * ROLE_TRAVELER's id goes to SqlFormatter.formatWithRoleId together with the text on either
     * side of the ZTRIPROLEID default. A row whose four key columns match an existing row replaces
     * it.
     */
    public static final String TABLE_SQL = SqlFormatter.formatWithRoleId(TripRole.ROLE_TRAVELER.getId(),"CREATE TABLE  IF NOT EXISTS ZTI_USER_INFO (  ZTRIPITEMID INTEGER not null , ZTRAVELID INTEGER not null , ZTRIPROLEID INTEGER not null default ", ", ZDATA ZVARCHAR not null, ZTRIPTYPEID INTEGER NOT NULL , PRIMARY KEY (ZTRIPITEMID,ZTRAVELID,ZTRIPROLEID,ZTRIPTYPEID) ON CONFLICT REPLACE  )");

    /**
     * Indexes three of the four key columns, leaving out ZTRAVELID.
     */
    public static final String PRIMARY_KEY_INDEX_SQL = TripUtils.createIndexSql("ZTI_USER_INFO", "ZTRIPITEMID",
            "ZTRIPROLEID",
            "ZTRIPTYPEID"
    );
}
