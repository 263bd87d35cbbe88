/*
 * Holds the DDL for the ZDOCUMENTRELATION table and writes one row of it, with sql() and bind()
 * naming the same six columns in the same order.
 */
package app.document2;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.velbevik.dao.model.container.travel.TripRole;
import format.SqlFormatter;

public class DocumentRelation extends SqlStatement {
    // The trip role column defaults to the traveler role id.
    public static final String createTableSql = SqlFormatter.formatWithRoleId(
        TripRole.ROLE_TRAVELER.getId(), 
        "CREATE TABLE IF NOT EXISTS ZDOCUMENTRELATION ( ZDOCUMENTID INTEGER not null default -1 , ZTRAVELID INTEGER not null default -1, ZPOIIDMTRIP INTEGER NOT NULL  DEFAULT -1 , ZPOIIDSHARE INTEGER NOT NULL  DEFAULT -1 , ZMODELTYPE INTEGER not null default -1  , ZTRIPROLEID INTEGER not null default ", 
        ", PRIMARY KEY (ZDOCUMENTID,ZTRAVELID,ZPOIIDMTRIP,ZPOIIDSHARE,ZMODELTYPE,ZTRIPROLEID) ON CONFLICT REPLACE )"
    );
    /**
     * These default to 0 in Java, and because the insert names all six columns, an unset field
     * stores 0 rather than the table default of -1.
     */
    public int documentId;
    public int modelType;
    public int poiIdMtrip;
    public int poiIdShare;
    public int travelId;
    public int tripRoleId;

    @Override
    public final String sql() {
        return "insert or replace into ZDOCUMENTRELATION ( ZDOCUMENTID,ZTRAVELID, ZPOIIDMTRIP,ZPOIIDSHARE,ZMODELTYPE,ZTRIPROLEID) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int firstUnboundArgumentIndex, GuideRepository repository) {
        statement.bindInt(1, this.documentId);
        statement.bindInt(2, this.travelId);
        statement.bindInt(3, this.poiIdMtrip);
        statement.bindInt(4, this.poiIdShare);
        statement.bindInt(5, this.modelType);
        statement.bindInt(6, this.tripRoleId);
    }
}
