/*
 * Maps a point of interest, filled from JSON by Jackson, onto one ZPOI row and its child tables.
 * sql() and bindValues() form a pair: sql() picks a key column from shareId, localId and id and
 * lays out 49 placeholders, and bindValues() fills them in the same order, passing that key to the
 * lookups that carry user flags over from a replaced row. bind() first saves the child arrays
 * through GuideRepository.saveAll, picks the cover picture, and then calls bindValues(). Two
 * static helpers work on groups of rows: saveAttractionDetails stores the nested reviews,
 * descriptions and translations of a JSON batch, and clearCitySubject deactivates one city's pois
 * of one subject and deletes their child rows.
 */
package app.sync.db;

import static app.util3.AppUtils.isBlank;
import static app.util3.AppUtils.nonNullOr;
import static app.util3.AppUtils.removeDiacritics;

import app.database.GuideRepository;
import app.state4.RunStatus;
import app.sync2.SqlStatement;
import app.trip.util.TripUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;
import app.sql.DbStatement;
import format.SqlFormatter;

public class Poi extends SqlStatement {

@JsonCreator
public Poi() {
}

/**
 * Semicolon-separated statements followed by the text from TripUtils.createIndexSql; IF NOT EXISTS
 * lets the whole string run again without error. Several column sets match the filters used below,
 * for example (ZCITY,ZSUBJECT) for clearCitySubject.
 */
public static final String CREATE_INDEXES = SqlFormatter.concat(
"CREATE INDEX IF NOT EXISTS POI_SUBJECT_ACTIVE_HIDDEN_FEATURED  ON ZPOI (zsubject,ZISACTIVE,ZHIDDEN,ZFEATURED,ZNAME,ZCATEGORY); "
+ "CREATE INDEX IF NOT EXISTS  POI_CATEGORY ON ZPOI (ZCATEGORY); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITY ON ZPOI (ZCITY); "
+ "CREATE INDEX IF NOT EXISTS  POI_SUBJECT ON ZPOI (ZSUBJECT); "
+ "CREATE INDEX IF NOT EXISTS  POI_FEATURED ON ZPOI (ZFEATURED); "
+ "CREATE INDEX IF NOT EXISTS  POI_PICTURE ON ZPOI (ZPICTURE); "
+ "CREATE INDEX IF NOT EXISTS  POI_FAVORITE ON ZPOI (ZFAVORITE); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITYAREA ON ZPOI (ZCITYAREA); "
+ "CREATE INDEX IF NOT EXISTS  POI_GEOFENCE_POSITION ON ZPOI (ZGEOFENCE_POSITION); "
+ "CREATE INDEX IF NOT EXISTS  POI_ISACTIVE ON ZPOI (ZISACTIVE); "
+ "CREATE INDEX IF NOT EXISTS  POI_ISACTIVE_HIDDEN_IDMTRIP_IDSHARE_IDLOCAL ON ZPOI ( ZISACTIVE,ZHIDDEN,zidmtrip,zidshare,zidlocal);"
+ "CREATE INDEX IF NOT EXISTS  POI_HIDDEN ON ZPOI (ZHIDDEN); "
+ "CREATE INDEX IF NOT EXISTS  POI_IDSHARE ON ZPOI (ZIDSHARE);"
+ "CREATE INDEX IF NOT EXISTS  POI_IDLOCAL ON ZPOI (ZIDLOCAL);"
+ "CREATE INDEX IF NOT EXISTS  POI_NAME_NFD ON ZPOI (ZNAME_NFD);"
+ "CREATE INDEX IF NOT EXISTS  POI_NAME ON ZPOI (ZNAME);"
+ "CREATE INDEX IF NOT EXISTS  POI_city_subject_GEOFENCE_POSITION_isactive_HIDDEN ON ZPOI (zcity,zsubject,ZGEOFENCE_POSITION,zisactive,ZHIDDEN); "
+ "CREATE INDEX IF NOT EXISTS  POI_POPULARITYRANK ON ZPOI (ZPOPULARITYRANK); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITY_SUBJECT_IDMTRIP ON ZPOI (ZCITY,ZSUBJECT,ZIDMTRIP); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITY_SUBJECT ON ZPOI (ZCITY,ZSUBJECT); "
+ "CREATE INDEX IF NOT EXISTS  POI_SUBJECT_ISACTIVE_HIDDEN_FEATURED_POPULARITYRANK ON ZPOI ( zsubject,ZISACTIVE,ZHIDDEN,ZFEATURED,ZPOPULARITYRANK ); "
+ "CREATE INDEX IF NOT EXISTS  POI_FAVORITE_SUBJECT_ISACTIVE_HIDDEN ON ZPOI (zfavorite,zsubject,ZISACTIVE,ZHIDDEN );   "
+ "CREATE INDEX IF NOT EXISTS  POI_SUBJECT_ISACTIVE_CITY ON ZPOI ( zsubject,ZISACTIVE,zcity ); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITY_ISACTIVE_HIDDEN_IDSHARE ON ZPOI ( zcity,ZISACTIVE,ZHIDDEN ,zidshare); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITY_ISACTIVE_HIDDEN_IDLOCAL ON ZPOI ( zcity,ZISACTIVE,ZHIDDEN ,zidlocal); "
+ "CREATE INDEX IF NOT EXISTS  POI_IDMTRIP_ISACTIVE_IDLOCAL ON ZPOI ( ZIDMTRIP,ZISACTIVE ,zidlocal); "
+ "CREATE INDEX IF NOT EXISTS  POI_REVIEWABLE ON ZPOI ( ZREVIEWABLE); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITY_HIDDEN ON ZPOI ( ZCITY,ZHIDDEN); "
+ "CREATE INDEX IF NOT EXISTS  POI_IDMTRIP ON ZPOI (ZIDMTRIP);"
+ "CREATE INDEX IF NOT EXISTS  POI_SUBJECT_ISACTIVE_HIDDEN_CITY ON ZPOI (zsubject,ZISACTIVE,ZHIDDEN,ZCITY); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITY_ISACTIVE_HIDDEN_IDMTRIP ON ZPOI ( ZCITY,ZISACTIVE,ZHIDDEN ,ZIDMTRIP); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITY_SUBJECT_IDMTRIP_PICTURE ON ZPOI ( ZCITY,ZSUBJECT,ZPICTURE,ZIDMTRIP); "
+ "CREATE INDEX IF NOT EXISTS  POI_CITY_CATEGORY_ISACTIVE_HIDDEN ON ZPOI ( ZCITY,ZCATEGORY,ZISACTIVE,ZHIDDEN); "
+ "CREATE INDEX IF NOT EXISTS  POI_ISACTIVE_HIDDEN_IDMTRIP_IDSHARE_IDLOCAL_ZLATITUDE_ZLONGITUDE ON ZPOI ( ZISACTIVE,ZHIDDEN,zidmtrip,zidshare,zidlocal,zlatitude,zlongitude);",
TripUtils.createIndexSql("ZPOI", "zidmtrip", "zidshare","zidlocal"));

@JsonProperty("name")
public String name;
@JsonProperty("homepage")
public String homepage;
@JsonProperty("city")
public int city;
@JsonProperty("category_id")
public int categoryId;
@JsonProperty("street")
public String street;
@JsonProperty("house_no")
public String houseNo;
@JsonProperty("zip")
public String zip;
@JsonProperty("municipality")
public String municipality;
/**
 * Not read from JSON; it is only the fallback for ZMANUALLYDELETEDFROMTRIP when no existing row
 * matches the key.
 */
public boolean manuallyDeleted;
/**
 * Zero or less makes sql() take the subject from the ZCATEGORY row of categoryId instead of this
 * value.
 */
@JsonProperty("subject")
public int subject;
/**
 * Stored as ZIDMTRIP (-1 when not positive), and every child array is saved under this id.
 */
@JsonProperty("id")
public int id;
/**
 * Not read from JSON; when positive it is the key column ZIDSHARE for matching an existing row,
 * ahead of localId and id.
 */
public int shareId;
/**
 * Used as the ZIDLOCAL key only when shareId is not positive and this is not blank.
 */
public String localId;
@JsonProperty("email")
public String email;
/**
 * Stored as a digit string: low 1, middle 2, high 3, very_high 4, luxury 5, anything else
 * including null 0.
 */
@JsonProperty("price_range")
public String priceRange;
@JsonProperty("latitude")
public double latitude;
@JsonProperty("longitude")
public double longitude;
@JsonProperty("featured")
@JsonDeserialize(using = NumericBooleanDeserializer.class)
public boolean featured;
@JsonProperty("rating")
public String rating;
@JsonProperty("popularity")
public int popularity;
@JsonProperty("city_area_id")
public int cityAreaId;
@JsonProperty("phone")
public String phone;
/**
 * Stored as ZUTCOFFSET; stays 0 when the JSON has no utc_offset.
 */
@JsonProperty("utc_offset")
public double utcOffset = 0;
/**
 * Nullable; null binds as 0, the same as false.
 */
public Boolean alreadySuggested;
@JsonProperty("number_of_votes")
public int numberOfVotes;
public boolean reviewable;
/**
 * Still bound to ZSQUAREFOOTAGE by bindValues.
 */
@JsonProperty("square_footage")
@Deprecated
public long square_footage;
/**
 * Nullable; null binds as 0 in ZISPRIVATE.
 */
public Boolean isPrivate;
/**
 * Read by bindValues for the column after ZISPRIVATE, not the cover picture that bind() computes.
 */
public int coverPictureId;
// False when the caller keeps the stored pictures (PointOfInterest2.persist without a new picture).
public boolean updatePicture = true;
/**
 * Zero or negative is stored as 30 in ZDURATION.
 */
@JsonProperty("visit_duration")
public double visitDuration;
@JsonProperty("nb_rooms")
public int nbRooms;
@JsonProperty("PoiBookingInfo")
public BookingInfo[] poiBookingInfo;
@JsonProperty("ModelSource")
public Source[] modelSource;
@JsonProperty("OperationHour")
public OperationHours[] operationHour;
@JsonProperty("Picture")
public Picture[] pictures;
@JsonProperty("NearbyPoi")
public NearbyPoi[] nearbyPoi;
@JsonProperty("PoiPriceCategory")
public PoiPriceCategory[] poiPriceCategory;

@JsonProperty("is_tracking")
@JsonDeserialize(using = NumericBooleanDeserializer.class)
public boolean is_tracking;
@JsonProperty("latitude_end")
public double latitude_end;
@JsonProperty("longitude_end")
public double longitude_end;

@JsonProperty("TagModel")
public ModelTag[] tagModel;

/**
 * Not read from JSON; stored as ZISCRUISE.
 */
public boolean isCruise;

/**
 * For each object in the array, writes the object's "id" into its nested JSON children and passes
 * each child to gr.parseAndSave with the class to parse it as. runstatus is checked before each
 * object and each child, so stopping leaves the rest unsaved. The final translation delete runs
 * after the loop in every case, even for a null array or a stopped run.
 */
public static void saveAttractionDetails(JSONArray jsonarray, RunStatus runstatus, GuideRepository gr) {

for (int i = 0; jsonarray != null && i < jsonarray.length() && runstatus.isRunning(); i++) {
try {
JSONObject obj = jsonarray.optJSONObject(i);
// optInt gives 0 when "id" is missing, so children of such an object are tied to 0.
int poiIdmtrip = obj.optInt("id");

//Review[]
JSONArray reviewArray = obj.optJSONArray("Review");
for (int it = 0; reviewArray != null && it < reviewArray.length() && runstatus.isRunning(); it++) {
JSONObject review = reviewArray.optJSONObject(it);
if (review != null) {
// put changes the JSONObject inside the caller's array before it is serialized again.
review.put("Attraction", poiIdmtrip);
gr.parseAndSave(Review.class, review.toString());
}
}

//Description
JSONObject description = obj.optJSONObject("Description");
if (description != null && runstatus.isRunning()) {
description.put("Attraction", obj.optInt("id"));
gr.parseAndSave(Description.class, description.toString());
}

//OperationHours
JSONArray ohArray = obj.optJSONArray("OperationHour");
// Only the Translation of each operation hour is saved here, and it is tied to the operation
// hour's own id, not to the poi.
for (int it = 0; ohArray != null && it < ohArray.length() && runstatus.isRunning(); it++) {
JSONObject oh = ohArray.optJSONObject(it);
if (oh != null) {
JSONObject translation = oh.optJSONObject("Translation");
if (translation != null) {
translation.put("OperationHour", oh.optInt("id"));
gr.parseAndSave(Translation.class, translation.toString());
}
}
}
//Translation
JSONObject translation = obj.optJSONObject("Translation");
if (translation != null && runstatus.isRunning()) {
translation.put("Attraction", obj.optInt("id"));
gr.parseAndSave(Translation.class, translation.toString());
}

//PoiPriceCategory
JSONObject priceCategory = obj.optJSONObject("PoiPriceCategory");
if (priceCategory != null && runstatus.isRunning()) {
priceCategory.put("PoiPriceCategory", obj.optInt("id"));
gr.parseAndSave(Translation.class, priceCategory.toString());
}
} catch (JSONException e) {
// A poi whose children can't take its id is skipped.
}
}

// Removes poi translations whose model id appears as ZPOI in some ZACCOMMODATION row, only for
// rows with a positive ZIDMTRIP.
gr.deleteBySku("DELETE from "
+ "ztranslation " + " where ZTRANSLATION.ZIDMTRIP>0 "
+ " and ZTRANSLATION.ZMODELTYPE='poi'  and ZMODELID in ( select  ZPOI from ZACCOMMODATION where ZPOI>0 )"
);
}

// deactivates the city's pois of one subject and removes their sub table rows
public static void clearCitySubject(int cityIdMtrip, int subject,GuideRepository gr ) {
// A non-positive city or subject returns before any statement runs.
if (cityIdMtrip < 1 || subject < 1) {
return;
}
// An UPDATE sent through deleteBySku like the deletes. Rows without a positive ZIDMTRIP are left
// active.
gr.deleteBySku("" + " update zpoi set zisactive=0  where zidmtrip>0 "
+ "  and zcity=" + cityIdMtrip +
" and zsubject=" + subject + "");

// The IN fragment reused by all seven deletes. It does not filter on ZISACTIVE, so it still
// matches the rows the update above just deactivated. For city 7 and subject 2 it selects the
// zidmtrip values of rows with zcity=7 and zsubject=2.
String poisql = "    in( select zidmtrip from zpoi    "
+ "where zidmtrip>0 "
+ "  and zcity=" + cityIdMtrip
+ " and zsubject=" + subject
+") ";

gr.deleteBySku("" +
"" + " delete from zpicture  where zpoi " + poisql + "");
gr.deleteBySku("" + " delete from ZBOOKINGINFO  where zpoi " + poisql + "");
gr.deleteBySku("" + " delete from ZOPERATIONHOURS  where zpoi " + poisql + "");
gr.deleteBySku("" + " delete from ZPOIPRICECATEGORY  where zpoi " + poisql + "");

// ZSOURCE and ZMODELTAG hold rows for several model types, so ZMODELTYPE='poi' keeps the delete to
// poi rows matched through ZMODELID.
gr.deleteBySku("" + " delete from ZSOURCE  where  ZMODELTYPE='poi'  and  zmodelid  " + poisql + "");

gr.deleteBySku("" + " delete from ZMODELTAG  where  ZMODELTYPE='poi'  and  zmodelid  " + poisql + "");

gr.deleteBySku("" + " delete from ZNEARBYPOI  where zpoi " + poisql + "");

// Called once, after every statement for this group has run.
gr.clearAll();
}

@Override
public String sql() {
// existing rows are matched by share id, else by local id, else by mtrip id
String keyColumn;
// Example: shareId 0 and localId "a1" select ZIDLOCAL; shareId 0 and a blank localId fall back to
// ZIDMTRIP.
if (shareId > 0) {
keyColumn = "ZIDSHARE";
} else if (!isBlank(localId)) {
keyColumn = "ZIDLOCAL";
} else {
keyColumn = "ZIDMTRIP";
}
// The 46 columns take 22 plain placeholders first. ZSUBJECT is either a plain placeholder or a
// subquery on ZCATEGORY. Either way it uses exactly one placeholder, so the bind count stays 49.
StringBuilder builder = SqlFormatter.newBuilder("insert or replace into ZPOI ( ZFEATURED,ZDURATION,ZNUMBEROFROOMS,ZMUNICIPALITY,ZRATING,ZSTREET,ZPOPULARITYRANK,ZHOUSENO,ZIDMTRIP ,ZIDSHARE ,ZIDLOCAL ,ZEMAIL,ZLATITUDE,ZLONGITUDE,ZZIP,ZCITYAREA,ZNUMBEROFVOTES,ZPHONE,ZNAME,ZPRICERANGE,ZCATEGORY,ZHOMEPAGE,ZSUBJECT,ZCITY,ZADDRESS,ZALREADYSUGGESTED,ZFAVORITE,ZMANUALLYDELETEDFROMTRIP,ZUSERRATING,ZISACTIVE,ZHIDDEN,ZPICTURE,ZSINLAT,ZSINLON ,ZCOSLAT ,ZCOSLON,ZNAME_NFD,ZREVIEWABLE ,ZISPRIVATE,ZUSERID,ZISTRACKING,ZISCRUISE ,ZSQUAREFOOTAGE ,ZUTCOFFSET ,ZLATITUDE_END,ZLONGITUDE_END) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?",
(subject > 0) ? ",?" : ",(SELECT ZSUBJECT FROM  ZCATEGORY WHERE ZIDMTRIP  = ?)",
",?,?,coalesce((SELECT ZALREADYSUGGESTED FROM ZPOI WHERE ", keyColumn,
"  = ?),?),coalesce((SELECT ZFAVORITE FROM ZPOI WHERE ");
// Each coalesce reads the old row's value through the key column and falls back to the bound value
// when no row matches. The values are computed before the insert writes the row, so the lookups
// still see the row being replaced.
builder.append(keyColumn).append("  = ?),?),coalesce((SELECT ZMANUALLYDELETEDFROMTRIP FROM ZPOI WHERE ").append(keyColumn).append("  = ?),?),(SELECT ZUSERRATING FROM ZPOI WHERE ");
// ZUSERRATING has no fallback, so a new row gets NULL. The 17 trailing placeholders cover
// ZISACTIVE through ZLONGITUDE_END.
return builder.append(keyColumn).append("  = ?),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)").toString();
}

/**
 * Example: subject 5, shareId 0 and localId "abc" give the class name followed by "14".
 */
@Override
public final String describe() {
// The flags encode the same two choices sql() branches on: a subject literal or subquery, and
// the key column. A new branch there must change these too.
return (String.valueOf(getClass().getName()) + ((subject > 0) ? "1" : "2") + ((shareId > 0) ? "3" : !isBlank(localId) ? "4" : "5"));
}

@Override
public final void bind(DbStatement statement, int poiInternalId, GuideRepository db) {
// The -1 sentinels mean no picture seen yet. With no pictures, -1 goes to bindValues as ZPICTURE.
int coverPictureId = -1;
int lowestPictureIndex = -1;
// Children are saved before the ZPOI row is bound, each under the mtrip id rather than the share
// or local id.
db.saveAll(poiBookingInfo, id);
db.saveAll(modelSource, id);
db.saveAll(tagModel, id);
db.saveAll(operationHour, id);
db.saveAll(nearbyPoi, id);

// the picture with the lowest position becomes the cover picture
for (int i = 0; pictures != null && i < pictures.length; i++) {
Picture picture = pictures[i];
if (picture != null) {
// Strict less-than keeps the first picture among equal positions. Example: positions 3, 1, 2 give
// the second picture.
if (lowestPictureIndex == -1 || picture.position < lowestPictureIndex) {
lowestPictureIndex = picture.position;
coverPictureId = picture.id;
}
// Every picture gets the poi id, even when updatePicture skips saving them.
picture.poiId = id;
}
}
if (updatePicture) {
db.saveAll(pictures, id);
}
db.saveAll(poiPriceCategory, id);
bindValues(statement, coverPictureId);
}

/**
 * Binds every placeholder of sql() in column order and returns the next free index. That is 49
 * values, so it returns 50. A column added to sql() needs its bind at the
 * same position here.
 */
public int bindValues(DbStatement statement, int pictureFrom) {

// Each bind pre-increments, so the first index is 1 and the last is 49.
int bound = 0;

statement.bindInt(++bound,featured?1:0);

// Example: a visitDuration of 0 or -5 stores 30; 45 stores 45.
statement.bindDouble(++bound,(visitDuration <= 0) ? 30 : visitDuration);

statement.bindInt(++bound,nbRooms);

statement.bindString(  ++bound,nonNullOr(municipality, ""));

statement.bindString(  ++bound  , nonNullOr(rating   , ""));

statement.bindString(  ++bound,nonNullOr(street, ""));

statement.bindInt(  ++bound,popularity);

statement.bindString(  ++bound,nonNullOr(houseNo , ""));


// Non-positive ids are stored as -1, not 0.
statement.bindInt(  ++bound,(id > 0)?id:-1);
statement.bindInt(  ++bound,shareId > 0?shareId:-1);

statement.bindString(  ++bound, nonNullOr(localId, ""));
statement.bindString(  ++bound,nonNullOr(email, ""));

statement.bindDouble(  ++bound,latitude);
statement.bindDouble(  ++bound,longitude);
statement.bindString(   ++bound, nonNullOr(zip, ""));

statement.bindInt(  ++bound,cityAreaId);
statement.bindInt(  ++bound,numberOfVotes);

statement.bindString(  ++bound,nonNullOr(phone, ""));
statement.bindString(  ++bound,nonNullOr(name, ""));

statement.bindString(  ++bound, "low".equalsIgnoreCase(priceRange)?"1":
"middle".equalsIgnoreCase(priceRange)?"2":
"high".equalsIgnoreCase(priceRange)?"3":
"very_high".equalsIgnoreCase(priceRange)?"4":
"luxury".equalsIgnoreCase(priceRange)?"5":"0");

statement.bindInt(  ++bound,  categoryId);
statement.bindString(  ++bound, nonNullOr(homepage, ""));
// With no subject, categoryId fills the ZCATEGORY subquery, so the column gets that category's
// ZSUBJECT.
if (subject > 0) {
statement.bindInt(  ++bound,subject);
} else {
statement.bindInt(  ++bound,categoryId);
}

statement.bindInt(  ++bound,city);

// Example: street "Main St" with houseNo "12" stores "12 Main St"; a blank houseNo stores "Main
// St"; a blank street stores "" even with a house number.
if (isBlank(street)) {
statement.bindString(  ++bound,"");
} else if (isBlank(houseNo)) {
statement.bindString(   ++bound, street);
} else {
statement.bindString(   ++bound, houseNo + " " +street);
}


// key values for the lookups of the existing row, in the key order of sql()
if (shareId > 0) {
// These seven values fill the lookups that carry ZALREADYSUGGESTED, ZFAVORITE,
// ZMANUALLYDELETEDFROMTRIP and ZUSERRATING over from the row being replaced. The key is taken in
// the order share id, local id, mtrip id.
statement.bindInt(  ++bound,shareId);
statement.bindInt(  ++bound,alreadySuggested != null && alreadySuggested ? 1 : 0);
statement.bindInt(  ++bound,shareId);
// A new row gets ZFAVORITE 0; an existing row keeps its own value.
statement.bindInt(  ++bound,0);

statement.bindInt(  ++bound,shareId);
statement.bindInt(  ++bound,(manuallyDeleted) ? 1 : 0);

// The ZUSERRATING lookup takes only the key, with no fallback value.
statement.bindInt(  ++bound,shareId);
} else if (!isBlank(localId)) {
statement.bindString(  ++bound,localId);
statement.bindInt(  ++bound,alreadySuggested != null && alreadySuggested ? 1 : 0);

statement.bindString(  ++bound, localId);
statement.bindInt(  ++bound,0);

statement.bindString(  ++bound,localId);
statement.bindInt(  ++bound,  (manuallyDeleted) ? 1 : 0);
statement.bindString(  ++bound,  localId);
} else {
// The key is bound as id itself here, even when ZIDMTRIP above was stored as -1.
statement.bindInt(  ++bound,id);
statement.bindInt(  ++bound,alreadySuggested != null && alreadySuggested ? 1 : 0);
statement.bindInt(  ++bound,id);
statement.bindInt(  ++bound,0);

statement.bindInt(  ++bound,  id);
statement.bindInt(  ++bound,(manuallyDeleted) ? 1 : 0);

statement.bindInt(  ++bound,  id);
}


// Every saved poi is written active and not hidden, including one that clearCitySubject had
// deactivated.
statement.bindInt(  ++bound,1); //active
statement.bindInt(  ++bound,0);//hidden
// The cover picture chosen in bind() goes to ZPICTURE.
statement.bindInt(  ++bound,pictureFrom);

// The four columns hold the sines and cosines of what k_2.f returns for latitude and longitude.
double latRad = k_2.f(latitude), lonRad = k_2.f(longitude);
double sinLat =Math.sin(latRad),sinLon=Math.sin(lonRad)
,cosLat=Math.cos(latRad),cosLon=Math.cos(lonRad);
statement.bindDouble(  ++bound,sinLat );
statement.bindDouble(  ++bound,sinLon);
statement.bindDouble(  ++bound,cosLat);
statement.bindDouble(  ++bound,cosLon);

// The lowercased, diacritic-free name goes to ZNAME_NFD, which POI_NAME_NFD indexes.
statement.bindString(  ++bound,removeDiacritics(name).toLowerCase());
statement.bindInt(  ++bound,  (reviewable) ? 1 : 0);
statement.bindInt(  ++bound,(isPrivate != null && isPrivate) ? 1 : 0);
// Uses the coverPictureId field, not pictureFrom; a non-positive value binds as -1.
statement.bindInt(  ++bound,coverPictureId > 0 ? coverPictureId : -1);
statement.bindInt(  ++bound, (is_tracking) ? 1 : 0);
statement.bindInt(  ++bound,  (isCruise) ? 1 : 0);
statement.bindLong(  ++bound,square_footage);
statement.bindDouble(  ++bound,utcOffset);
statement.bindDouble(  ++bound, latitude_end);
statement.bindDouble(  ++bound,longitude_end);

// next free parameter index
return bound + 1;}

}
