/*
 * Holds one scheduled notification deserialized by Jackson from JSON and writes it as a row of
 * ZSCHEDULENOTIFICATION. sql gives a 22-placeholder insert or replace, and bind fills the
 * placeholders in column order, deriving the location JSON, a destination type string and a
 * numeric offset from the raw fields. Binding also saves a ScheduleNotificationRelation linking id
 * to voyageId through the repository, so each bind writes that relation row as well.
 */
package app.notification2;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ServerDateGmtApiSerializer;

import java.time.LocalDateTime;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.GuideRepository;

import app.sync2.SqlStatement;

import app.util3.AppUtils;

public class ScheduleNotification extends SqlStatement
{
    // ZSCHEDULENOTIFICATION fields

    @JsonProperty("id")
    public int id;

    /**
     * voyageId is not written to ZSCHEDULENOTIFICATION; bind copies it only into the relation row.
     */
    public int voyageId;

    @JsonProperty("action")
    public String action;

    @JsonProperty("object_status")
    public String object_status;

    @JsonProperty("trip_option")
    public String trip_option;

    /**
     * type is bound to ZSUSERID, placeholder 18, not to ZTYPE.
     */
    public int type;
    @JsonProperty("action_item")
    public String action_item;
    @JsonProperty("name")
    public String name;
    @JsonProperty("message")
    public String message;
    @JsonProperty("object")
    public String object;
    @JsonProperty("segment")
    public String segment;
    @JsonProperty("trigger")
    public String trigger;
    @JsonProperty("web_link")
    public String web_link;
    @JsonProperty("unit")
    public String unit;
    @JsonProperty("send_at")
    public String send_at;
    @JsonProperty("offset")
    public String offset;
    /**
     * The JSON key destination fills guideId, which is bound to ZGUIDEID.
     */
    @JsonProperty("destination")
    public int guideId;
    @JsonProperty("location")
    public Ancillary location;
    /**
     * Both timestamps are parsed by ServerDateGmtApiSerializer and later stored as epoch seconds.
     */
    @JsonProperty("created_at")
    @JsonDeserialize(using = ServerDateGmtApiSerializer.class)
    public LocalDateTime created_at;
    @JsonProperty("updated_at")
    @JsonDeserialize(using = ServerDateGmtApiSerializer.class)
    public LocalDateTime updated_at;

    @JsonCreator
    public ScheduleNotification()
    {

    }

    @Override
    public String sql()
    {
        return " insert or replace into ZSCHEDULENOTIFICATION ( ZIDMTRIP, ZACTION   , ZACTIONITEM   , ZCREATEDAT   , ZUPDATEDAT   , ZISACTIVE   , ZNAME  , ZMESSAGE  , ZOBJECT  , ZOBJECTSTATUS  , ZSEGMENT  , ZTRIGGER  , ZWEBLINK  , ZUNIT  , ZSENDAT  , ZISREGISTERED    , ZLOCATIONDATA   , ZSUSERID   , ZTYPE   , ZGUIDEID   , ZOFFSET   , ZTRIPOPTION   ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,? )";
    }

    @Override
    public void bind(final DbStatement sqlStatement, final int startIndex, final GuideRepository repository)
    {
        sqlStatement.bindInt(1, id);
        sqlStatement.bindString(2, action);
        sqlStatement.bindString(3, action_item);
        sqlStatement.bindLong(4, app.dispatch3.AppUtils.toEpochSeconds(created_at));
        sqlStatement.bindLong(5, app.dispatch3.AppUtils.toEpochSeconds(updated_at));
        // ZISACTIVE is always 1 and ZISREGISTERED, placeholder 16, is always 0 for a row written
        // here.
        sqlStatement.bindLong(6, 1);
        sqlStatement.bindString(7, name);
        sqlStatement.bindString(8, message);
        sqlStatement.bindString(9, object);
        sqlStatement.bindString(10, object_status);
        sqlStatement.bindString(11, segment);
        sqlStatement.bindString(12, trigger);
        sqlStatement.bindString(13, web_link);
        sqlStatement.bindString(14, unit);

        sqlStatement.bindString(15, send_at);
        sqlStatement.bindInt(16, 0);

        // A location counts as empty when it is null or has a blank name and address with both
        // coordinates exactly 0.0; an empty location stores an empty string instead of JSON.
        final boolean emptyLocation = location == null || (AppUtils.isBlank(location.name) && AppUtils.isBlank(location.address) && AppUtils.isBlank(location.name) && location.latitude == 0.0d && location.longitude == 0.0d);
        try {
            sqlStatement.bindString(17, emptyLocation ? "" : new JSONObject().put("name", location.name).put("address", location.address)
                    .put("latitude", location.latitude).put("longitude", location.longitude).toString());
        } catch (JSONException e) {
            // a coordinate that is not a finite number can't be written as JSON
            throw new IllegalStateException(e);
        }

        sqlStatement.bindInt(18, type);

        // trips and specific locations get an empty type, unknown objects none
        String destinationType = null;
        // Branch order matters and && binds tighter than ||: object segment with segment hotel
        // gives accommodation, with flight gives plane; anything matching no branch, such as
        // segment with bus, leaves destinationType null.
        if ("trip".equalsIgnoreCase(object) || "specific_location".equalsIgnoreCase(object))
        {
            destinationType = "";
        }
        else if ("destination".equalsIgnoreCase(object))
        {
            destinationType = "destination";
        }
        else if ("accommodation".equalsIgnoreCase(object) || "segment".equalsIgnoreCase(object) && "hotel".equalsIgnoreCase(segment))
        {
            destinationType = "accommodation";
        }
        else if ("segment".equalsIgnoreCase(object) && "flight".equalsIgnoreCase(segment) || "departure_airport".equalsIgnoreCase(object) || "arrival_airport".equalsIgnoreCase(object))
        {
            destinationType = "plane";
        }
        else if ("segment".equalsIgnoreCase(object) && "car_rental".equalsIgnoreCase(segment) || "car_rental_drop-off".equalsIgnoreCase(object) || "car_rental_pick-up".equalsIgnoreCase(object))
        {
            destinationType = "car";
        }
        else if ("segment".equalsIgnoreCase(object) && "train".equalsIgnoreCase(segment) || "departure_train_station".equalsIgnoreCase(object) || "arrival_train_station".equalsIgnoreCase(object))
        {
            destinationType = "train";
        }
        else if ("segment".equalsIgnoreCase(object) && "cruise".equalsIgnoreCase(segment))
        {
            destinationType = "cruise";
        }
        // The derived string goes to ZTYPE, while the type field went to ZSUSERID above.
        sqlStatement.bindString(19, destinationType);

        sqlStatement.bindInt(20, guideId);
        // A blank offset stores 0 and "2.5" stores 2.5; text that is not a number throws
        // NumberFormatException out of bind before the relation is saved.
        final double dOffset = AppUtils.isBlank(offset) ? 0d : Double.valueOf(offset);
        sqlStatement.bindDouble(21, dOffset);
        sqlStatement.bindString(22, trip_option);

        // The relation is saved only after all 22 placeholders are bound, so an exception above
        // skips it.
        final ScheduleNotificationRelation relation = new ScheduleNotificationRelation();
        relation.voyageId = voyageId;
        relation.scheduleNotificationId = id;

        repository.save(relation, -1);
    }

}
