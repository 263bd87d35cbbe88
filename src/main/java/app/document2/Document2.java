/*
 * Maps a document record read from JSON by Jackson into an insert-or-replace on ZDOCUMENT, as a
 * SqlStatement whose sql() text and bind() placeholders line up one to one. Two static helpers
 * turn a MIME type into an integer type code and tell which codes count as supported.
 */
package app.document2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.database.GuideRepository;
import app.schedule2.WebUtils;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class Document2 extends SqlStatement {
    @JsonProperty("id") public int id;
    @JsonProperty("url") public String url;
    @JsonProperty("presigned_url") public String presignedUrl;
    @JsonProperty("creator_id") public int creatorId;
    @JsonProperty("name") public String fileName;
    @JsonProperty("description") public String description;
    @JsonProperty("order") public int order;
    public String title;
    public int type;
    /**
     * Starts at 1 and is written to ZDOWNLOADSTATUS unchanged unless a caller sets it first.
     */
    public int downloadStatus = 1;

    @JsonCreator
    public Document2() {
    }

    // Unknown MIME types map to 5.
    public static int typeForMimeType(String mimeType) {
        // Matching is case-insensitive on the value WebUtils.mimeType returns, so "IMAGE/PNG" and
        // "image/jpeg" both yield 1.
        String normalizedMimeType = WebUtils.mimeType(mimeType);
        if ("image/emjpg".equalsIgnoreCase(normalizedMimeType)) {
            return 11;
        }
        if ("image/jpeg".equalsIgnoreCase(normalizedMimeType) || "image/png".equalsIgnoreCase(normalizedMimeType)) {
            return 1;
        }
        if ("text/plain".equalsIgnoreCase(normalizedMimeType)) {
            return 4;
        }
        if ("application/pdf".equalsIgnoreCase(normalizedMimeType)) {
            return 3;
        }
        if ("application/epub".equalsIgnoreCase(normalizedMimeType)) {
            return 33;
        }
        if ("audio/mpeg".equalsIgnoreCase(normalizedMimeType)) {
            return 6;
        }
        return "video/mp4".equalsIgnoreCase(normalizedMimeType) ? 7 : 5;
    }

    public static boolean isSupportedType(int type) {
        // The fallback code 5 is absent, so a MIME type matching no branch of typeForMimeType is
        // reported unsupported, while 2 is accepted though typeForMimeType never returns it.
        return type == 3 || type == 2 || type == 1 || type == 11 || type == 4 || type == 6 || type == 7 || type == 33;
    }

    @Override
    public String sql() {
        return " insert or replace into ZDOCUMENT ( ZIDMTRIP , ZFILE_NAME, ZURL, ZURL_TMP, ZTYPE , ZCREATORID , ZDESCRIPTION  , ZORDER, ZDOWNLOADSTATUS ) VALUES (?,?,?,?,?, ?,?,?,?)";
    }

    @Override
    public void bind(DbStatement statement, int firstUnboundArgumentIndex, GuideRepository repository) {
        // Indexes 1 to 9 are fixed and follow the column order in sql(); firstUnboundArgumentIndex
        // is not consulted.
        statement.bindInt(1, this.id);
        statement.bindString(2, this.fileName);
        statement.bindString(3, this.url);
        statement.bindString(4, this.presignedUrl);
        // ZTYPE is bound to the constant 1, not to the type field.
        statement.bindInt(5, 1);
        statement.bindInt(6, this.creatorId);
        statement.bindString(7, this.description);
        statement.bindInt(8, this.order);
        statement.bindInt(9, this.downloadStatus);
    }
}
