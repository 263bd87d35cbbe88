/*
 * Extends the document insert with a position and a document type, reusing the inherited id, name,
 * presigned url, order and download status while supplying its own url and description fields.
 */
package app.document2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.database.GuideRepository;
import app.sql.DbStatement;

public class PositionedDocument extends Document2 {
  @JsonProperty("file_url") public String fileUrl;
  @JsonProperty("position") public String position;
  @JsonProperty("document_type") public String document_type;
  @JsonProperty("text") public String description;
  /**
   * These shadow Document2's url and description, so bind() reads these fields and the JSON "text"
   * value becomes the description.
   */
  @JsonProperty("url") public String url;

  @JsonCreator
  public PositionedDocument() {}

  @Override
  public final String sql() {
    return " insert or replace into ZDOCUMENT ( ZIDMTRIP , ZFILE_NAME, ZURL, ZURL_TMP, ZTYPE , ZPOSITION, ZORDER, ZDOWNLOADSTATUS, ZDOCUMENTTYPE, ZDESCRIPTION ) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(DbStatement statement, int firstUnboundArgumentIndex, GuideRepository repository) {
    statement.bindInt(1, this.id);
    statement.bindString(2, this.fileName);
    // Links store their own url, other documents the file url.
    statement.bindString(3, "link".equalsIgnoreCase(this.document_type) ? this.url : this.fileUrl);
    statement.bindString(4, this.presignedUrl);
    // ZTYPE gets 2 here, and unlike Document2 no creator id column is written.
    statement.bindInt(5, 2);
    statement.bindString(6, this.position);
    statement.bindInt(7, this.order);
    statement.bindInt(8, this.downloadStatus);
    statement.bindString(9, this.document_type);
    statement.bindString(10, this.description);
  }
}
