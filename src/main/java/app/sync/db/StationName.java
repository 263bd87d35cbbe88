/*
 * Stores a station name keyed by key. The city column is not supplied directly but looked up from
 * the guide that carries the given SKU.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class StationName extends SqlStatement {
    @JsonProperty( "key" )
    public String key;

    public String sku;

    /**
     * The JSON "value" property fills name, which is written to zname.
     */
    @JsonProperty( "value" )
    public String name;

    @JsonCreator
    public StationName() { }

    @Override
    public final String sql() {
        // The city is resolved from the SKU through a left join of zguide to zcity. If no guide
        // has that SKU, or the guide has no city, zcity becomes NULL. If the guide has several
        // cities, the scalar subquery takes the first row returned.
        return " insert or replace into ZSTATIONNAME ( zkey,zcity,zname) VALUES (?,(SELECT ZCITY.ZIDMTRIP FROM zguide left join zcity on zcity.zguide=zguide.zidmtrip  WHERE zguide.ZSKU = ?),?) ";
    }

    @Override
    public final void bind(final DbStatement statement, final int timestamp, final GuideRepository repository) {
        statement.bindString( 1, key );
        statement.bindString( 2, sku );
        statement.bindString( 3, name );
    }
}
