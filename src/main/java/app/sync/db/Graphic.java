/*
 * Writes one synced graphic record into the ZGRAPHIC table. sql() gives an eight-placeholder
 * insert-or-replace statement, and bind() fills the placeholders in column order from the fields
 * Jackson populated.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Graphic extends SqlStatement {
    @JsonProperty( "id" )
    public int id;

    @JsonProperty( "real_path" )
    public String realPath;

    @JsonProperty( "uri" )
    public String uri;

    @JsonProperty( "city" )
    public int city;

    @JsonProperty( "copyright" )
    public String copyright;

    @JsonProperty( "copyright_owner" )
    public String copyrightOwner;

    @JsonProperty( "permalink" )
    public String permalink;

    @JsonProperty( "updated_timestamp" )
    public long updatedTimestamp;

    @JsonCreator
    public Graphic() { }

    @Override
    public final String sql() {
        // Because this is "insert or replace", syncing a row that clashes with an existing unique
        // key overwrites that row instead of failing.
        return "insert or replace into ZGRAPHIC ( ZCOPYRIGHT,ZCOPYRIGHTOWNER,"
               + "  ZIMAGEFILENAME, ZIDMTRIP,ZPERMALINK,ZTIMESTAMP,ZURI,ZISSYNC) VALUES (?,?,?,?,?,?,?,? )";
    }

    @Override
    public final void bind(final DbStatement statement, final int timestamp, final GuideRepository repository) {
        statement.bindString( 1, copyright );
        statement.bindString( 2, copyrightOwner );
        // The JSON real_path value is stored in ZIMAGEFILENAME, and id is stored as ZIDMTRIP.
        statement.bindString( 3, realPath );
        statement.bindInt( 4, id );
        statement.bindString( 5, permalink );
        statement.bindLong( 6, updatedTimestamp );
        statement.bindString( 7, uri );
        // ZISSYNC is written as 0 for every row this class inserts.
        statement.bindInt( 8, 0 );
    }

}
