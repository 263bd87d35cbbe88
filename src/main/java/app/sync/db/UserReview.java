/*
 * Saves a user review into ZUSERREVIEW and fills gaps from data already in the database. sql()
 * builds one of four statements. When lang is blank, a subquery picks a language code from the
 * selected guide and falls back to 'en'. When localId is positive, the three attraction columns
 * are looked up from the ZPOI row whose Z_PK is localId instead of being taken from fields.
 * describe() and bind() use the same two tests, so the placeholders, the bound values and the
 * description line up.
 */
package app.sync.db;

import app.sql.DbStatement;
import app.util3.AppUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericIntegerDeserializer;
import com.velbevik.tools.databind.ServerDateSerializer;
import app.database.GuideRepository;
import dates.DateUtils;
import app.sync2.SqlStatement;

import java.time.OffsetDateTime;

public class UserReview extends app.sync2.SqlStatement {
    /**
     * The integer ids start at -1, so an id missing from the JSON stays -1 rather than becoming 0.
     */
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    @JsonProperty("id")
    public int idShare = -1;
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    @JsonProperty("voyage_id")
    public int travelId = -1;
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    @JsonProperty("user_poi_id")
    public int poiIdShare = -1;
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    @JsonProperty("user_id")
    public int user_id = -1;
    @JsonProperty("text")
    public String text;
    @JsonProperty("name")
    public String name;
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    @JsonProperty("Attraction")
    public int poi = -1;
    @JsonProperty("lang")
    public String lang;
    @JsonProperty("rating")
    public float rating;
    @JsonDeserialize(using = ServerDateSerializer.class)
    @JsonProperty("created_at")
    public OffsetDateTime createdAt;
    @JsonDeserialize(using = ServerDateSerializer.class)
    @JsonProperty("updated_at")
    public OffsetDateTime updatedAt;
    /**
     * Bound as ZPOIIDLOCAL when there is no positive localId, in place of a local attraction id.
     */
    public final String placeholder = "";
    /**
     * Not read from JSON. When it is above 0 it is the Z_PK of a ZPOI row, and it switches sql(),
     * describe() and bind() to the lookup form.
     */
    public int localId = -1;

    @JsonCreator
    public UserReview() {
    }

    @Override
    public final String sql() {
        // Eight fixed placeholders come first. The ninth value is either a bound language or the
        // subquery. The last three are either plain placeholders or COALESCE lookups that fall
        // back to -1, -1 and '' when no ZPOI row has that Z_PK. For example, a blank lang with
        // localId 7 needs 8 + 3 = 11 bound values.
        return " insert or replace into ZUSERREVIEW "
                + "( ZCREATEDAT, ZNAME,ZTEXT,ZUPDATEDAT, ZVOYAGEID,ZRATING,ZUSERID,ZIDSHARE,ZLANGUAGE" +
                ",ZPOI,ZPOIIDSHARE,ZPOIIDLOCAL) VALUES (?,?,?,?,?,?,?,?," + (
                AppUtils.isBlank(lang) ? "COALESCE((select language.zcode from zguide " +
                        " left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF and ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1" +
                        " left join ZLANGUAGE LANGUAGEDEFAULT on LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE " +
                        " left join ZLANGUAGE LANGUAGE on case when (select ZUSERLANGUAGE from zlanguage where ZUSERLANGUAGE=1 limit 1)==1" +
                        " then LANGUAGE.ZUSERLANGUAGE =1 " +
                        " else LANGUAGE.zidmtrip= LANGUAGEDEFAULT.ZIDMTRIP " +
                        " end " +
                        " where zguide.zisselected=1 ), 'en')" : "?") +
                (localId > 0 ? ",COALESCE((select  zpoi.zidmtrip FROM zpoi WHERE  ZPOI.Z_PK=? ), -1)" +
                        ",COALESCE((select  zpoi.zidshare FROM zpoi WHERE  ZPOI.Z_PK=? ), -1)" +
                        ",COALESCE((select  zpoi.zidlocal FROM zpoi WHERE  ZPOI.Z_PK=? ), '') )" : ",?,?,?)");
    }

    @Override
    public final String describe() {
        // "0" or "1" records a blank or given lang, and "2" or "3" records whether localId is
        // positive, which matches the four sql() variants.
        String describe = this.getClass().getName() + (AppUtils.isBlank(lang) ? "0" : "1");
        if (localId > 0) {
            describe = describe + "2";
        } else {
            describe = describe + "3";
        }
        return describe;
    }

    @Override
    public final void bind(DbStatement ps, int binderId, GuideRepository r) {
        // Parameters 1 to 8 never move, and the dates are bound as long values from
        // DateUtils.toTimestamp. From 9 onward, the index depends on which variant sql() produced.
        ps.bindLong(1, DateUtils.toTimestamp(createdAt));
        ps.bindString(2, name);
        ps.bindString(3, text);
        ps.bindLong(4, DateUtils.toTimestamp(updatedAt));
        ps.bindInt(5, travelId);
        ps.bindDouble(6, rating);
        ps.bindInt(7, user_id);
        ps.bindInt(8, idShare);
        int c = 9;
        // The language is bound only when sql() used a placeholder for it. With a blank lang the
        // index stays at 9 for the attraction columns.
        if (!AppUtils.isBlank(lang)) {
            ps.bindString(c++, lang);
        }

        // With a local id, the same value feeds all three Z_PK lookups. Otherwise the fields are
        // bound directly and ZPOIIDLOCAL gets the placeholder string.
        if (localId > 0) {
            ps.bindInt(c++, localId);
            ps.bindInt(c++, localId);
            ps.bindInt(c, localId);
        } else {
            ps.bindInt(c++, poi);
            ps.bindInt(c++, poiIdShare);
            ps.bindString(c, placeholder);
        }
    }

    /**
     * Compares text ignoring case, rating exactly and poiIdShare, and ignores every other field. A
     * null text on this side counts as "", but a null text on the other side never matches. So a
     * review with null text equals one with "", while the reverse call returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof UserReview)) {
            return false;
        }
        UserReview r = (UserReview) obj;
        String comment = AppUtils.nonNullOr(text, "");
        if (!comment.equalsIgnoreCase(r.text)) {
            return false;
        }

        if (rating != r.rating) {
            return false;
        }


        return poiIdShare == r.poiIdShare;
    }
}
