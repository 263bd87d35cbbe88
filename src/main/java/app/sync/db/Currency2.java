/*
 * Maps one JSON currency onto a ZCURRENCY row via "insert or replace" keyed by the ZIDMTRIP
 * column. bind() fills the six placeholders in the column order of sql(), and it adds a constant
 * active flag that has no matching field.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Currency2 extends SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("name")
    public String name;
    @JsonProperty("symbol")
    public String symbol;
    @JsonProperty("long_name")
    public String longName;
    @JsonProperty("rate")
    public double rate;

    @JsonCreator
    public Currency2() {}

    @Override
    public final String sql() {
        // The order is ZIDMTRIP, ZRATE, ZLONGNAME, ZNAME, ZSYMBOL, ZISACTIVE, and the binds below
        // follow it; longName is bound before name.
        return " INSERT OR REPLACE into ZCURRENCY (ZIDMTRIP, ZRATE, ZLONGNAME, ZNAME, ZSYMBOL,ZISACTIVE) VALUES (?,?,?,?,?,?) ";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        statement.bindInt(1, id);
        // negative rates are stored as 0
        statement.bindDouble(2, Math.max(0.0, rate));
        statement.bindString(3, longName);
        statement.bindString(4, name);
        statement.bindString(5, symbol);
        // ZISACTIVE is bound as the constant 1, so every currency written by this statement is
        // stored as active.
        statement.bindInt(6, 1);
    }
}
