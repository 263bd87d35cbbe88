/*
 * Writes one screen-item record into ZGUIDESCREENITEM. The record's model_type and model_id become
 * a reference spread over four columns, one per model kind, and bind() fills the nine placeholders
 * in the order sql() lists them.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GuideScreenItem extends SqlStatement {
    @JsonProperty( "id" )
    public int id;

    @JsonProperty( "screen_item_conf_id" )
    public int screenItemConfId;

    @JsonProperty( "position" )
    public int position;

    @JsonProperty( "model_id" )
    public int modelId;

    @JsonProperty( "model_type" )
    public String modelType;

    @JsonProperty( "item_name" )
    public String itemName;

    @JsonProperty( "section" )
    public int section;

    @JsonCreator
    public GuideScreenItem() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZGUIDESCREENITEM ( ZSPECIFIC ,ZSCREENITEMCONF, ZIDMTRIP,ZPOSITION, "
                + "ZSUBJECT,ZCATEGORY, ZARTICLECATEGORY, ZANCILLARY, ZSECTION ) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(final DbStatement statement, final int timestamp, final GuideRepository repository) {
        // itemName is stored in ZSPECIFIC, and the record id in ZIDMTRIP (3).
        statement.bindString( 1, itemName );
        statement.bindInt( 2, screenItemConfId );
        statement.bindInt( 3, id );
        statement.bindInt( 4, position );
        // modelType picks which one of the four reference columns receives modelId, and the other
        // three get -1. The match ignores case, so "category" with modelId 42 gives ZCATEGORY 42
        // and -1 elsewhere. A null or unrecognised modelType leaves all four at -1.
        statement.bindInt( 5, "Subject".equalsIgnoreCase( modelType ) ? modelId : -1 );
        statement.bindInt( 6, "Category".equalsIgnoreCase( modelType ) ? modelId : -1 );
        statement.bindInt( 7, "ArticleCategory".equalsIgnoreCase( modelType ) ? modelId : -1 );
        statement.bindInt( 8, "Ancillary".equalsIgnoreCase( modelType ) ? modelId : -1 );
        statement.bindInt( 9, section );
    }

}
