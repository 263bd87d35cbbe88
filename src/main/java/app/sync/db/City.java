/*
 * A Translation row for a city. The SQL text and the shared columns come from the inherited sql()
 * and bindCommonColumns, and this class fills position 4 with the city id and position 5 with the
 * type tag "city".
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class City extends Translation {

    @JsonProperty("City")
    public int city;

    @JsonCreator
    public City() {}

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        super.bindCommonColumns(statement);
        statement.bindInt(4, city);
        statement.bindString(5, "city");
    }
}
