/*
 * Maps a JSON sort key onto a ZSORTKEY row. Its nested array of SortKeyConfItem entries is passed
 * to the repository together with this key's id before the key's own values are bound, so the
 * items are saved first.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SortKey extends SqlStatement {
    @JsonProperty("SortKeyConfItem")
    public SortKeyConfItem[] sortKeyConfItem;

    @JsonProperty("key")
    public String key;

    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String name;

    @JsonCreator
    public SortKey() {}

    @Override
    public final String sql() {
        return "insert or replace into ZSORTKEY ( ZNAME,ZIDMTRIP,ZSORTKEY) VALUES (?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        // Runs on each bind() call, before the three binds below.
        repository.saveAll(sortKeyConfItem, id);
        // The order follows sql(): name, id into ZIDMTRIP, then key into ZSORTKEY.
        statement.bindString(1, name);
        statement.bindInt(2, id);
        statement.bindString(3, key);
    }
}
