/*
 * Links a schedule notification id to a voyage id as one ZSCHEDULENOTIFICATIONRELATION row via
 * insert or replace; ScheduleNotification.bind fills and saves it.
 */
package app.notification2;

import app.database.GuideRepository;

import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class ScheduleNotificationRelation extends SqlStatement
{

    // ZSCHEDULENOTIFICATIONRELATION fields

    public int voyageId;
    public int scheduleNotificationId;

    @Override
    public String sql()
    {
        return " insert or replace into ZSCHEDULENOTIFICATIONRELATION ( ZSCHEDULENOTIFICATION, ZVOYAGEID   ) VALUES (?,? )";
    }


    @Override
    public void bind(DbStatement sqlStatement, final int startIndex, final GuideRepository repository)
    {
        // Placeholder order follows the column list in sql: notification id first, then voyageId.
        sqlStatement.bindInt(1, scheduleNotificationId);
        sqlStatement.bindInt(2, voyageId);
    }

}
