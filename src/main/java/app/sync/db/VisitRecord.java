/*
 * Writes one planned visit of a trip into ZVISIT and picks one of four statement shapes by which
 * attraction reference is positive, checking poiLocalId first, then poiIdShare, then poiId, and
 * otherwise using none. The local and shared shapes compute Z_PK with a subquery so that a visit
 * in the same slot can be overwritten. The poiId shape copies the attraction columns from ZPOI,
 * and the last shape binds no attraction. sql(), describe() and bind() repeat the same precedence,
 * and bind() saves every attachment through the repository before it binds any value.
 */
package app.sync.db;

import app.sql.DbStatement;
import app.database.GuideRepository;
import app.document2.DocumentRelation;
import app.util3.AppUtils;
import app.sync2.SqlStatement;

public class VisitRecord extends app.sync2.SqlStatement {
    public int id;
    public int dayNumber, orderInPeriod, visitDuration;

    public long createdAt;

    public long updatedAt;

    public String reservationCode;

    public String startTime;

    public String roomType;

    public String bookingUrl;

    public boolean isOptional;


    /**
     * Only values above 0 count as a reference, so the first positive one in the order poiLocalId,
     * poiIdShare, poiId decides the SQL shape.
     */
    public int poiId;

    public int poiIdShare;

    public int poiLocalId;

    public String reminder;

    public DocumentRelation[] attachments;

    public String shareKey;
    public int creatorId;

    public String creatorType;
    public String data;

    public boolean isLocal = false;
    public int periodType;
    public int tripId;

    @Override
    public final void bind(DbStatement ps, int binderId, GuideRepository r) {

        // Attachments are saved before any value is bound. A null or blank array, as judged by
        // AppUtils.isNullOrBlankObject, skips this step.
        if (!AppUtils.isNullOrBlankObject(attachments)) {
            for (DocumentRelation cl : attachments) {
                r.save(cl, -1);
            }

        }
        // Parameters 1 to 13 are the same in every shape, and booleans are stored as 1 or 0.
        ps.bindInt(1, id);
        ps.bindInt(2, dayNumber);
        ps.bindInt(3, orderInPeriod);
        ps.bindInt(4, visitDuration);
        ps.bindInt(5, periodType);
        ps.bindInt(6, tripId);
        ps.bindLong(7, createdAt);
        ps.bindLong(8, updatedAt);
        ps.bindString(9, reservationCode);
        ps.bindString(10, startTime);
        ps.bindString(11, roomType);
        ps.bindString(12, bookingUrl);
        ps.bindInt(13, isOptional ? 1 : 0);
        int c = 14;
        // The first positive reference fills parameter 14, and shareKey and reminder fill 15 and
        // 16. For example, poiLocalId 5 with poiIdShare 9 takes this branch and binds 5, shareKey
        // and reminder.
        if (poiLocalId > 0) {
            ps.bindInt(c++, poiLocalId);
            ps.bindString(c++, shareKey);
            ps.bindString(c++, reminder);
        } else if (poiIdShare > 0) {
            ps.bindInt(c++, poiIdShare);
            ps.bindString(c++, shareKey);
            ps.bindString(c++, reminder);
        } else if (poiId > 0) {
            // The id is bound three times, once for each ZPOI lookup, so ZPOI, ZPOIIDSHARE and
            // ZPOIIDLOCAL come from the ZPOI row whose Z_PK is poiId, or are -1, -1 and '' if no
            // such row exists. The reminder then lands at 17.
            ps.bindInt(c++, poiId);
            ps.bindInt(c++, poiId);
            ps.bindInt(c++, poiId);
            ps.bindString(c++, reminder);
        } else {
            // With no positive reference, shareKey fills ZPOIIDLOCAL at 14 and the reminder fills
            // 15.
            ps.bindString(c++, shareKey);
            ps.bindString(c++, reminder);
        }
        // Creator, data and the local flag continue from wherever the branch left c: 17 to 20 in
        // the local and shared shapes, 18 to 21 in the poiId shape, and 16 to 19 in the last
        // shape.
        ps.bindInt(c++, creatorId);
        ps.bindString(c++, creatorType);
        ps.bindString(c++, data);
        ps.bindInt(c++, isLocal ? 1 : 0);
        //conditional binder


        if (poiLocalId > 0 || poiIdShare > 0) {
            // These seven values feed the Z_PK subquery of the local and shared shapes. It unions
            // the ROWID of a visit that matches day, order, ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL, period
            // and trip with max(ROWID) + 1, and keeps one row. The values must be bound in exactly
            // this order.
            ps.bindInt(c++, dayNumber);
            ps.bindInt(c++, orderInPeriod);
            ps.bindInt(c++, poiLocalId);
            ps.bindInt(c++, poiIdShare);
            ps.bindString(c++, shareKey);
            ps.bindInt(c++, periodType);
            ps.bindInt(c, tripId);
        }


    }

