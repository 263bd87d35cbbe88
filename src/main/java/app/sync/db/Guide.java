/*
 * Turns one synced guide record, with its nested child arrays and client block, into a ZGUIDE row.
 * bind() first checks the SKU and id. It then passes each child collection to the repository with
 * the guide id as the parent key and binds the twenty guide parameters. Last, it tries to clean up
 * graphic files on disk. If the check fails, it throws before anything is saved or bound.
 */
package app.sync.db;

import android.content.Context;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.support.GuidePaths;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;
import com.velbevik.tools.databind.NumericIntegerDeserializer;
import app.util3.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class Guide extends SqlStatement {
    @JsonProperty( "id" )
    public int id;

    @JsonProperty( "article_category_conf_id" )
    @JsonDeserialize( using = NumericIntegerDeserializer.class )
    public int articleCategoryConfId;

    @JsonProperty( "ar_max_distance" )
    public String arMaxDistance;

    /**
     * These flags are boxed and can stay null; bind() treats null the same as false.
     */
    @JsonProperty( "has_push_notifications" )
    @JsonDeserialize( using = NumericBooleanDeserializer.class )
    public Boolean hasPushNotifications;

    @JsonProperty( "is_app" )
    @JsonDeserialize( using = NumericBooleanDeserializer.class )
    public Boolean isApp;

    @JsonProperty( "has_genius" )
    @JsonDeserialize( using = NumericBooleanDeserializer.class )
    public Boolean hasGenius;

    @JsonProperty( "language_conf_id" )
    @JsonDeserialize( using = NumericIntegerDeserializer.class )
    public int languageConfId;

    @JsonProperty( "period_type_conf_id" )
    @JsonDeserialize( using = NumericIntegerDeserializer.class )
    public int periodTypeConfId;

    @JsonProperty( "price_category_conf_id" )
    @JsonDeserialize( using = NumericIntegerDeserializer.class )
    public int priceCategoryConfId;

    @JsonProperty( "screen_item_conf_id" )
    @JsonDeserialize( using = NumericIntegerDeserializer.class )
    public int screenItemConfId;

    @JsonProperty( "source_conf_id" )
    @JsonDeserialize( using = NumericIntegerDeserializer.class )
    public int sourceConfId;

    @JsonProperty( "tag_conf_id" )
    @JsonDeserialize( using = NumericIntegerDeserializer.class )
    public int tagConfId;

    @JsonProperty( "subject_conf_id" )
    @JsonDeserialize( using = NumericIntegerDeserializer.class )
    public int subjectConfId;

    @JsonProperty( "name" )
    public String name;

    @JsonProperty( "sort_key_conf_id" )
    @JsonDeserialize( using = NumericIntegerDeserializer.class )
    public int sortKeyConfId;

    @JsonProperty( "timestamp" )
    public long timestamp;

    @JsonProperty( "product_sku" )
    public String productSku;

    @JsonProperty( "filter_by_city_area" )
    @JsonDeserialize( using = NumericBooleanDeserializer.class )
    public Boolean filterByCityArea;

    @JsonProperty( "filter_by_city" )
    @JsonDeserialize( using = NumericBooleanDeserializer.class )
    public Boolean filterByCity;

    @JsonProperty( "is_container" )
    @JsonDeserialize( using = NumericBooleanDeserializer.class )
    public Boolean isContainer;

    /**
     * These nested collections are not part of the ZGUIDE row. bind() passes each one to
     * repository.saveAll together with this guide's id.
     */
    @JsonProperty( "Graphic" )
    public Graphic[] graphics;

    @JsonProperty( "City" )
    public CityRecord[] cities;

    @JsonProperty( "GuideTranslation" )
    public GuideRecord[] guideTranslations;

    @JsonProperty( "CityType" )
    public RegionType[] cityTypes;

    @JsonProperty( "CitySubcity" )
    public SubCityLink[] citySubcities;

    @JsonProperty( "BoundingBox" )
    public BoundingBox[] boundingBoxes;

    /**
     * When present, the client block supplies ancillaries and privacy-policy and terms maps, which
     * are saved as separate records.
     */
    @JsonProperty( "Client" )
    public AppConfig client;


    @JsonCreator
    public Guide() { }

    @Override
    public final String sql() {
        // The nineteenth value is a subquery that reads the current ZISSELECTED of the row with
        // the same ZIDMTRIP, so replacing a guide keeps its selection state. For a guide not yet
        // stored, the subquery returns NULL. The statement has twenty placeholders: eighteen plain
        // ones, one inside the subquery and one for ZUSERUPDATE.
        return "insert or replace into ZGUIDE ( ZPRICECATEGORYCONF,ZTAGCONF,ZHASCITYFILTER,"
                + "ZSUBJECTCONF,ZHASGENIUS,ZARTICLECATEGORYCONF, ZSKU,ZPERIODTYPECONF,ZSOURCECONF,"
                + "ZAR_MAX_DISTANCE,ZLANGUAGECONF, ZNAME,ZSCREENITEMCONF,ZIDMTRIP,ZSORTKEYCONF,"
                + "ZUPDATETIMESTAMP,ZHASCITYAREAFILTER,ZGUIDETYPE,ZISSELECTED,ZUSERUPDATE)  "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,(SELECT ZISSELECTED FROM ZGUIDE WHERE ZIDMTRIP = ?)," + "?" + " )";
    }

    @Override
    public final void bind(final DbStatement statement, final int timestamp, final GuideRepository repository) {
        // Without a client block, ancillaries stays null, but it is only used inside the client !=
        // null branch.
        final Ancillary[] ancillaries = client != null ? client.ancillaries : null;


        // This requires that AppUtils.isBlank does not report productSku as blank and that id is
        // at least 1. Otherwise an IllegalArgumentException is thrown before any child is saved or
        // any parameter is bound.
        if( !AppUtils.isBlank( productSku ) && id >= 1 ) {
            if( client != null ) {
                repository.saveAll( ancillaries, id );

                final HashMap<String, String> privacyPolicy = client.privacy_policy;
                if( privacyPolicy != null ) {
                    // Each map entry becomes a LegalLink of kind "privacy_policy". The map key and
                    // value become the link's key and value, tied to this guide id.
                    for( final Map.Entry<String,String> pair: privacyPolicy.entrySet() )
                        repository.save(new LegalLink(id, pair.getKey(), "privacy_policy", pair.getValue()),id);
                }

                final HashMap<String, String> termsConditions = client.terms_conditions;
                if( termsConditions != null ) {
                    // This is the same as the privacy loop, but with kind "terms_conditions".
                    for( final Map.Entry<String,String> pair: termsConditions.entrySet() )
                        repository.save(new LegalLink(id, pair.getKey(), "terms_conditions", pair.getValue()),id);
                }
            }

            // The children are handed to the repository during bind(), before the guide's own
            // parameters are bound.
            repository.saveAll(boundingBoxes, id);
            repository.saveAll( cities, id );
            repository.saveAll( graphics, id );
            repository.saveAll( guideTranslations, id );
            repository.saveAll( cityTypes, id );
            repository.saveAll( citySubcities, id );

            statement.bindInt( 1, priceCategoryConfId );
            statement.bindInt( 2, tagConfId );
            // A null or false flag binds 0 and only true binds 1, so a missing filter_by_city is
            // stored as 0.
            statement.bindInt( 3, filterByCity != null && filterByCity ? 1 : 0 );
            statement.bindInt( 4, subjectConfId );
            statement.bindInt( 5, hasGenius != null && hasGenius ? 1 : 0 );
            statement.bindInt( 6, articleCategoryConfId );
            statement.bindString( 7, productSku );
            statement.bindInt( 8, periodTypeConfId );
            statement.bindInt( 9, sourceConfId );
            // arMaxDistance is kept as a string and bound with bindString, not as a number.
            statement.bindString( 10, arMaxDistance );
            statement.bindInt( 11, languageConfId );
            statement.bindString( 12, name );
            statement.bindInt( 13, screenItemConfId );
            statement.bindInt( 14, id );
            statement.bindInt( 15, sortKeyConfId );
            statement.bindLong( 16, timestamp );
            statement.bindInt( 17, filterByCityArea != null && filterByCityArea ? 1 : 0 );
            // ZGUIDETYPE is "app" only when isApp is true. Both false and null give "full".
            statement.bindString( 18, isApp != null && isApp ? "app" : "full" );
            // id is bound twice: at 14 as ZIDMTRIP and at 19 as the key for the ZISSELECTED
            // lookup.
            statement.bindInt( 19, id );
            // ZUSERUPDATE gets the device's current epoch seconds at bind time, while
            // ZUPDATETIMESTAMP (16) keeps the server's timestamp field.
            statement.bindLong( 20, app.dispatch3.AppUtils.currentEpochSeconds() );
        }
        else
            throw new IllegalArgumentException( " Illegal constraint" );

        // The file cleanup is best effort. Any exception is swallowed, so a failure here never
        // makes bind() fail after the parameters are already bound.
        try {
            if( repository.helper != null ) {
                // The graphics directory plus a trailing '/' is passed as the second argument to
                // every removeStaleFiles call below.
                final StringBuilder dir = new StringBuilder(GuidePaths.getInstance((Context) repository.helper.context).getGraphicsDir());
                dir.append( '/' );

                final String skip = dir.toString();

                // Each city's own graphic field is cleaned first, then the guide-level graphics
                // array.
                if( cities != null )
                    for( final CityRecord rec: cities )
                        GuideRepository.removeStaleFiles( rec.graphic, skip );

                GuideRepository.removeStaleFiles( graphics, skip );
            }
        }
        catch( final Exception ignored ) { }
    }

}
