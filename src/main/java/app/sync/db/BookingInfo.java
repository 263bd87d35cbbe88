/*
 * Maps a JSON booking-info object onto one row of ZBOOKINGINFO, and `insert or replace` replaces
 * any row that collides on a unique key. Jackson fills the public fields through the no-argument
 * constructor. sql() supplies a five-placeholder insert, and bind() fills those placeholders in
 * the order of its column list.
 */
package app.sync.db;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class BookingInfo extends app.sync2.SqlStatement {
    @JsonProperty("attraction")
    public int poi;
    @JsonProperty("website")
    public String website;
    @JsonProperty("phone")
    public String phone;
    @JsonProperty("id")
    public int id;
    @JsonProperty("email")
    public String email;

    @JsonCreator
    public BookingInfo() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZBOOKINGINFO " + "( ZWEBSITE,ZPOI,ZPHONE,ZIDMTRIP,ZEMAIL) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement ps, int binderId, GuideRepository r) {
        ps.bindString(1, website);
        ps.bindInt(2, poi);
        ps.bindString(3, phone);
        ps.bindInt(4, id);
        ps.bindString(5, email);
    }

    @Override
    public final void setIndex(int idx) {
        poi = idx;
    }

}
