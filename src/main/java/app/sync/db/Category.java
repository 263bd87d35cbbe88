/*
 * Maps a category from sync JSON to an insert-or-replace into ZCATEGORY, with custom deserializers
 * normalizing the numeric ids, the symbol and the color. When the payload nests a
 * SubjectConfCategoryItemRecord, bind() first links it to this category's id and hands it to
 * repository.save, then fills the seven placeholders for the category row itself.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ColorDeserializer;
import com.velbevik.tools.databind.NumericIntegerDeserializer;
import com.velbevik.tools.databind.SymbolDeserializer;

public class Category extends SqlStatement {

    @JsonProperty("id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int id;

    @JsonProperty("symbol")
    @JsonDeserialize(using = SymbolDeserializer.class)
    public String symbol;

    @JsonProperty("subject")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int subject;

    @JsonProperty("name")
    public String name;

    @JsonProperty("subject_id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int subjectId;

    @JsonProperty("color_from")
    @JsonDeserialize(using = ColorDeserializer.class)
    public String colorFrom;

    @JsonProperty("SubjectConfCategoryItem")
    public SubjectConfCategoryItemRecord subjectConfCategoryItem;

    @Override
    public final String sql() {
        return "insert or replace into ZCATEGORY ( ZSYMBOL, ZSUBJECT,ZNAME,ZIDMTRIP,ZSUBJECT, ZISSELECTED,ZCOLOR) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int startIndex, GuideRepository repository) {
        // The nested item is saved before the category row is bound, with its category set to this
        // id so both refer to the same ZIDMTRIP value; with no nested item nothing extra is
        // written.
        if (this.subjectConfCategoryItem != null) {
            this.subjectConfCategoryItem.category = this.id;
            repository.save(subjectConfCategoryItem, this.id);
        }
        // Positions follow the SQL column list: symbol, subject, name, id, then subjectId in the
        // fifth slot.
        statement.bindString(0 + 1, this.symbol);
        statement.bindInt(1 + 1, this.subject);
        statement.bindString(2 + 1, this.name);
        statement.bindInt(3 + 1, this.id);
        statement.bindInt(4 + 1, this.subjectId);
        // Every synced category is stored as selected, with ZISSELECTED set to 1.
        statement.bindInt(5 + 1, 1);
        statement.bindString(6 + 1, this.colorFrom);
    }

    @JsonCreator
    public Category() {
    }
}
