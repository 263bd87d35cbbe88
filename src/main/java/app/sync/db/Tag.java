/*
 * Writes one tag into ZTAG, and when the JSON carries a nested TagConfItem, first saves that item
 * through the repository linked to this tag's id. Section and position come from the JSON when
 * both are present. Otherwise they come from the shared ItemGroup.itemsById map, or are -1 when
 * the tag has no entry there.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ColorDeserializer;
import com.velbevik.tools.databind.SymbolDeserializer;
import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.ItemGroup;
import app.sync2.SqlStatement;

public class Tag extends SqlStatement {
    @JsonProperty("color")
    @JsonDeserialize(using = ColorDeserializer.class)
    public String color;
    @JsonProperty("TagConfItem")
    public TagConfItem tagConfItem;

    @JsonProperty("product_sku")
    public String productSku;
    @JsonProperty("name")
    public String name;
    @JsonProperty("id")
    public int id;
    @JsonProperty("symbol")
    @JsonDeserialize(using = SymbolDeserializer.class)
    public String symbol;
    @JsonProperty("section")
    public Integer section;
    @JsonProperty("position")
    public Integer position;
    @JsonIgnoreProperties
    @JsonProperty("parent_id")
    public int parentId;

    @JsonCreator
    public Tag() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZTAG ( ZSKU,ZNAME,ZIDMTRIP,ZSYMBOL,ZCOLOR,ZSECTION, ZPOSITION) " +
                " VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        // The nested item's tag is overwritten with this tag's id before saving, and the save runs
        // on each bind call.
        if (tagConfItem != null) {
            tagConfItem.tag = this.id;
            dao.save(tagConfItem, this.id);
        }
        stmt.bindString(1, productSku);
        stmt.bindString(2, name);
        stmt.bindInt(3, this.id);
        stmt.bindString(4, symbol);
        stmt.bindString(5, color);
        // Both values must be present to be used. For example, section 2 with a null position
        // still falls back to the group lookup, so section 2 is not stored.
        if (null == position || null == section) {
            // Fall back to the grouping known for this tag, if any.
            final ItemGroup ig = ItemGroup.itemsById.get(this.id);
            if (null == ig) {
                stmt.bindInt(6, -1);
                stmt.bindInt(7, -1);
            } else {
                stmt.bindInt(6, ig.group);
                stmt.bindInt(7, ig.order);
            }
        } else {
            stmt.bindInt(6, section);
            stmt.bindInt(7, position);
        }
    }
}
