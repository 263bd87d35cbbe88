/*
 * Writes a city as a ZCITY row and saves the city's nested JSON children as a side effect of
 * binding. bind() stamps the bounding box, each city area and each graphic with this city's id,
 * saves them and the country infos through the repository, and only then binds the seven city
 * columns. Every call to bind() repeats those saves.
 */
package app.sync.db;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class CityRecord extends app.sync2.SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("guide_id")
    public int guideId;
    @JsonProperty("name")
    public String name;
    @JsonProperty("product_sku")
    public String productSku;
    @JsonProperty("city_type_id")
    public int cityTypeId;
    @JsonProperty("BoundingBox")
    public BoundingBox boundingBox;
    @JsonProperty("CityArea")
    public CityAreaRecord[] cityArea;
    @JsonProperty("Graphic")
    public app.sync.db.Graphic[] graphic;
    @JsonProperty("position")
    public int position;
    @JsonProperty("country_infos")
    public CountryInfo[] countryInfo;
    @JsonProperty("currency_id")
    public int currencyId;

    @JsonCreator
    public CityRecord() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZCITY " +
                "( ZSKU,ZREGIONTYPE,ZGUIDE,ZNAME,ZIDMTRIP,ZPOSITION,ZCURRENCY) " +
                "VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement ps, int binderId, GuideRepository r) {

        // Each nested object is saved only when it is present, so JSON arrays or objects that are
        // missing stay null and are skipped.
        if (boundingBox != null) {
            boundingBox.city = id;
            r.save(boundingBox, id);
        }
        if (countryInfo != null) {
            r.saveAll(countryInfo, id);
        }
        if (cityArea != null) {
            // Each area and graphic gets this city's id in its city field before it is saved, and
            // every save also receives the city id as its second argument.
            for (int i = 0; i < cityArea.length; i++) {
                CityAreaRecord record = cityArea[i];
                record.city = id;
                r.save(record, id);
            }
        }
        if (graphic != null) {
            for (int i = 0; i < graphic.length; i++) {
                Graphic record = graphic[i];
                record.city = id;
                r.save(record, id);
            }
        }
        // Values are bound in the order of the sql() column list. ZCURRENCY takes currencyId,
        // which stays 0 when the JSON has no currency_id, because Jackson leaves absent int fields
        // at their default.
        int c = 1;
        ps.bindString(c++, productSku);
        ps.bindInt(c++, cityTypeId);
        ps.bindInt(c++, guideId);

        ps.bindString(c++, name);
        ps.bindInt(c++, id);
        ps.bindInt(c++, position);
        ps.bindInt(c, currencyId);
    }
}
