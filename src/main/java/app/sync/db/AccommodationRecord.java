/*
 * Holds one accommodation's values and writes them as a single insert-or-replace row into
 * ZACCOMMODATION. sql() gives the statement with 24 placeholders, and bind() fills them in
 * placeholder order, so the two methods must change together whenever a column is added or moved.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.dispatch3.AppUtils;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import java.time.LocalDateTime;

/** Accommodation row written to ZACCOMMODATION. */
public class AccommodationRecord extends SqlStatement {

  /**
   * tripId is written to ZTRIP and travelId to ZIDMTRIP, not the other way round; see bind().
   */
  public int tripId;
  public int poiId;
  public int poiIdShare;
  public int travelId;
  public int voyageId;

  public int creatorId;
  public String creatorType;
  public String name;
  public String benefits;
  public String cancellationConditions;
  public String note;
  public String reservationCode;
  public String typeOfRoom;
  public String chainCode;

  public String checkInTime;
  public String checkOutTime;
  public LocalDateTime startDate;
  public LocalDateTime endDate;
  public Double utcOffset;
  public boolean hasVc;

  @Override
  public final String sql() {
    return " insert or replace into ZACCOMMODATION ( ZIDMTRIP , ZPOI , ZPOIIDSHARE , ZPOIIDLOCAL , ZTRIP , ZCREATEDAT"
        + " , ZUPDATEDAT , ZSTARTDAY , ZENDDAY , ZSTARTDATE , ZENDDATE , ZRESERVATION_CODE , ZTYPE_OF_ROOM"
        + " , ZCHECKINTIME , ZCHECKOUTTIME , ZVOYAGEID , ZCREATORID, ZCREATORTYPE, ZNAME, ZBENEFITS, ZCANCELLATION_CONDITIONS, ZHASVC, ZUTCOFFSET, ZCHAINCODE )"
        + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";
  }

  @Override
  public final void bind(DbStatement stmt, int pos, GuideRepository target) {
    // Parameter positions follow the column list in sql(), not the field order, so travelId goes
    // first to ZIDMTRIP and tripId fifth to ZTRIP.
    stmt.bindInt(1, travelId);
    stmt.bindInt(2, poiId);
    stmt.bindInt(3, poiIdShare);
    // ZPOIIDLOCAL, the created and updated stamps and the start and end day columns are written as
    // null or 0 rather than taken from a field.
    stmt.bindString(4, null);
    stmt.bindInt(5, tripId);
    stmt.bindLong(6, 0);
    stmt.bindLong(7, 0);
    stmt.bindInt(8, 0);
    stmt.bindInt(9, 0);
    // Dates are stored as epoch seconds through AppUtils.toEpochSeconds.
    stmt.bindLong(10, AppUtils.toEpochSeconds(startDate));
    stmt.bindLong(11, AppUtils.toEpochSeconds(endDate));
    stmt.bindString(12, reservationCode);
    stmt.bindString(13, typeOfRoom);
    stmt.bindString(14, checkInTime);
    stmt.bindString(15, checkOutTime);
    stmt.bindInt(16, voyageId);
    stmt.bindInt(17, creatorId);
    stmt.bindString(18, creatorType);
    stmt.bindString(19, name);
    stmt.bindString(20, benefits);
    stmt.bindString(21, cancellationConditions);
    stmt.bindInt(22, hasVc ? 1 : 0);
    // A missing offset is written as SQL NULL through the underlying statement instead of a
    // number, so it stays distinct from an offset of 0.
    if (utcOffset == null) {
        stmt.statement.bindNull(23);
    } else {
        stmt.bindDouble(23, utcOffset);
    }
    stmt.bindString(24, chainCode);
  }
}
