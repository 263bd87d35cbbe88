/*
 * Stores one source type in ZSOURCETYPE and, when the record carries a nested SourceConfItem,
 * saves that item through the repository under this type's id.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SourceType extends SqlStatement {
    @JsonProperty( "id" )
    public int id;

    @JsonProperty( "name" )
    public String name;

    @JsonProperty( "SourceConfItem" )
    public SourceConfItem sourceConfItem;

    @JsonProperty( "Ancillary" )
    public int[] ancillary;

    @JsonCreator
    public SourceType() { }

    @Override
    public final String sql() { return "insert or replace into ZSOURCETYPE ( ZNAME,ZIDMTRIP,ZAncillary,ZISACTIVE) VALUES (?,?,?,?)"; }

    @Override
    public final void bind(final DbStatement statement, final int timestamp, final GuideRepository repository) {
        // The assignment inside the call sets sourceConfItem.sourceType to this id, and that id is
        // also passed as save's second argument. This happens before any parameter is bound.
        if( sourceConfItem != null )
            repository.save(sourceConfItem,sourceConfItem.sourceType = id);

        statement.bindString( 1, name );
        statement.bindInt( 2, id );
        // Only the first ancillary id is kept: [7, 9] stores 7, while a null or empty array stores
        // -1.
        statement.bindInt( 3, ancillary != null && ancillary.length > 0 ? ancillary[ 0 ] : -1 );
        // ZISACTIVE is written as 1 for every synced source type.
        statement.bindInt( 4, 1 );
    }



}
