/*
 * Extends Poi with a description and created/updated times read through
 * ServerDateGmtApiSerializer. Its sql() replaces the ZPOI upsert, and bindValues() appends the two
 * epoch-second dates after whatever the inherited bindValues() binds. The SQL text depends on
 * shareId, localId and subject, so it can differ from one instance to the next.
 */
package app.sync.db;

import app.sql.DbStatement;
import dates.DateUtils;
import app.util3.AppUtils;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ServerDateGmtApiSerializer;

import java.time.LocalDateTime;

public class Poi2 extends Poi {
    @JsonProperty("description")
    public String description;
    @JsonProperty("created_at")
    @JsonDeserialize(using = ServerDateGmtApiSerializer.class)
    public LocalDateTime createdAt;

    @JsonProperty("updated_at")
    @JsonDeserialize(using = ServerDateGmtApiSerializer.class)
    public LocalDateTime updatedAt;

    /**
     * The statement names 48 columns but uses 51 placeholders. Each of the three coalesce lookups
     * takes two (the lookup key, then the fallback), and the ZUSERRATING lookup takes one.
     * ZCREATEDAT and ZSHAREDAT are the last two.
     */
    @Override
    public final String sql() {
        String whereCause = "ZIDMTRIP";
        // Picks the key for reading the existing row. ZIDSHARE is used when shareId > 0, else
        // ZIDLOCAL when localId is not blank, else ZIDMTRIP. The coalesce lookups keep the stored
        // ZALREADYSUGGESTED, ZFAVORITE and ZMANUALLYDELETEDFROMTRIP and fall back to the bound value.
        // ZUSERRATING is copied and becomes null when no row matches.
        if (shareId > 0) whereCause = "ZIDSHARE";
        else if(!AppUtils.isBlank(localId)) whereCause = "ZIDLOCAL";
        // When subject <= 0, the 23rd value is a subquery that reads ZSUBJECT from ZCATEGORY for
        // the bound id; otherwise it is a plain placeholder. The placeholder count is the same
        // either way.
        return "insert or replace into ZPOI ( " +
                        "ZFEATURED,ZDURATION,ZNUMBEROFROOMS,ZMUNICIPALITY,ZRATING," +
                        "ZSTREET,ZPOPULARITYRANK,ZHOUSENO,ZIDMTRIP ,ZIDSHARE ,ZIDLOCAL ," +
                        "ZEMAIL,ZLATITUDE,ZLONGITUDE,ZZIP,ZCITYAREA," +
                        "ZNUMBEROFVOTES,ZPHONE,ZNAME,ZPRICERANGE,ZCATEGORY,ZHOMEPAGE,ZSUBJECT," +
                        "ZCITY,ZADDRESS,ZALREADYSUGGESTED,ZFAVORITE,ZMANUALLYDELETEDFROMTRIP," +
                        "ZUSERRATING,ZISACTIVE,ZHIDDEN,ZPICTURE," +
                        "ZSINLAT,ZSINLON ,ZCOSLAT ,ZCOSLON," +
                        "ZNAME_NFD,ZREVIEWABLE ,ZISPRIVATE,ZUSERID,ZISTRACKING,ZISCRUISE ," +
                        "ZSQUAREFOOTAGE ,ZUTCOFFSET ,ZLATITUDE_END,ZLONGITUDE_END,ZCREATEDAT ,ZSHAREDAT " +
                        ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"
                + (subject <= 0 ? ",(SELECT ZSUBJECT FROM  ZCATEGORY WHERE ZIDMTRIP  = ?)" : ",?")
                + ",?,?,coalesce((SELECT ZALREADYSUGGESTED FROM ZPOI WHERE "
                + whereCause + "  = ?),?),coalesce((SELECT ZFAVORITE FROM ZPOI WHERE "
                + whereCause + "  = ?),?),coalesce((SELECT ZMANUALLYDELETEDFROMTRIP FROM ZPOI WHERE "
                + whereCause + "  = ?),?),(SELECT ZUSERRATING FROM ZPOI WHERE "
                + whereCause + "  = ?),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final int bindValues(DbStatement statement, int index) {
        // The inherited bindValues() returns the next free position, so these two binds land on
        // the final two placeholders, after the ZPOI lookups.
        int wIndex = super.bindValues(statement, index);
        // + zpoi.ZCREATEDAT, + zpoi.ZSHAREDAT
        statement.bindLong(wIndex, DateUtils.toEpochSeconds(createdAt));wIndex++;
        // updatedAt is written into ZSHAREDAT.
        statement.bindLong(wIndex, DateUtils.toEpochSeconds(updatedAt));wIndex++;
        return wIndex;
    }

}
