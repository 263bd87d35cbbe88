/*
 * Maps a picture from sync JSON to an insert-or-replace into ZPICTURE. A picture can point at its
 * POI in three ways, by a shared id, a local string id or a plain POI id, and sql(), describe()
 * and bind() make the same choice in the same order so the fourth column, the description and the
 * bound value agree. A nested ModelSource is linked to this picture and saved through the
 * repository before the row is bound.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import app.util3.AppUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericIntegerDeserializer;
import com.velbevik.tools.databind.ServerDateSerializer;

import java.time.OffsetDateTime;

public class Picture extends SqlStatement {

    /**
     * Defaults to -1, so a payload without an id is bound as -1 in ZIDMTRIP and in the linked
     * source's picture.
     */
    @JsonProperty("id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int id = -1;

    @JsonProperty("attraction")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int poiId;

    public int poiIdShare;

    public String poiIdLocal;

    @JsonProperty("image_updated_at")
    @JsonDeserialize(using = ServerDateSerializer.class)
    public OffsetDateTime imageUpdatedAt;

    @JsonProperty("copyright")
    public String copyright;

    @JsonProperty("copyright_owner")
    public String copyrightOwner;

    @JsonProperty("image_file_name")
    public String imageFileName;

    @JsonProperty("image_path")
    public String imagePath;

    @JsonProperty("uri")
    public String uri;

    @JsonProperty("lang")
    public String lang;

    @JsonProperty("position")
    public int position;


    public double latitude = 0.0;
    public double longitude = 0.0;

    @JsonProperty("ModelSource")
    public Source modelSource;

    @Override
    public final String sql() {
        // Tried in order: a positive poiIdShare wins, then a non-blank poiIdLocal, else poiId;
        // only the fourth column differs between the three statements. bind() must keep this same
        // order or the value lands under the wrong column.
        if (this.poiIdShare > 0) {
            return "insert or replace into ZPICTURE ( ZUPDATEDAT,ZCOPYRIGHT,ZCOPYRIGHTOWNER,ZPOIIDSHARE, ZIMAGEFILENAME,ZIDMTRIP,ZPOSITION,ZLANGUAGE,ZURI,ZLATITUDE,ZLONGITUDE,ZISSYNC) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        if (!AppUtils.isBlank(poiIdLocal)) {
            return "insert or replace into ZPICTURE ( ZUPDATEDAT,ZCOPYRIGHT,ZCOPYRIGHTOWNER,ZPOIIDLOCAL, ZIMAGEFILENAME,ZIDMTRIP,ZPOSITION,ZLANGUAGE,ZURI,ZLATITUDE,ZLONGITUDE,ZISSYNC) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        return "insert or replace into ZPICTURE ( ZUPDATEDAT,ZCOPYRIGHT,ZCOPYRIGHTOWNER,ZPOI, ZIMAGEFILENAME,ZIDMTRIP,ZPOSITION,ZLANGUAGE,ZURI,ZLATITUDE,ZLONGITUDE,ZISSYNC) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String describe() {
        // Suffix 3, 4 or 5 follows the same choice as sql(), so each of the three statement texts
        // gets its own description.
        return this.getClass().getName().concat((this.poiIdShare > 0) ? "3" : (!AppUtils.isBlank(poiIdLocal) ? "4" : "5"));
    }

    @Override
    public final void bind(DbStatement statement, int startIndex, GuideRepository repository) {
        // The source is saved before binding, with picture set to this id; a null modelSource
        // writes nothing extra.
        if (this.modelSource != null) {
            this.modelSource.picture = this.id;
            repository.save(modelSource, this.id);
        }

        // Stored in epoch seconds like the other ZUPDATEDAT columns; no date binds NULL.
        if (this.imageUpdatedAt == null) {
            statement.bindNull(0 + 1);
        } else {
            statement.bindLong(0 + 1, dates.DateUtils.toEpochSeconds(this.imageUpdatedAt));
        }
        statement.bindString(1 + 1, this.copyright);
        statement.bindString(2 + 1, this.copyrightOwner);
        // Same precedence as sql(): e.g. poiIdShare 0 with a non-blank poiIdLocal binds that
        // string into ZPOIIDLOCAL and poiId is not used.
        if (this.poiIdShare > 0) {
            statement.bindInt(3 + 1, this.poiIdShare);
        } else if (!AppUtils.isBlank(poiIdLocal)) {
            statement.bindString(3 + 1, this.poiIdLocal);
        } else {
            statement.bindInt(3 + 1, this.poiId);
        }
        statement.bindString(4 + 1, this.imageFileName);
        statement.bindInt(5 + 1, this.id);
        statement.bindInt(6 + 1, this.position);
        // A null lang is stored as an empty string.
        statement.bindString(7 + 1, AppUtils.nonNullOr(lang, ""));
        statement.bindString(8 + 1, this.uri);
        statement.bindDouble(9 + 1, this.latitude);
        statement.bindDouble(10 + 1, this.longitude);
        // ZISSYNC is always written as 0.
        statement.bindInt(11 + 1, 0);
    }

    /**
     * Sets the plain POI id, which bind() only uses when poiIdShare is not positive and poiIdLocal
     * is blank.
     */
    @Override
    public final void setIndex(int index) {
        this.poiId = index;
    }

    @JsonCreator
    public Picture() {
    }
}
