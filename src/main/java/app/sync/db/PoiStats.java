/*
 * Applies a partial statistics update to an existing ZPOI row, found by its remote id in ZIDMTRIP.
 * Negative values mean "not sent": votes and rating count only above -1, and popularity only above
 * -2. sql(), describe() and bind() all test the same three conditions, so the SET list, the
 * description and the bound values stay in step.
 */
package app.sync.db;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class PoiStats extends app.sync2.SqlStatement {
    @JsonProperty("number_of_votes")
    public int numberOfVotes;
    @JsonProperty("rating")
    public double rating;
    @JsonProperty("popularity")
    public int popularity;
    @JsonProperty("id")
    public int id;

    @JsonCreator
    public PoiStats() {
    }

    @Override
    public final String sql() {
        String build = "update ZPOI set ";
        // Commas depend on which earlier columns were included. With only rating and popularity
        // present, this builds " ZRATING = ? , ZPOPULARITYRANK = ? ".
        if (this.numberOfVotes > -1) {
            build += " ZNUMBEROFVOTES = ? ";
        }
        if (this.rating > -1) {
            if (this.numberOfVotes > -1) {
                build += ",";
            }
            build += " ZRATING = ? ";
        }
        // Popularity uses -2 as its threshold, so a popularity of -1 is still written.
        if (this.popularity > -2) {
            if (this.numberOfVotes > -1 || this.rating > -1) {
                build += ",";
            }
            build += " ZPOPULARITYRANK = ? ";

        }
        build += " where ZIDMTRIP = ?";
        return build;
    }

    @Override
    public final String describe() {
        // The digits 1, 2 and 3 mark which columns are present, giving one distinct string for
        // each combination of SET columns.
        String whereClauseDescribe = getClass().getName() + "0";
        if (this.numberOfVotes > -1) {
            whereClauseDescribe += "1";
        }
        if (this.rating > -1) {
            whereClauseDescribe += "2";
        }
        if (this.popularity > -2) {
            whereClauseDescribe += "3";
        }
        return whereClauseDescribe;
    }

    @Override
    public final void bind(DbStatement ps, int rank, GuideRepository r) {
        int c = 1;
        // When all three values are absent, bind() returns without binding anything, not even the
        // id.
        if (this.numberOfVotes < 0 && this.rating < 0 && this.popularity < -1) {
            return;
        }
        if (this.numberOfVotes > -1) {
            ps.bindInt(c++, this.numberOfVotes);
        }
        if (this.rating > -1) {
            ps.bindDouble(c++, this.rating);
        }
        if (this.popularity > -2) {
            ps.bindInt(c++, this.popularity);
        }

        // The id takes the placeholder one past the last SET value: 4 when all three are present,
        // 2 when only rating is present.
        ps.bindInt(c, this.id);
    }
}
