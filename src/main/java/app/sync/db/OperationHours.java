/*
 * Holds one opening-hours entry for a POI read from JSON and writes it as a single
 * insert-or-replace row of 18 columns into ZOPERATIONHOURS. Jackson's custom deserializers turn
 * numeric flags into booleans, numeric values into ints and date text into LocalDate. bind() then
 * stores each weekday flag as 1 or 0, each date as epoch seconds, and the times as separate hour
 * and minute integers. setIndex lets the caller overwrite the POI id before binding.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;
import com.velbevik.tools.databind.NumericIntegerDeserializer;
import com.velbevik.tools.databind.UpdateDateSerializer;
import app.sql.DbStatement;
import v3.TripUtils;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

import java.time.LocalDate;

public class OperationHours extends SqlStatement {
    /**
     * Read from the JSON key "attraction", bound to ZPOI, and replaced by setIndex.
     */
    @JsonProperty("attraction")
    public int attraction;
    @JsonProperty("saturday")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public boolean saturday;
    @JsonProperty("range_type")
    public String rangeType;
    @JsonProperty("end_date")
    @JsonDeserialize(using = UpdateDateSerializer.class)
    public LocalDate endDate;
    @JsonProperty("start_time_min")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int startTimeMin;
    @JsonProperty("thursday")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public boolean thursday;
    @JsonProperty("end_time_hour")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int endTimeHour;
    @JsonProperty("start_time_hour")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int startTimeHour;
    @JsonProperty("sunday")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public boolean sunday;
    @JsonProperty("tuesday")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public boolean tuesday;
    @JsonProperty("end_time_min")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int endTimeMin;
    @JsonProperty("on_date")
    @JsonDeserialize(using = UpdateDateSerializer.class)
    public LocalDate onDate;
    @JsonProperty("friday")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public boolean friday;
    @JsonProperty("wednesday")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public boolean wednesday;
    @JsonProperty("id")
    public int id;
    @JsonProperty("state")
    public String state;
    @JsonProperty("start_date")
    @JsonDeserialize(using = UpdateDateSerializer.class)
    public LocalDate startDate;
    @JsonProperty("monday")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public boolean monday;

    @JsonCreator
    public OperationHours() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZOPERATIONHOURS ( ZSATURDAY,ZRANGETYPE,ZENDDATE," +
                "ZSTARTTIMEMIN,ZTHURSDAY,ZENDTIMEHOUR,ZSTARTTIMEHOUR,ZSUNDAY,ZTUESDAY,ZPOI," +
                "ZENDTIMEMIN,ZONDATE,ZFRIDAY,ZWEDNESDAY,ZIDMTRIP,ZSTATE,ZSTARTDATE,ZMONDAY) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        // Positions follow the column list of sql(), which mixes days, dates and times; ZPOI is
        // position 10 and ZIDMTRIP is 15. Changing either list needs the same change in the other.
        stmt.bindInt(1, saturday ? 1 : 0);
        stmt.bindString(2, rangeType);
        // Converts midnight of the date through TripUtils.toEpochSecondsUtc. A null date binds -1,
        // so readers must treat -1 as no date rather than a timestamp; onDate and startDate follow
        // the same rule.
        stmt.bindLong(3, null == endDate ? -1 : TripUtils.toEpochSecondsUtc(endDate.atStartOfDay()));
        // The start time is split, so for example hour 9 and minute 30 land at positions 7 and 4.
        stmt.bindInt(4, startTimeMin);
        stmt.bindInt(5, thursday ? 1 : 0);
        stmt.bindInt(6, endTimeHour);
        stmt.bindInt(7, startTimeHour);
        stmt.bindInt(8, sunday ? 1 : 0);
        stmt.bindInt(9, tuesday ? 1 : 0);
        stmt.bindInt(10, attraction);
        stmt.bindInt(11, endTimeMin);
        stmt.bindLong(12, null == onDate ? -1 : TripUtils.toEpochSecondsUtc(onDate.atStartOfDay()));
        stmt.bindInt(13, friday ? 1 : 0);
        stmt.bindInt(14, wednesday ? 1 : 0);
        stmt.bindInt(15, id);
        stmt.bindString(16, state);
        stmt.bindLong(17, null == startDate ? -1 : TripUtils.toEpochSecondsUtc(startDate.atStartOfDay()));
        stmt.bindInt(18, monday ? 1 : 0);
    }

    /**
     * Called with the owning POI's id. It overwrites the attraction value from JSON, so bind
     * writes that id into ZPOI.
     */
    @Override
    public final void setIndex(int poi) {
        this.attraction = poi;
    }
}
