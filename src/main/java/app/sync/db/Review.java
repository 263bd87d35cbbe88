/*
 * Maps a JSON review onto a ZREVIEW row. sql() builds the insert in four shapes: the language is
 * either a placeholder or an inline lookup, and the three POI columns are either placeholders or
 * ZPOI lookups by Z_PK. bind() must follow whichever shape was built. describe() returns a key
 * made from the class name, the language choice and the POI branch. Before binding, any nested
 * ModelSource is saved with this review's id.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import app.util3.AppUtils;
import v3.TripUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ServerDateSerializer;

import java.time.OffsetDateTime;

/**
 * When lang is blank, the inline language lookup prefers a ZLANGUAGE row marked ZUSERLANGUAGE=1.
 * Without one, it joins the default language of the selected guide's language configuration.
 */
public class Review extends SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("name")
    public String name;
    @JsonProperty("text")
    public String text;
    @JsonProperty("text_count")
    @JsonIgnoreProperties
    public int textCount;
    @JsonProperty("lang")
    public String lang;
    @JsonProperty("updated_at")
    @JsonDeserialize(using = ServerDateSerializer.class)
    public OffsetDateTime updatedAt;
    @JsonProperty("created_at")
    @JsonDeserialize(using = ServerDateSerializer.class)
    public OffsetDateTime createdAt;
    @JsonProperty("Attraction")
    public int poi;
    @JsonProperty("ModelSource")
    public Source modelSource;
    public int poiShareId;
    public String localId;
    public int alreadySuggested = 0;

    @JsonCreator
    public Review() {}

    @Override
    public final String sql() {
        // without a language of its own, the review takes the selected guide's language, else 'en'
        var lang = AppUtils.isBlank(this.lang) ? "COALESCE((select language.zcode from zguide " +
                " left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1" +
                " left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE " +
                " left join ZLANGUAGE LANGUAGE on case when (select ZUSERLANGUAGE from zlanguage where ZUSERLANGUAGE=1 limit 1)==1 then LANGUAGE.ZUSERLANGUAGE =1 " +
                " else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP " +
                " end " +
                " where zguide.zisselected=1" +
                " ), 'en')" : "?";
        // When poiShareId > 0, ZPOI, ZPOIIDSHARE and ZPOIIDLOCAL are read from the ZPOI row whose
        // Z_PK is the bound value, and they fall back to -1, -1 and '' if there is none. Each
        // lookup has its own placeholder.
        if(poiShareId > 0) {
            return  " insert or replace into ZREVIEW (" +
                    "ZIDLOCAL, ZCREATEDAT,ZIDMTRIP" +
                    ","
                    + "ZNAME"
                    +","
                    + "ZTEXT"
                    + ",ZLANGUAGE,ZUPDATEDAT," +
                    "ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZALREADYSUGGESTED" +
                    ")  " +
                "VALUES (?,?,?,?,?,"
                +  lang +
                ",?,COALESCE((select zidmtrip FROM zpoi WHERE  ZPOI.Z_PK=? ), -1),COALESCE((select zidshare FROM zpoi WHERE  ZPOI.Z_PK=? ), -1),COALESCE((select zidlocal FROM zpoi WHERE  ZPOI.Z_PK=? ), ''),? )";
        }
        // With no share id, all three POI columns are plain placeholders, so the poi>0 case and
        // the no-POI case use the same SQL text.
        return  " insert or replace into ZREVIEW (" +
                "ZIDLOCAL, ZCREATEDAT,ZIDMTRIP"
                + "," +
                "ZNAME" +
                ","
                + "ZTEXT"
                + ",ZLANGUAGE,ZUPDATEDAT," +
                "ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL,ZALREADYSUGGESTED" +
                ")  VALUES (?,?,?,?,?,"
                + lang
                + ",?,?,?,?,?)";


    }

    @Override
    public final String describe() {
        // Example: blank lang with poiShareId 5 yields the class name followed by "02", and lang
        // "de" with poi 9 yields the class name followed by "13".
        String result = getClass().getName()+(AppUtils.isBlank(lang)? "0": "1");
        if(poiShareId>0) result+="2";
        else if(poi>0) result+="3";
        else result+="4";
        return  result;
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        // The source's review field is overwritten with this id and saved before any value is
        // bound.
        if (modelSource != null) {
            modelSource.review = id;
            repository.save(modelSource, modelSource.review);
        }
        // Positions are counted rather than fixed because the language placeholder may be missing.
        // With a blank lang, updatedAt lands at 6 and alreadySuggested at 10; with lang set, they
        // land at 7 and 11.
        int wIndex = 1;
        statement.bindString(wIndex++, localId);
        statement.bindLong(wIndex++, TripUtils.toTimestamp(createdAt));
        statement.bindInt(wIndex++, id);
        statement.bindString(wIndex++, name);
        statement.bindString(wIndex++, text);
        // + zreview.ZLANGUAGE,
        if (!AppUtils.isBlank(lang)) {
            // A bind here only when sql() emitted "?" for ZLANGUAGE. The inline lookup takes no
            // parameter, so skipping this keeps every later position aligned.
            statement.bindString(wIndex++, lang);
        }
        statement.bindLong(wIndex++, TripUtils.toTimestamp(updatedAt));
        // + zreview.ZPOI, zreview.ZPOIIDSHARE,zreview.ZPOIIDLOCAL,zreview.ZALREADYSUGGESTED
        if(poi>0 && poiShareId <= 0){
            // A direct POI id is used only when there is no share id: ZPOIIDSHARE is set to -1 and
            // ZPOIIDLOCAL to empty.
            statement.bindInt(wIndex++, poi);
            statement.bindInt(wIndex++, -1);
            statement.bindString(wIndex++, "");
        }else if(poiShareId >0) {
            // Each of the three ZPOI lookups needs the same Z_PK value, so poiShareId is bound
            // three times.
            statement.bindInt(wIndex++, poiShareId);
            statement.bindInt(wIndex++, poiShareId);
            statement.bindInt(wIndex++, poiShareId);
        }else {
            // With neither id, ZPOI gets -1, ZPOIIDSHARE gets an empty string and ZPOIIDLOCAL gets
            // null.
            statement.bindInt(wIndex++, -1);
            statement.bindString(wIndex++, "");
            statement.bindString(wIndex++, null);
        }
        // Always the last placeholder in every shape of the statement.
        statement.bindInt(wIndex++, alreadySuggested);
    }
}
