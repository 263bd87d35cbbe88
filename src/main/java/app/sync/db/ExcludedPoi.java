/*
 * A guide-and-POI pair written to ZEXCLUDEDPOI via "insert or replace". The fields carry no JSON
 * mapping, so they are set in code before bind().
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import app.trip.util.TripUtils;

public class ExcludedPoi extends SqlStatement {
    public int guideId;
    public int poiId;

    @Override
    public final String sql() {
        return "insert or replace into ZEXCLUDEDPOI ( ZPOIID, ZGUIDEID ) VALUES ( ? ,? )";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        statement.bindInt(1, poiId);
        statement.bindInt(2, guideId);
    }

    /**
     * The index SQL on ZEXCLUDEDPOI over ZGUIDEID comes from TripUtils.createIndexSql. It is built
     * once, when the class is initialised.
     */
    public final static String uniqueColumns;
    static {
        // Built from the same table name that sql() writes to.
        uniqueColumns = TripUtils.createIndexSql("ZEXCLUDEDPOI", "ZGUIDEID");
    }
}
