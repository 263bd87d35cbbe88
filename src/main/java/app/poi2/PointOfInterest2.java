package app.poi2;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import app.database.DatabaseAccessor;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.parcel.ParcelableCreator;
import app.prefs.UserPrefs;
import app.sync.db.Picture;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import com.globus.avalon.guides.R;
import geo.GeoCoordinate;
import map.poi2.RegionBounds;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import ui.listadapter.DiffItem;

public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {
    public static final Parcelable.Creator<PointOfInterest2> CREATOR = new ParcelableCreator(29);
    public int version;
    public int remoteId;
    public String cityAreaLabel;
    public int pictureId;
    public OffsetDateTime lastModified;
    public final HashMap dateCache = new HashMap<>();
    public final HashMap dayCache = new HashMap<>();
    public final HashMap attributesByKey = new HashMap<>();
    public float rating = 1.0F;
    public boolean enabled;
    public int numberOfVotes;
    public int priceRange;
    public int colorIndex;
    public int iconIndex;
    public boolean usedInCurrentPeriod;
    public boolean active;
    public boolean selected;
    public int tripId;
    public int shareId;
    public boolean checked;
    public String address2;
    public String photoUrl;
    public String description;
    public ArrayList rules;
    public ArrayList extraRules;
    public int localPoiId;
    public String name;
    public String subjectType;
    public String picture;
    public String categoryName;
    public String symbol;
    public int subjectId;
    public int mainColor;
    public int position;
    public int creatorId;
    public String creatorType;
    public boolean active2;
    public boolean favorite2;
    public double endLatitude;
    public double endLongitude;
    public String iconUrl;
    public ArrayList children;
    public String homepage;
    public String email;
    public String houseNumber;
    public String localId;
    public int userId;
    public String phone;
    public String street;
    public boolean reviewable;
    public String zip;
    public boolean alreadySuggested;
    public boolean cruise;
    public Double utcOffset;
    public Picture[] items;
    public int sortOrder;
    public String chainCode;
    public String prefix;
    public String pattern;
    public String format;
    public String accessHint;
    public String comments;
    public String alias;
    public String extraInfo;
    public String extraText;
    public String address3;
    public boolean favorite;
    public String municipality;
    public double amount;
    public String distanceText;
    public boolean usedInTrip;
    public String descriptionHtml;
    public Spanned formattedDescription;
    public String address;
    public double duration;
    public int categoryId;
    public long createdAt;
    public int displayOrder;
    public boolean dirty;
    public boolean isPrivate;
    public String category2;
    public boolean isCreated;
    public boolean hidden;
    public boolean manuallyDeleted;
    public String columns;
    public int cityId;
    public boolean active3;
    public boolean hidden2;
    public boolean showFullDescription;
    public int priceRange2;
    public String translatedName;
    public boolean hasReview;
    public String statusText;
    public boolean hasValidPeriod;
    public String category;
    public int cityAreaId;
    public String sortKey;
    public String cityName;
    public int cityIdValue;
    public String categoryName2;
    public String bookingUrl;
    public boolean allDay;
    public int count;
    public String analyticsCategory;
    public String cityKey;

    /**
     * Parcel reads are positional. This order and these types must match how the parcel was
     * written, and a field added on one side must be added at the same place on the other.
     * Booleans arrive as ints, where only 1 counts as true.
     */
    public PointOfInterest2(Parcel source) {
        // Every constructor starts with this same block of defaults. A default changed here must
        // be changed in all of them to keep instances consistent.
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = false;
        this.active = false;
        this.selected = false;
        this.tripId = 0;
        this.shareId = -1;
        this.checked = false;
        this.address2 = null;
        this.photoUrl = null;
        this.description = null;
        this.rules = new ArrayList();
        this.extraRules = new ArrayList();
        this.name = source.readString();
        this.subjectType = source.readString();
        this.picture = source.readString();
        this.categoryName = source.readString();
        this.symbol = source.readString();
        this.localPoiId = source.readInt();
        this.subjectId = source.readInt();
        this.mainColor = source.readInt();
        this.position = source.readInt();
        this.creatorId = source.readInt();
        this.creatorType = source.readString();
        this.active2 = source.readInt() == 1;
        this.favorite2 = source.readInt() == 1;
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
        this.endLatitude = source.readDouble();
        this.endLongitude = source.readDouble();
        this.iconUrl = source.readString();
        this.children = new ArrayList<>();
        // children is always a non-null list after this constructor, even when the parcel holds no
        // strings.
        source.readStringList(this.children);
    }

    /**
     * The defaults are set first, and many of them are then overwritten from the source. Fields
     * not named below keep their defaults rather than the source's values.
     */
    public PointOfInterest2(PointOfInterest2 source) {
        super(source);
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = false;
        this.active = false;
        this.selected = false;
        this.tripId = 0;
        this.shareId = -1;
        this.checked = false;
        this.address2 = null;
        this.photoUrl = null;
        this.description = null;
        this.rules = new ArrayList();
        this.extraRules = new ArrayList();
        this.sortOrder = source.sortOrder;
        this.chainCode = source.chainCode;
        this.localPoiId = source.localPoiId;
        this.name = source.name;
        this.prefix = source.prefix;
        this.pattern = source.pattern;
        this.format = source.format;
        this.accessHint = source.accessHint;
        this.comments = source.comments;
        this.alias = source.alias;
        // The children list and the items array are assigned by reference, so the copy and the
        // source share them. Changing either one's contents shows through both.
        this.children = source.children;
        this.iconUrl = source.iconUrl;
        this.endLatitude = source.endLatitude;
        this.endLongitude = source.endLongitude;
        this.extraInfo = source.extraInfo;
        this.extraText = source.extraText;
        this.phone = source.phone;
        this.address3 = source.address3;
        this.rating = source.rating;
        this.homepage = source.homepage;
        this.picture = source.picture;
        this.favorite = source.favorite;
        this.categoryName = source.categoryName;
        this.zip = source.zip;
        this.municipality = source.municipality;
        this.numberOfVotes = source.numberOfVotes;
        this.email = source.email;
        this.amount = source.amount;
        this.priceRange = source.priceRange;
        this.distanceText = source.distanceText;
        this.usedInTrip = source.usedInTrip;
        this.tripId = source.tripId;
        this.descriptionHtml = source.descriptionHtml;
        this.formattedDescription = source.formattedDescription;
        this.address = source.address;
        this.street = source.street;
        this.houseNumber = source.houseNumber;
        this.duration = source.duration;
        this.categoryId = source.categoryId;
        this.createdAt = source.createdAt;
        this.displayOrder = source.displayOrder;
        this.dirty = source.dirty;
        this.isPrivate = source.isPrivate;
        this.shareId = source.shareId;
        this.category2 = source.category2;
        this.position = source.position;
        this.isCreated = source.isCreated;
        this.hidden = source.hidden;
        this.localId = source.localId;
        this.alreadySuggested = source.alreadySuggested;
        this.manuallyDeleted = source.manuallyDeleted;
        this.columns = source.columns;
        this.cityId = source.cityId;
        this.userId = source.userId;
        this.active3 = source.active3;
        this.subjectId = source.subjectId;
        this.mainColor = source.mainColor;
        this.enabled = source.enabled;
        this.symbol = source.symbol;
        this.subjectType = source.subjectType;
        this.hidden2 = source.hidden2;
        this.showFullDescription = source.showFullDescription;
        this.priceRange2 = source.priceRange2;
        this.translatedName = source.translatedName;
        this.hasReview = source.hasReview;
        this.statusText = source.statusText;
        this.hasValidPeriod = source.hasValidPeriod;
        this.usedInCurrentPeriod = source.usedInCurrentPeriod;
        this.active = source.active;
        this.selected = source.selected;
        this.category = source.category;
        this.cityAreaId = source.cityAreaId;
        this.sortKey = source.sortKey;
        this.cityName = source.cityName;
        this.cityIdValue = source.cityIdValue;
        this.categoryName2 = source.categoryName2;
        this.items = source.items;
        this.reviewable = source.reviewable;
        this.bookingUrl = source.bookingUrl;
        this.allDay = source.allDay;
        this.cruise = source.cruise;
        this.count = source.count;
        this.creatorId = source.creatorId;
        this.creatorType = source.creatorType;
        this.active2 = source.active2;
        this.analyticsCategory = source.analyticsCategory;
        // A null offset in the source becomes 0.0, so a copy never carries a null utcOffset.
        this.utcOffset = source.utcOffset == null ? 0.0d : source.utcOffset;
        this.cityKey = source.cityKey;
        this.checked = source.checked;
    }

    public PointOfInterest2() {
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = false;
        this.active = false;
        this.selected = false;
        this.tripId = 0;
        this.shareId = -1;
        this.checked = false;
        this.address2 = null;
        this.photoUrl = null;
        this.description = null;
        this.rules = new ArrayList();
        this.extraRules = new ArrayList();
    }

    public PointOfInterest2(int localPoiId) {
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = false;
        this.active = false;
        this.selected = false;
        this.tripId = 0;
        this.shareId = -1;
        this.checked = false;
        this.address2 = null;
        this.photoUrl = null;
        this.description = null;
        this.rules = new ArrayList();
        this.extraRules = new ArrayList();
        this.localPoiId = localPoiId;
    }

    public PointOfInterest2(JSONObject j) {
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = false;
        this.active = false;
        this.selected = false;
        this.tripId = 0;
        this.shareId = -1;
        this.checked = false;
        this.address2 = null;
        this.photoUrl = null;
        this.description = null;
        this.rules = new ArrayList();
        this.extraRules = new ArrayList();
        // tripId defaults to -1 here when "poi_id" is absent, unlike the 0 set by the other
        // constructors.
        this.tripId = AppUtils.optIntOr(-1, "poi_id", j);
        this.homepage = j.optString("website");
        this.email = j.optString("email");
        this.houseNumber = j.optString("house_no");
        this.localId = j.optString("id_local");
        this.userId = j.optInt("user_id");
        this.latitude = j.optDouble("latitude");
        this.longitude = j.optDouble("longitude");
        this.name = j.optString("name");
        this.phone = j.optString("phone");
        this.street = j.optString("street");
        this.subjectId = j.optInt("subject_id");
        this.reviewable = j.optBoolean("reviewable");
        // zip is never null for objects built from JSON; a missing value becomes "".
        this.zip = AppUtils.nonNullOr(j.optString("zip"), "");
        // Every object built from JSON is marked as already suggested, whatever the payload says.
        this.alreadySuggested = true;
        this.cruise = j.optBoolean("from_cruise");
        this.utcOffset = Double.valueOf(j.optDouble("utc_offset"));
        JSONArray pictures = j.optJSONArray("pictures");
        if (pictures != null && pictures.a.size() > 0) {
            this.items = new Picture[pictures.a.size()];
            for (int i = 0; i < pictures.a.size(); i++) {
                JSONObject q = pictures.g(i);
                Picture item = new Picture();
                item.id = AppUtils.optIntOr(-1, "id", q);
                // Relies on tripId having been read from "poi_id" above, so the assignment order
                // matters. poiIdShare, by contrast, comes from the outer object's "id", not the
                // picture's.
                item.poiId = this.tripId;
                item.poiIdShare = AppUtils.optIntOr(-1, "id", j);
                item.imageFileName = q.optString("image_file_name");
                item.latitude = q.optDouble("latitude");
                item.longitude = q.optDouble("longitude");
                item.uri = q.optString("image_path");
                // A picture with neither a file name nor a path is not stored, so its slot stays
                // null. The array length always equals the JSON array size, so readers must expect
                // null entries.
                if (!AppUtils.isBlank(item.imageFileName) || !AppUtils.isBlank(item.uri)) {
                    this.items[i] = item;
                }
            }
        }
    }

    public PointOfInterest2(JournalSummary journalSummary, TripDatabase tripDatabase) {
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = false;
        this.active = false;
        this.selected = false;
        this.tripId = 0;
        this.shareId = -1;
        this.checked = false;
        this.address2 = null;
        this.photoUrl = null;
        this.description = null;
        this.rules = new ArrayList();
        this.extraRules = new ArrayList();
        // With a null summary only the defaults are set. Otherwise the colour and symbol come from
        // the subject summary loaded for the same subject id.
        if (journalSummary != null) {
            this.localPoiId = journalSummary.id;
            this.name = journalSummary.name;
            this.latitude = journalSummary.latitude;
            this.longitude = journalSummary.longitude;
            this.subjectId = 900002;
            SubjectItem subject = GuideSubjectItem.loadSubjectSummary(900002, tripDatabase);
            this.mainColor = subject.mainColor;
            this.symbol = subject.symbol;
        }
    }

    /**
     * Returns null when there is no seed. Otherwise it finds active, non-hidden POIs in selected
     * categories of the current period, inside a box around the seed. The box size comes from the
     * maxDistance setting.
     */
    public static Cursor queryPoisInArea(String keyword, String tripId, boolean sortByDistance, PointOfInterest2 seed, DatabaseAccessor dbAccessor) {
        if (seed == null) {
            return null;
        }
        Context context = dbAccessor.context;
        // The bounds are a latitude/longitude box, not a circle. Points near the corners can lie
        // farther away than maxDistance.
        RegionBounds bounds = GeoUtils.createBounds(seed, AppSettings.getInstance(context).maxDistance);
        String[] columns = buildArgs(seed, PoiSqlQueries.poiCityColumns);
        String language = UserPrefs.getLanguageCode(context);
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" + DatabaseAccessor.joinGuideCity() + " LEFT JOIN ztrip ON ztrip.zismain = 1   LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT = zsubject.zidmtrip  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZPERIODTYPESUBJECT.ZPERIODTYpe   LEFT JOIN ZCATEGORY ON ZCATEGORY.zsubject =zsubject.zidmtrip  left join zpoi on zpoi.zcity=city.zidmtrip " + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language) + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " + DatabaseAccessor.joinVisitRelations(false, true);
        String whereAreaClause = com.google.android.gms.maps.model.a_2.n(new StringBuilder(" (ZPOI.ZLATITUDE BETWEEN ").append(bounds.minLat).append(" AND ").append(bounds.maxLat).append(" AND ZPOI.zlongitude BETWEEN ").append(bounds.minLon).append(" AND "), bounds.maxLon, ")");
        StringBuilder whereClause = new StringBuilder("  ZPERIODTYPE.zidmtrip = ztrip.zcurrentperiod  AND ZPOI.zsubject =zcategory.zsubject AND zpoi.zcategory=zcategory.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ");
        // A blank keyword adds no name filter, so every POI in the area qualifies.
        whereClause.append(AppUtils.isBlank(keyword) ? "" : " AND " + DatabaseAccessor.buildPoiNameFilter(keyword));
        // Excludes the seed itself when it has a positive local id, so the seed never lists itself
        // as a neighbour.
        com.google.android.gms.maps.model.a_2.y(whereClause, seed.localPoiId > 0 ? " AND ZPOI.Z_PK!=" + seed.localPoiId : "", " AND zcategory.ZISSELECTED=1  AND ( ", whereAreaClause, " ) ");
        // The order clause is appended to the same builder as the filters, so it must come after
        // every condition.
        whereClause.append(!AppUtils.isBlank("") ? android.support.v4.media.a_2.r(" AND (", "", ") ") : "")
                .append(PoiSqlQueries.buildOrderBy(tripId, seed.latitude, seed.longitude, sortByDistance, context.getString(R.string.Others), false));
        // Every value is built into the SQL text, so the argument array is empty.
        return dbAccessor.queryTable("zsubject", joins, columns, whereClause.toString(), new String[0], null);
    }

    /**
     * The list holds only the rows read before any failure. A failure before the first row yields
     * an empty list, never null.
     */
    public static ArrayList loadAll(DatabaseAccessor dbAccessor) {
        ArrayList result = new ArrayList();
        try {
            Cursor c = queryFavoritePois(dbAccessor);
            try {
                while (c != null && c.moveToNext()) {
                    result.add(fromCursorSummary(c));
                }
            } finally {
                // The cursor is closed even when reading a row throws, before the outer catch
                // swallows the error.
                if (c != null) c.close();
            }
        } catch (Throwable t) {
            // rows read so far are kept
        }
        return result;
    }

    /**
     * Lists POIs of active tour subjects in the selected guide, one row per POI, ordered by the
     * guide's or subject's default sort key.
     */
    public static Cursor queryTopPois(TripDatabase tripDatabase) {
        String[] columns = PoiSqlQueries.concatColumns(PoiSqlQueries.poiCityColumns, "min(zpoipricecategory.zprice) AS ZA_ZPRICECAT", "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP");
        String language = UserPrefs.getLanguageCode(tripDatabase.context);
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" + DatabaseAccessor.joinGuideCity() + " left join zpoi on zpoi.zcity=city.zidmtrip " + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language) + " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1" + DatabaseAccessor.joinVisitRelations(false, false) + " LEFT JOIN ZMODELTRAVELTAG ON  ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' ";
        String[] sortInfo = null;
        try {
            // Reads the sort key and its ascend flag from the first row only. A subject-level
            // default key wins; the guide-level default applies when the subject item id is below
            // 1 or empty. A null key becomes "".
            Cursor c = tripDatabase.rawQuery2(" SELECT distinct zsortkey.zsortkey  , CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = ''  THEN SORTKEYCONFITEMDEFAULT.ZASCEND else SUBJECTSORTKEYCONFITEM.ZASCEND end  FROM zguide  LEFT JOIN ZSORTKEYCONFITEM SORTKEYCONFITEMDEFAULT ON SORTKEYCONFITEMDEFAULT.ZSORTKEYCONF=zguide.ZSORTKEYCONF AND SORTKEYCONFITEMDEFAULT.ZDEFAULTKEY=1  LEFT JOIN zsubject ON ZSUBJECT.ztype='tour' AND zsubject.zisactive=1 LEFT JOIN ZSORTKEYCONFITEM SUBJECTSORTKEYCONFITEM ON SUBJECTSORTKEYCONFITEM.ZSORTKEYCONF=zsubject.ZSORTKEYCONF AND SUBJECTSORTKEYCONFITEM.ZDEFAULTKEY=1  LEFT JOIN zsortkey ON CASE WHEN SUBJECTSORTKEYCONFITEM.ZIDMTRIP<1 OR ifnull( SUBJECTSORTKEYCONFITEM.ZIDMTRIP , '') = ''  THEN zsortkey.zidmtrip=SORTKEYCONFITEMDEFAULT.ZSORTKEY  ELSE zsortkey.zidmtrip=SUBJECTSORTKEYCONFITEM.ZSORTKEY END  where  zguide.zisselected=1 ", null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        sortInfo = new String[]{AppUtils.nonNullOr(c.getString(0), ""), String.valueOf(c.getInt(1))};
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Throwable t) {
            // any failure falls back to the default sort key
            sortInfo = null;
        }
        // Used when the query returns no row, returns no cursor or throws. The fallback key is
        // popularityRank with ascend 1. Only the key (index 0) feeds the order clause below.
        if (sortInfo == null) {
            sortInfo = new String[]{"popularityRank", Integer.valueOf(1).toString()};
        }
        String orderBy = PoiSqlQueries.orderByForSortNoLocation(sortInfo[0].toString(), tripDatabase.context.getString(R.string.Others), false).trim();
        // Without a leading group by, "group by _id" is prepended so the one-to-many
        // price-category join collapses to one row per POI, and min(zprice) then yields that POI's
        // lowest price. An order clause that already starts with group by is used unchanged. At
        // most 10 rows are returned.
        return tripDatabase.queryTable("zsubject", joins, columns, android.support.v4.media.a_2.r(" zguide.zisselected=1 AND ZPOI.zsubject=zsubject.zidmtrip  AND zsubject.zisactive=1 AND zsubject.ztype = 'tour'   AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 ", !orderBy.startsWith("group by") ? "group by _id ".concat(orderBy) : orderBy, " LIMIT 10"), new String[0], null);
    }
}
