/*
 * Writes one notification row into ZNOTIFICATION with insert or replace, binding the fields to the
 * ten fixed placeholders of the statement from sql; startIndex and repository are not used.
 */
package app.notification2;

import app.sql.DbStatement;
import java.time.OffsetDateTime;

import app.database.GuideRepository;

import app.sync2.SqlStatement;

public class NotificationRecord extends SqlStatement
{

    public String zSku;
    public String zMessage;
    public String zData;
    public String zType;
    public OffsetDateTime zStartDate;
    public OffsetDateTime zEndDate;
    public int zUserId;
    public final boolean hidden = true;
    public int voyageId;

    @Override
    public String sql()
    {
        // The tenth placeholder feeds a subquery that keeps ZFIRED from an existing row with the
        // same SKU, or 0 for a new SKU, so a replace does not reset it.
        return " insert or replace into ZNOTIFICATION ( ZSKU , ZMESSAGE , ZDATA , ZTYPE , ZSTARTDATEVALIDITY  , ZENDDATEVALIDITY , ZUSERID  , ZISACTIVE  , ZVOYAGEID  , ZFIRED ) VALUES (?,?,?,?,?,?,?,?,? , coalesce((SELECT ZFIRED FROM  ZNOTIFICATION WHERE ZSKU  = ?),0) )";
    }

    @Override
    public void bind(final DbStatement sqlStatement, final int startIndex, final GuideRepository repository)
    {
        // insert start (1) to end(10)
        sqlStatement.bindString(1, zSku);
        sqlStatement.bindString(2, zMessage);
        sqlStatement.bindString(3, zData);
        sqlStatement.bindString(4, zType);
        sqlStatement.bindLong(5, app.dispatch3.AppUtils.toEpochSeconds(zStartDate));
        sqlStatement.bindLong(6, app.dispatch3.AppUtils.toEpochSeconds(zEndDate));
        sqlStatement.bindLong(7, zUserId);
        // hidden is always true, so ZISACTIVE is always bound to 0.
        sqlStatement.bindInt(8, hidden ? 0 : 1);
        sqlStatement.bindInt(9, voyageId);
        sqlStatement.bindString(10, zSku);
    }

}
