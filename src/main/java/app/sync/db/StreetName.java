/*
 * Stores a street name row in ZSTREETNAME from three string fields, bound in order as key, city
 * and name.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class StreetName extends SqlStatement {
    public String key, city, name;

    @Override
    public final String sql() {
        // Unlike station names, the city value is bound directly as given, with no lookup.
        return " insert or replace into ZSTREETNAME ( zkey,zcity,zname) VALUES (?,?,?) ";
    }

    @Override
    public final void bind(final DbStatement statement, final int timestamp, final GuideRepository repository) {
        statement.bindString( 1, key );
        statement.bindString( 2, city );
        statement.bindString( 3, name );
    }
}