    @Override
    public final String describe() {
        String describe = this.getClass().getName();
        // The suffixes 3, 5, 2 and 4 mark the local, shared, poiId and no-reference shapes, in the
        // same precedence that sql() and bind() use.
        if (poiLocalId > 0) {
            describe = describe + "3";
        } else if (poiIdShare > 0) {
            describe = describe + "5";
        } else if (poiId > 0) {
            describe = describe + "2";
        } else {
            describe = describe + "4";
        }

        return describe;
    }

    @Override
    public final String sql() {
        // The local and shared shapes take 27 values (20 columns plus 7 in the Z_PK subquery), the
        // poiId shape takes 21 and the last shape takes 19, which matches what bind() supplies for
        // each branch.
        String sqlForTripDays;
        if (poiLocalId > 0) {
            sqlForTripDays = "insert or replace into ZVISIT (ZID  , ZDAYNUMBER  , ZORDERINPERIOD  , ZVISIT_DURATION    , ZPERIODTYPE  , ZTRIP  , ZCREATEDAT  , ZUPDATEDAT  , ZRESERVATION_CODE  , ZSTART_TIME  , ZTYPE_OF_ROOM  , ZBOOKING_URL  , ZISOPTIONEL  , ZPOI  , ZPOIIDLOCAL , ZREMINDER , ZCREATORID, ZCREATORTYPE,ZDATA, ZISLOCAL, Z_PK  ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT ROWID from ZVISIT WHERE  ZDAYNUMBER=?  and ZORDERINPERIOD=?  and ZPOI =?  and ZPOIIDSHARE =?  and ZPOIIDLOCAL=?  and ZPERIODTYPE=?  and ZTRIP =?  UNION SELECT max(ROWID) + 1 from ZVISIT limit 1) )";
        } else if (poiIdShare > 0) {
            sqlForTripDays = "insert or replace into ZVISIT (ZID  , ZDAYNUMBER  , ZORDERINPERIOD  , ZVISIT_DURATION    , ZPERIODTYPE  , ZTRIP  , ZCREATEDAT  , ZUPDATEDAT  , ZRESERVATION_CODE  , ZSTART_TIME  , ZTYPE_OF_ROOM  , ZBOOKING_URL  , ZISOPTIONEL  , ZPOIIDSHARE , ZPOIIDLOCAL , ZREMINDER , ZCREATORID, ZCREATORTYPE,ZDATA, ZISLOCAL, Z_PK ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,? ,?,?,?,?,?,?,?,(SELECT ROWID from ZVISIT WHERE  ZDAYNUMBER=?  and ZORDERINPERIOD=?  and ZPOI =?  and ZPOIIDSHARE =?  and ZPOIIDLOCAL=?  and ZPERIODTYPE=?  and ZTRIP =?  UNION SELECT max(ROWID) + 1 from ZVISIT limit 1))";
        } else if (poiId > 0) {
            sqlForTripDays = " insert or replace into ZVISIT (ZID  , ZDAYNUMBER  , ZORDERINPERIOD  , ZVISIT_DURATION    , ZPERIODTYPE  , ZTRIP  , ZCREATEDAT  , ZUPDATEDAT  , ZRESERVATION_CODE  , ZSTART_TIME  , ZTYPE_OF_ROOM  , ZBOOKING_URL  , ZISOPTIONEL  " +
                    ", ZPOI  , ZPOIIDSHARE, ZPOIIDLOCAL , ZREMINDER , ZCREATORID, ZCREATORTYPE, ZDATA, ZISLOCAL ) " +
                    "VALUES (?,?,?,?,?,?" +
                    ",?,?,?,?,?,?,?" +
                    ",COALESCE((select  zpoi.zidmtrip FROM zpoi WHERE  ZPOI.Z_PK=? ), -1)" +
                    ",COALESCE((select  zpoi.zidshare FROM zpoi WHERE  ZPOI.Z_PK=? ), -1)" +
                    ",COALESCE((select  zpoi.zidlocal FROM zpoi WHERE  ZPOI.Z_PK=? ), '')" +
                    ",?,?,?,?,? )";
        } else {
            sqlForTripDays = " insert or replace into ZVISIT (ZID , ZDAYNUMBER , ZORDERINPERIOD , ZVISIT_DURATION , ZPERIODTYPE , ZTRIP , ZCREATEDAT , ZUPDATEDAT , ZRESERVATION_CODE  , ZSTART_TIME  , ZTYPE_OF_ROOM  , ZBOOKING_URL  , ZISOPTIONEL  , ZPOIIDLOCAL , ZREMINDER , " +
                    "ZCREATORID, ZCREATORTYPE, ZDATA, ZISLOCAL ) " +
                    "VALUES (?,?,?,?,?,?" +
                    ",?,?,?,?,?,?,?" +
                    ",?,?,?,?,?,? )";
        }

        return sqlForTripDays;
    }

}
