/*
 * Holds one point of interest and moves it between the local SQLite guide database, JSON, Parcels,
 * list rows and map markers. Static query builders assemble SQL around ZPOI and its guide, city,
 * subject, category, picture, visit and translation tables, and static loaders turn the returned
 * cursors into instances by the column aliases those queries select, such as ZA_ZNAME or
 * ZSUBJECT_ZIDMTRIP, so an alias renamed in a query must be renamed in its reader too.
 * Opening-hour rules are pulled once into rules by rulesBetween and judged by the isAvailableAt
 * overloads and findFirstOpenDate, which memoise answers in dateCache, attributesByKey and
 * dayCache. Derived texts are cached in address2, photoUrl and description until reset clears
 * them, and persist writes changes back to ZPOI directly or through GuideRepository.
 */
package app.poi2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.util.SparseArray;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.config.ImageUrls;
import app.core.JournalSummary;
import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.map.util.CameraHelper;
import app.parcel.ParcelableCreator;
import app.prefs.UserPrefs;
import app.sync.db.Picture;
import app.sync.db.Poi;
import app.task.TaskExecutor;
import app.time.TimeUtils;
import app.travel.model.ComparisonResult;
import app.travel.model.DateRangeType;
import app.travel.model.DayPeriod;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.util3.UserSessionManager;
import app.visit.VisitItem;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.dao.model.container.travel.ItemType;
import dates.DateUtils;
import format.SqlFormatter;
import geo.GeoCoordinate;
import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import map.poi2.RegionBounds;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import ui.listadapter.DiffItem;

/**
 * Every loader here puts the latitude value (ZA_ZLATITUDE, or "latitude" in JSON) into the
 * inherited field b and the longitude value into a, and the distance, marker, JSON and parcel code
 * reads them back in that same pairing. DiffItem is served by id(), which returns localPoiId,
 * together with areContentsTheSame; Parcelable is served by writeToParcel and the Parcel
 * constructor, which must stay in step.
 */
public class PointOfInterest2 extends GeoCoordinate implements Parcelable, DiffItem {
    /**
     * Android looks up this public static field when it rebuilds instances from a Parcel; the raw
     * ParcelableCreator is cast to the typed Creator.
     */
    public static final Parcelable.Creator<PointOfInterest2> CREATOR = (Parcelable.Creator) new ParcelableCreator(29);
    /**
     * Written into the ZA_VERSION slot by toRowValues and compared nowhere else in this class.
     */
    public int version;
    /**
     * equals matches on it third, after localPoiId and poiId, when it is above 0.
     */
    public int remoteId;
    /**
     * City-area name read from ZCITYAREA_ZNAME by fromBasicCursor and fromFullCursor; getAddress
     * places it after the street line and before the municipality.
     */
    public String cityAreaLabel;
    /**
     * Id of the POI's picture row (ZA_ZPICTURE_IDMTRIP); loadPoisForTrip builds an image URL only
     * when it is above 0 and a picture file name is present.
     */
    public int pictureId;
    /**
     * findFirstOpenDate stores here the first day it finds open; on the fresh instance that method
     * builds it stays null when no open day turns up within the search limit.
     */
    public OffsetDateTime lastModified;
    /**
     * Memo for isAvailableAt with a DayPeriod, keyed by the instant's epoch seconds and the period
     * id joined by an underscore; second 1000 in period 3, for example, is stored under "1000_3".
     * Nothing in this class clears it, reset included, so an answer stays fixed for the object's
     * lifetime.
     */
    public final HashMap<String, Boolean> dateCache = new HashMap<>();
    /**
     * Memo for findFirstOpenDate keyed by the exact OffsetDateTime being tested; it is written
     * only when no rule covers the searched range, so days judged from real rules are worked out
     * again on every call.
     */
    public final HashMap<OffsetDateTime, BooleanHolder> dayCache = new HashMap<>();
    /**
     * Memo for isAvailableAt(time, db), keyed by the OffsetDateTime itself. OffsetDateTime
     * equality includes the offset, so the same instant given with another offset is a separate
     * entry.
     */
    public final HashMap attributesByKey = new HashMap<>();
    /**
     * Starts at 1.0 and keeps that value when no loader sets it; it appears in the marker snippet,
     * in the row values and in areContentsTheSame only through its float comparison with
     * ratingCount-free fields.
     */
    public float rating = 1.0F;
    /**
     * True from every constructor unless a loader overwrites it; toRowValues writes it as 1 or 0
     * in the ZSHOW_RATING slot, and areContentsTheSame compares it.
     */
    public boolean enabled;
    /**
     * Vote count from ZA_ZNUMBEROFVOTES; persist forwards it to ZNUMBEROFVOTES.
     */
    public int numberOfVotes;
    /**
     * Levels 1 to 5 are what persist maps to low, middle, high, very_high and luxury; 0 or any
     * other value is stored as no price range. fromBasicCursor and fromFullCursor set -1 for
     * cities whose SKU contains "_mtrip".
     */
    public int priceRange;
    /**
     * -1 in every constructor; here it is only compared by areContentsTheSame and written into the
     * ZA_COLOR_INDEX row slot.
     */
    public int colorIndex;
    public int iconIndex;
    /**
     * 1 when the POI's visit falls on the trip's current day and current period, as
     * ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD reports; 0 otherwise.
     */
    public int usedInCurrentPeriod;
    /**
     * fromFullCursor sets it when ZA_HAS_BOOKING_INFO finds a ZBOOKINGINFO row with a phone,
     * website or email for this POI.
     */
    public boolean active;
    public boolean selected;
    /**
     * Holds ZPOI.ZIDMTRIP in the cursor loaders and poi_id in the JSON forms, where a missing key
     * gives -1. It keys the opening-hour and price-category lookups and the marker snippet, and
     * persist writes it to ZIDMTRIP, turning values below 1 into -1.
     */
    public int tripId;
    /**
     * ZPOI.ZIDSHARE, -1 until a loader sets it; persist forwards it only when above 0, and
     * toJsonObject adds an "id" entry only then.
     */
    public int shareId;
    public boolean checked;
    /**
     * Cache of getAddress: once non-null it is returned unchanged, so later changes to address3,
     * cityAreaLabel or municipality show only after reset sets it back to null.
     */
    public String address2;
    /**
     * Cache of the prices text buildPricesText builds from extraRules; a non-null value is
     * returned as is, and reset clears it so the next call rebuilds.
     */
    public String photoUrl;
    /**
     * Cache of describeValidity's opening-hours text; an empty string is cached as well after a
     * failure, and hasDetails counts a non-blank value as detail.
     */
    public String description;
    /**
     * Opening-hour rules (OperationHours) that rulesBetween loads once while the list is empty.
     * rulesBetween calls isEmpty on it, so every constructor starts it as an empty list.
     */
    public ArrayList<OperationHours> rules;
    /**
     * Price categories (PriceCategoryQuery items) that loadPrices fills once while the list is
     * empty; buildPricesText walks them to write the prices text.
     */
    public ArrayList extraRules;
    /**
     * ZPOI.Z_PK. id() returns it for list diffing, equals matches on it first when above 0, and
     * persist updates the ZPOI row in place only when it is above 0.
     */
    public int localPoiId;
    public String name;
    /**
     * ZSUBJECT.ZTYPE; describeValidity treats "coupon" specially, and the queries compare the same
     * column with values such as 'tour' and 'free_text'.
     */
    public String subjectType;
    /**
     * Picture file name from ZA_ZPICTURE; persist turns a non-blank value into a one-picture array
     * when pictures is null.
     */
    public String picture;
    /**
     * Category name, taken from the translation column when that is non-blank and from
     * ZCATEGORY_ZNAME otherwise.
     */
    public String categoryName;
    /**
     * Symbol from ZSYMBOL, which the queries take from the category and fall back to the subject's
     * when the category value is empty.
     */
    public String symbol;
    /**
     * Subject id (ZSUBJECT_ZIDMTRIP); persist turns 900000 into 0 and then writes values of 0 or
     * less as -1.
     */
    public int subjectId;
    /**
     * Colour from ZA_MAINCOLOR, which the queries take from the category colour or, when that is
     * empty, the subject colour; AppUtils.parseColorOr turns that text into this int with 0 as its
     * first argument.
     */
    public int mainColor;
    /**
     * equals and hashCode both include it, so two objects with the same id but different positions
     * are never equal.
     */
    public int position;
    /**
     * ZVISIT.ZCREATORID of the POI's visit; isRestricted and isOwnedBy compare it with a user id.
     */
    public int creatorId;
    /**
     * ZVISIT.ZCREATORTYPE of the POI's visit, read alongside creatorId.
     */
    public String creatorType;
    /**
     * True when ZVISIT_ZISLOCAL is 1; isRestricted returns true whenever it is set.
     */
    public boolean active2;
    /**
     * Carried only through the Parcel; no method in this class sets it otherwise.
     */
    public boolean favorite2;
    /**
     * ZPOI.ZLATITUDE_END via ZA_ZLATITUDE_END; parcelled, copied and compared together with
     * endLongitude.
     */
    public double endLatitude;
    public double endLongitude;
    public String iconUrl;
    /**
     * String list carried through the Parcel; the copy constructor shares the same list object
     * rather than copying it.
     */
    public ArrayList<String> children;
    /**
     * Website from ZA_ZHOMEPAGE or the JSON "website" key; persist writes "" for null.
     */
    public String homepage;
    public String email;
    public String houseNumber;
    /**
     * ZPOI.ZIDLOCAL. persist gives a POI with no local key, guide id, share id or local id a new
     * random UUID, and equals compares it without regard to case as its last id test.
     */
    public String localId;
    /**
     * ZPOI.ZUSERID; persist passes it as the Poi's coverPictureId when above 0, which the update
     * branch writes back to ZUSERID, or -1 otherwise.
     */
    public int userId;
    public String phone;
    public String street;
    /**
     * ZA_REVIEWABLE == 1, or the JSON "reviewable" flag; persist writes it as 1 or 0.
     */
    public boolean reviewable;
    /**
     * The JSON constructor replaces a null zip with ""; persist writes "" for null too.
     */
    public String zip;
    /**
     * Both JSON forms set it true; persist forwards it to the Poi item.
     */
    public boolean alreadySuggested;
    /**
     * JSON "from_cruise"; persist forwards it as isCruise.
     */
    public boolean cruise;
    /**
     * Can be null; the copy constructor and persist both replace null with 0, and the JSON
     * constructor leaves it NaN when utc_offset is absent.
     */
    public Double utcOffset;
    /**
     * Pictures parsed by the JSON constructor, one slot per JSON entry; slots for entries with
     * neither file name nor path stay null, and the copy constructor shares the array.
     */
    public Picture[] items;
    /**
     * Copied by the copy constructor only.
     */
    public int sortOrder;
    /**
     * Chain code taken from the second part of ZACCO_ZIDMTRIP_CHAINCODE in fromFullCursor.
     */
    public String chainCode;
    /**
     * loadVisit stores the visit's start time text (ZVISIT_ZSTART_TIME) here.
     */
    public String prefix;
    public String pattern;
    public String format;
    /**
     * hasDetails counts a non-blank value as detail.
     */
    public String accessHint;
    /**
     * Visit comment text from the ZVISIT_ZCOMMENTS column that buildVisitCommentsSql builds;
     * hasDetails counts it.
     */
    public String comments;
    public String alias;
    /**
     * loadVisit stores the visit's reservation code here; hasDetails counts it.
     */
    public String extraInfo;
    /**
     * loadVisit stores the visit's room type here.
     */
    public String extraText;
    /**
     * First street line of ZA_ZADDRESS_PATERN as cut by readFirstAddressPart; getAddress shows it
     * first.
     */
    public String address3;
    public boolean favorite;
    /**
     * Municipality from ZA_ZMUNICIPALITY; getAddress shows it after the city area.
     */
    public String municipality;
    /**
     * Distance value set by fromCursorForList, -1 when the cursor has no ZA_ZDISTANCE column.
     */
    public double amount;
    /**
     * Formatted distance; fromCursorForList leaves "" when amount is -1.
     */
    public String distanceText;
    /**
     * True when ZA_ZUSEDINTRIP is 1 in most loaders, or any positive value in fromBasicCursor and
     * fromFullCursor, whose query selects a visit key there.
     */
    public boolean usedInTrip;
    /**
     * Description HTML from ZDESCRIPTION_ZTEXTHTML; getDescription returns it when non-blank, and
     * saveAndTrack stores it as the description.
     */
    public String descriptionHtml;
    public Spanned formattedDescription;
    /**
     * persist uses it as the street when isCreated is set and street is blank.
     */
    public String address;
    /**
     * Duration from ZA_ZDURATION.
     */
    public double duration;
    public int categoryId;
    /**
     * ZA_ZCREATEDAT; toJsonObject sends the current epoch seconds instead when it is 0 or less.
     */
    public long createdAt;
    /**
     * Holds ZA_ZNUMBEROFROOMS in loadPoiDetails and fromFullCursor.
     */
    public int displayOrder;
    /**
     * fromJson sets it true; it is otherwise only copied and compared.
     */
    public boolean dirty;
    /**
     * fromJson sets it true; saveAndTrack logs create_private_place instead of create_public_place
     * when it is set.
     */
    public boolean isPrivate;
    /**
     * City-area name in fromCursorForList when includeCityArea is set; toRowValues writes it in
     * the ZCITYAREA_ZNAME slot.
     */
    public String category2;
    /**
     * Compared by equals and hashed by hashCode; persist lets such a POI use address as its
     * street.
     */
    public boolean isCreated;
    public boolean hidden;
    /**
     * ZA_ZMANUALLYDELETEDFROMTRIP == 1; sent as manuallyDeletedFromTrip by toJsonObject.
     */
    public boolean manuallyDeleted;
    /**
     * Holds ZA_ZIDLOCAL in fromDetailedCursor; toJsonForm sends it as iphone_poi_id and
     * toJsonObject as id_local.
     */
    public String columns;
    /**
     * City id; fromDetailedCursor and saveAndTrack fill it when it is below 1.
     */
    public int cityId;
    /**
     * ZA_ZFEATURED == 1 in fromCursorForList; toRowValues writes it in the ZA_ZFEATURED slot.
     */
    public boolean active3;
    /**
     * ZSHOW_PICTURE == 1 in fromCursorForList; toRowValues writes it in the ZSHOW_PICTURE slot.
     */
    public boolean hidden2;
    /**
     * ZSHOW_FULL_DESCRIPTION == 1 in fromFullCursor.
     */
    public boolean showFullDescription;
    public int priceRange2;
    /**
     * Translated name, falling back to name when ZA_ZNAME_TRADUCTION is null.
     */
    public String translatedName;
    /**
     * Set when a review not named 'me' exists for the POI.
     */
    public boolean hasReview;
    /**
     * loadCouponPois stores the coupon's subject translation here.
     */
    public String statusText;
    /**
     * fromFullCursor sets it when the subject has a period type (ZA_HAS_VALID_PERIOD above 0).
     */
    public boolean hasValidPeriod;
    /**
     * loadPoisForTrip stores the original image URL from ImageUrls.originalImageUrl here.
     */
    public String category;
    /**
     * City-area id; saveAndTrack sets it from region bounds that report isCityArea.
     */
    public int cityAreaId;
    /**
     * fromFullCursor stores transport text here: the localised line label plus TRANSPORT_METRO
     * when that is present, otherwise ZA_TRANSPORT_INFO; reset clears it.
     */
    public String sortKey;
    /**
     * City name from ZCITY_ZNAME in fromFullCursor.
     */
    public String cityName;
    /**
     * Only copied by the copy constructor.
     */
    public int cityIdValue;
    public String categoryName2;
    /**
     * visit_booking_url after AppUtils.urlOrEmpty and AppUtils.replaceUserPlaceholders.
     */
    public String bookingUrl;
    /** The POI sells skip-the-line tickets (its detail shows the skip-line row). */
    public boolean skipTheLine;
    public boolean allDay;
    /**
     * loadVisit stores the visit's Z_PK here.
     */
    public int count;
    /**
     * Untranslated ZCATEGORY.zname, read from analytics_zcategory_zname.
     */
    public String analyticsCategory;
    /**
     * City SKU (ZCITY_ZSKU); an SKU containing "_mtrip" makes the price range -1 in
     * fromBasicCursor and fromFullCursor.
     */
    public String cityKey;
    private static final float DEFAULT_RATING = 1F;
    /**
     * Accommodation id from the first part of ZACCO_ZIDMTRIP_CHAINCODE in fromFullCursor.
     */
    public int chainId;
    public boolean marked;
    public double distanceKilometers;
    public final HashMap attributes = new HashMap<>();
    public final HashMap labels = new HashMap<>();
    public final HashMap extras = new HashMap<>();
    /**
     * persist prefers this array over the single picture file name when it is non-null.
     */
    public Picture[] pictures;
    public boolean tracking;
    public boolean deleted;
    public boolean featured;
    public int numberOfReviews;
    public String subtitle;
    public String caption;
    public boolean highlighted;
    /**
     * 0 and 1 are the integer flags that columns such as ZA_ZFAVORITE hold; setFavorite writes
     * them to zfavorite.
     */
    private static final int FALSE = 0;
    private static final int TRUE = 1;
    /**
     * fromFullCursor sets it only for POIs whose tripId is below 1.
     */
    public String pictureShareUrl;
    /**
     * Set when ZA_HAS_NEAR_BY finds another POI inside the box queryPoiDetails builds around this
     * one.
     */
    public boolean hasNearBy;
    /**
     * Set when ZA_HAS_TOUR_PASS finds a related tour POI with the tag queryPoiDetails tests.
     */
    public boolean hasTourPass;
    public String cachedText;
    public String cachedInfo;
    public int slotIndex;
    public float scale = 1.0F;
    public int ratingCount;
    public boolean flagB;
    /**
     * equals matches on it second; isAvailableAt with a DayPeriod passes it to
     * OperationHours.hasOpenHours.
     */
    public int poiId;
    public boolean flagged;
    /**
     * isAvailableAt with a DayPeriod walks this list of OperationHours rather than rules.
     */
    public ArrayList openingHours;
    public int distance;
    public boolean expanded;
    public String shortName;
    public String label;
    public boolean connected;
    public String info;
    public int flagA;
    public String remarks;
    public String note;
    public boolean restricted;
    public boolean hasInternetAccess;
    public String title;
    public boolean isObjectCheckboxShown;
    /**
     * Written into the ZA_SECONDARY_ID row slot by toRowValues; nothing here reads it from a
     * cursor.
     */
    public int secondaryId;
    /**
     * Written into the ZA_SECONDARY_NAME row slot by toRowValues.
     */
    public String secondaryName;
    /**
     * Operating hours
     */
    public ArrayList<OperationHours> hours;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field to one side
     * without the other shifts every later read. Booleans travel as ints where only 1 means true,
     * and fields outside the parcel keep the shared defaults.
     */
    public PointOfInterest2(Parcel source) {
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = 0;
        this.active = false;
        this.selected = false;
        this.tripId = 0;
        this.shareId = -1;
        this.checked = false;
        this.address2 = null;
        this.photoUrl = null;
        this.description = null;
        // rules and extraRules start empty, not null, because rulesBetween and loadPrices call
        // isEmpty on them.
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
        // The first double goes to b and the second to a, the same order writeToParcel writes
        // them.
        this.b = source.readDouble();
        this.a = source.readDouble();
        this.endLatitude = source.readDouble();
        this.endLongitude = source.readDouble();
        this.iconUrl = source.readString();
        this.children = new ArrayList<>();
        // readStringList fills the list created just above, so children is never null after
        // unparcelling.
        source.readStringList(this.children);
    }

    /**
     * Copies most loaded fields one by one, but children, items and formattedDescription are the
     * same objects as in source, so changes through one are seen through the other. rules, price
     * categories and the three availability caches start empty instead of being copied.
     */
    public PointOfInterest2(PointOfInterest2 source) {
        super(source);
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = 0;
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
        // A null offset becomes 0.0 here, so a copy never has a null utcOffset.
        this.utcOffset = source.utcOffset == null ? 0.0d : source.utcOffset;
        this.cityKey = source.cityKey;
        this.checked = source.checked;
    }

    /**
     * Only the shared defaults: enabled true, tripId 0, shareId and the colour and icon indexes
     * -1, and empty rule lists.
     */
    public PointOfInterest2() {
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = 0;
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

    /**
     * Id-only instance that the cursor loaders start from before they fill fields.
     */
    public PointOfInterest2(int localPoiId) {
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = 0;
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

    /**
     * Builds a place from a server JSON object. JSONObject's opt methods never throw on missing
     * keys: strings become "", ints 0, booleans false and doubles NaN, while poi_id and the
     * pictures' ids fall back to -1 through AppUtils.optIntOr.
     */
    public PointOfInterest2(JSONObject j) {
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = 0;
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
        this.tripId = AppUtils.optIntOr(-1, "poi_id", j);
        this.homepage = j.optString("website");
        this.email = j.optString("email");
        this.houseNumber = j.optString("house_no");
        this.localId = j.optString("id_local");
        this.userId = j.optInt("user_id");
        this.b = j.optDouble("latitude");
        this.a = j.optDouble("longitude");
        this.name = j.optString("name");
        this.phone = j.optString("phone");
        this.street = j.optString("street");
        this.subjectId = j.optInt("subject_id");
        this.reviewable = j.optBoolean("reviewable");
        this.zip = AppUtils.nonNullOr(j.optString("zip"), "");
        this.alreadySuggested = true;
        this.cruise = j.optBoolean("from_cruise");
        // optDouble gives NaN when utc_offset is missing, so utcOffset is never null after this
        // constructor but can be NaN.
        this.utcOffset = Double.valueOf(j.optDouble("utc_offset"));
        JSONArray pictures = j.optJSONArray("pictures");
        // An empty or missing array leaves items null.
        if (pictures != null && pictures.length() > 0) {
            this.items = new Picture[pictures.length()];
            // items keeps one slot per JSON entry; three pictures whose second has neither
            // image_file_name nor image_path give an array of picture, null, picture.
            for (int i = 0; i < pictures.length(); i++) {
                JSONObject q = pictures.optJSONObject(i);
                Picture item = new Picture();
                item.id = AppUtils.optIntOr(-1, "id", q);
                item.poiId = this.tripId;
                // poiIdShare comes from the outer POI object's "id", not from the picture entry,
                // while poiId takes the POI's poi_id.
                item.poiIdShare = AppUtils.optIntOr(-1, "id", j);
                item.imageFileName = q.optString("image_file_name");
                item.latitude = q.optDouble("latitude");
                item.longitude = q.optDouble("longitude");
                item.uri = q.optString("image_path");
                if (!AppUtils.isBlank(item.imageFileName) || !AppUtils.isBlank(item.uri)) {
                    this.items[i] = item;
                }
            }
        }
    }

    /**
     * A null summary leaves only the defaults. Otherwise the POI takes the journal entry's id,
     * name and position, subject 900002, and the colour and symbol
     * GuideSubjectItem.loadSubjectSummary returns for that subject.
     */
    public PointOfInterest2(JournalSummary journalSummary, TripDatabase tripDatabase) {
        this.enabled = true;
        this.numberOfVotes = 0;
        this.priceRange = 0;
        this.colorIndex = -1;
        this.iconIndex = -1;
        this.usedInCurrentPeriod = 0;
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
        if (journalSummary != null) {
            this.localPoiId = journalSummary.id;
            this.name = journalSummary.name;
            this.b = journalSummary.latitude;
            this.a = journalSummary.longitude;
            this.subjectId = 900002;
            SubjectItem subject = GuideSubjectItem.loadSubjectSummary(900002, tripDatabase);
            this.mainColor = subject.mainColor;
            this.symbol = subject.symbol;
        }
    }

    /**
     * Lists POIs near seed: active, visible, in a selected category and in the trip's current
     * period, inside the box GeoUtils.createBounds makes around seed with AppSettings maxDistance,
     * and optionally matching keyword. A null seed returns null without touching the database;
     * tripId is handed to PoiSqlQueries.buildOrderBy as its first argument with the seed's
     * coordinates.
     */
    public static Cursor queryPoisInArea(String keyword, String tripId, boolean sortByDistance, PointOfInterest2 seed, DatabaseAccessor dbAccessor) {
        if (seed == null) {
            return null;
        }
        Context context = dbAccessor.context;
        RegionBounds bounds = GeoUtils.createBounds(seed, AppSettings.getInstance(context).maxDistance);
        // buildArgs adds PoiSqlQueries' distance column for the seed's position to the city column
        // list.
        String[] columns = buildArgs(seed, PoiSqlQueries.poiCityColumns);
        String language = UserPrefs.getLanguageCode(context);
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" + DatabaseAccessor.joinGuideCity() + " LEFT JOIN ztrip ON ztrip.zismain = 1   LEFT JOIN ZPERIODTYPESUBJECT ON ZPERIODTYPESUBJECT.ZSUBJECT = zsubject.zidmtrip  LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZPERIODTYPESUBJECT.ZPERIODTYpe   LEFT JOIN ZCATEGORY ON ZCATEGORY.zsubject =zsubject.zidmtrip  left join zpoi on zpoi.zcity=city.zidmtrip " + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language) + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " + DatabaseAccessor.joinVisitRelations(false, true);
        // A BETWEEN test on ZLATITUDE and zlongitude against the box's minimum and maximum values,
        // concatenated as Java doubles.
        String whereAreaClause = new StringBuilder(" (ZPOI.ZLATITUDE BETWEEN ").append(bounds.minLat).append(" AND ").append(bounds.maxLat).append(" AND ZPOI.zlongitude BETWEEN ").append(bounds.minLon).append(" AND ").append(bounds.maxLon).append(")").toString();
        StringBuilder whereClause = new StringBuilder("  ZPERIODTYPE.zidmtrip = ztrip.zcurrentperiod  AND ZPOI.zsubject =zcategory.zsubject AND zpoi.zcategory=zcategory.zidmtrip  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ");
        whereClause.append(AppUtils.isBlank(keyword) ? "" : " AND " + DatabaseAccessor.buildPoiNameFilter(keyword));
        // The seed itself is left out when it has a local key, so a POI is not listed as its own
        // neighbour; a seed with localPoiId 0 adds no exclusion.
        whereClause.append(seed.localPoiId > 0 ? " AND ZPOI.Z_PK!=" + seed.localPoiId : "").append(" AND zcategory.ZISSELECTED=1  AND ( ").append(whereAreaClause).append(" ) ");
        // The text buildOrderBy returns is appended to the selection string, which is why
        // queryTable receives null as its last argument.
        whereClause
                .append(PoiSqlQueries.buildOrderBy(tripId, seed.b, seed.a, sortByDistance, context.getString(R.string.Others), false));
        return dbAccessor.queryTable("zsubject", joins, columns, whereClause.toString(), new String[0], null);
    }

    /**
     * Reads every row of queryFavoritePois into fromCursorSummary objects. Any exception stops the
     * loop silently; the rows read before it stay in the list and the cursor is still closed by
     * the finally block.
     */
    public static ArrayList<PointOfInterest2> loadAll(DatabaseAccessor dbAccessor) {
        ArrayList<PointOfInterest2> result = new ArrayList<>();
        try {
            Cursor c = queryFavoritePois(dbAccessor);
            try {
                while (c != null && c.moveToNext()) {
                    result.add(fromCursorSummary(c));
                }
            } finally {
                if (c != null) c.close();
            }
        } catch (Throwable t) {
            // rows read so far are kept
        }
        return result;
    }

    /**
     * Returns up to ten active, visible POIs of active 'tour' subjects in the selected guide,
     * ordered by the default sort key configured for that tour subject or, failing that, for the
     * guide. The key lookup uses only its first row: column 0 is the key name and column 1 the
     * ascend flag, and only the name is passed on.
     */
    public static Cursor queryVisited(TripDatabase tripDatabase) {
        String[] columns = PoiSqlQueries.concatColumns(PoiSqlQueries.poiCityColumns, "min(zpoipricecategory.zprice) AS ZA_ZPRICECAT", "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP");
        String language = UserPrefs.getLanguageCode(tripDatabase.context);
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" + DatabaseAccessor.joinGuideCity() + " left join zpoi on zpoi.zcity=city.zidmtrip " + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language) + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language) + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language) + " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1" + DatabaseAccessor.joinVisitRelations(false, false) + " LEFT JOIN ZMODELTRAVELTAG ON  ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' ";
        String[] sortInfo = null;
        try {
            // The CASE picks the tour subject's default sort-key item when its ZIDMTRIP is 1 or
            // more and the guide's default item otherwise.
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
        // No row, or any exception in the lookup, leaves sortInfo null, and the popularityRank key
        // with flag 1 is used instead.
        if (sortInfo == null) {
            sortInfo = new String[]{"popularityRank", Integer.valueOf(1).toString()};
        }
        // orderByForSortNoLocation gets the key name and the localised "Others" label; the result
        // is trimmed so the startsWith test below sees its first word.
        String orderBy = PoiSqlQueries.orderByForSortNoLocation(sortInfo[0].toString(), tripDatabase.context.getString(R.string.Others), false).trim();
        // When the order text does not already start with "group by", "group by _id " is put in
        // front so each POI appears once; "order by x" becomes "group by _id order by x". LIMIT 10
        // is appended last, capping the list at ten rows.
        return tripDatabase.queryTable("zsubject", joins, columns, (" zguide.zisselected=1 AND ZPOI.zsubject=zsubject.zidmtrip  AND zsubject.zisactive=1 AND zsubject.ztype = 'tour'   AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 " + (!orderBy.startsWith("group by") ? "group by _id ".concat(orderBy) : orderBy) + " LIMIT 10"), new String[0], null);
    }

    /**
     * Builds the list cursor for one subject filter with an optional name filter, keeping POIs
     * that are active, visible, in a selected category and open at some point between the travel
     * dates. Both dates must be non-null because they are converted before any branch;
     * cityAreaName is the sort key, and sortByDistance with userLocation chooses both the
     * projection and the joins.
     */
    public static Cursor queryPoiCursor(int subjectId, String poiNameFilter, String cityAreaName, OffsetDateTime travelStartDate, OffsetDateTime travelEndDate, Location userLocation, boolean sortByDistance, DatabaseAccessor db) {
        Context context = db.context;
        String languageCode = UserPrefs.getLanguageCode(context);

        String joinedTables = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                DatabaseAccessor.joinGuideCity() +
                " left join zpoi on zpoi.zcity=city.zidmtrip  and zsubject.zidmtrip=zpoi.zsubject   left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode) + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode);

        // The start moves to the first instant of its day and the end to the last instant of its
        // day, so a rule touching either date at any hour passes the SQL range test.
        long epoch1 = TimeUtils.toEpochSeconds(travelStartDate.with(LocalTime.MIN));
        long epoch2 = TimeUtils.toEpochSeconds(travelEndDate.with(LocalTime.MAX));

        String filterClause;

        String[] baseProjection;
        // City-area or municipality sorts use PoiSqlQueries.poiTripColumns; any other sort key
        // uses the picture-only columns plus the name column.
        if (PoiSqlQueries.isCityAreaOrMunicipalitySort(cityAreaName)) {
            baseProjection = PoiSqlQueries.poiTripColumns;
        } else {
            baseProjection = PoiSqlQueries.concatColumns(PoiSqlQueries.poiPictureOnlyColumns, PoiSqlQueries.poiNameColumn());
        }

        String[] poiProjection;
        // By case: a location with sortByDistance true adds the distance column to the base above;
        // a location with it false adds the distance column to the city columns; no location with
        // it true uses the base alone; no location with it false uses the city columns.
        if (userLocation != null) {
            if (sortByDistance) {
                poiProjection = PoiSqlQueries.appendDistanceColumn(userLocation.getLatitude(), userLocation.getLongitude(), baseProjection);
            } else {
                poiProjection = PoiSqlQueries.appendDistanceColumn(userLocation.getLatitude(), userLocation.getLongitude(), PoiSqlQueries.poiCityColumns);
            }
        } else {
            if (!sortByDistance) {
                poiProjection = PoiSqlQueries.poiCityColumns;
            } else {
                poiProjection = baseProjection;
            }
        }

        // A POI without operation hours always passes; otherwise one of its hour ranges must touch the travel dates
        String operatingHoursSql = "   (case when \n" +
                "\n" +
                "\n" +
                "(select count(ZOPERATIONHOURS.zidmtrip) from ZOPERATIONHOURS " +
                "where  ZOPERATIONHOURS.ZPOI = ZPOI.zidmtrip   )>0\n" +
                "then\n" +
                "(select count(ZOPERATIONHOURS.zidmtrip) from ZOPERATIONHOURS " +
                "where  ZOPERATIONHOURS.ZPOI = ZPOI.zidmtrip    " +
                " AND ( (ZOPERATIONHOURS.zrangetype = 'all_year' AND ZOPERATIONHOURS.zstate != 'close') " +
                "OR ((ZOPERATIONHOURS.zstartDate <= " + epoch2 + " AND ZOPERATIONHOURS.zendDate >=" + epoch1 + ")) " +
                "  OR (ZOPERATIONHOURS.zondate between " + epoch1 + " AND " + epoch2 + ")) )>0 \n" +
                "else 1 end)\n" +
                "=1";

        // With sortByDistance true the first, lighter join set is used and the order text comes
        // from orderByForSortNoLocation with its last flag true.
        if (sortByDistance) {
            filterClause = "zguide.zisselected=1" +
                    DatabaseAccessor.buildFilterClause(subjectId, "ZPOI.zsubject") +
                    " " +
                    ((!AppUtils.isBlank(poiNameFilter)) ? " AND " + DatabaseAccessor.buildPoiNameFilter(poiNameFilter) : "") +
                    " AND zcategory.ZISSELECTED=1  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND " +
                    operatingHoursSql +
                    (PoiSqlQueries.orderByForSortNoLocation(cityAreaName, context.getString(R.string.Others), true));
            return db.queryTable("zsubject", joinedTables, poiProjection, filterClause, new String[0], null);
        } else {

            // This branch rebuilds the joins to add category translation, pictures, the main trip
            // and its visit relations through joinTripVisits.
            joinedTables = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                    DatabaseAccessor.joinGuideCity()
                    + " left join zpoi on zpoi.zcity=city.zidmtrip  and zsubject.zidmtrip=zpoi.zsubject " +
                    "  left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                    DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode) +
                    DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode) +
                    DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode) +
                    " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  LEFT JOIN ztrip ON ztrip.zismain=1  and zguide.zidmtrip=ztrip.zguide " +
                    DatabaseAccessor.joinTripVisits(false, false);

            String poiFilter = "zguide.zisselected=1" +
                    DatabaseAccessor.buildFilterClause(subjectId, "ZPOI.zsubject") +
                    " " +
                    ((!AppUtils.isBlank(poiNameFilter)) ? " AND " + DatabaseAccessor.buildPoiNameFilter(poiNameFilter) : "") +
                    " AND zcategory.ZISSELECTED=1  AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND " +
                    operatingHoursSql;

            String orderByItem;
            // The sort key goes to buildOrderBy with -500 for both coordinates and false as its
            // fourth flag, the same coordinate values queryNearbyPois passes when its coordinate
            // is null.
            orderByItem = PoiSqlQueries.buildOrderBy(cityAreaName, -500D, -500D, false, context.getString(R.string.Others), false);

            return db.queryTable("zsubject", joinedTables, poiProjection, poiFilter + orderByItem, new String[0], null);
        }

    }

    /**
     * Turns every row of queryGuidePois(subjectId, db) into a summary POI; that query compares the
     * value with ZCATEGORY.zidmtrip. Read failures end the loop and keep what was read.
     */
    public static ArrayList<PointOfInterest2> loadPois(int subjectId, DatabaseAccessor db) {
        ArrayList<PointOfInterest2> pois = new ArrayList<>();
        try (Cursor cursor = queryGuidePois(subjectId, db)) {
            while (cursor != null && cursor.moveToNext()) {
                pois.add(fromCursorSummary(cursor));
            }
        } catch (Throwable e) {
            // read failures keep the POIs read so far
        }

        return pois;
    }

    /**
     * Arguments are forwarded by position: idPoi, tripId and tripDayNumber become queryTripPoi's
     * local key, guide id and share id, and visitId and posIndex become createPoiEntry's trip id
     * and day. Only the first row is used; no row, a null cursor or any exception gives null.
     */
    public static VisitItem findPoiSummary(int idPoi, int tripId, int tripDayNumber, int visitId, int posIndex, TripDatabase database) {
        try (Cursor poiCursor = queryTripPoi(idPoi, tripId, tripDayNumber, database)) {
            if (poiCursor != null) {
                if (poiCursor.moveToFirst()) {
                    VisitItem entry = createPoiEntry(visitId, posIndex, poiCursor);
                    return entry;
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Finds the accommodation POI of the main, non-template trip's current day: visits of the main
     * trip role whose period type has ZISACCOMMODATION=1, ordered by day and order in period,
     * first row only. The result carries only the local key and the two coordinates; null when
     * there is none or the query fails.
     */
    public static PointOfInterest2 findAccommodationPoi(DatabaseAccessor accessor) {
        try (Cursor cursor = accessor.rawQuery2(
                " SELECT  ZPOI.Z_PK AS _id,"
                        + "ZPOI.ZLATITUDE AS ZA_ZLATITUDE," +
                        "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE " +
                        "FROM ztrip  " +
                        "left join zguide ON zguide.zisselected=1  left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1  " +
                        "left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left JOIN ZTI_VISIT_RELATION ON " +
                        "ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID " +
                        "left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=zvisit.zperiodtype " +
                        " LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk " +
                        " AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN = 0 AND ZPOI.zidmtrip=ZVISIT.ZPOI  AND ZPOI.zidshare=ZVISIT.zpoiidshare  " +
                        "AND ZPOI.zidlocal=ZVISIT.zpoiidlocal  " +
                        "WHERE ztrip.ZISTEMPLATE = 0 AND ztrip.zismain=1 AND zvisit.zdaynumber= ztrip.ZCURRENTDAYNUMBER AND zperiodtype.ZISACCOMMODATION=1 " +
                        "ORDER BY zvisit.zdaynumber asc , ZVISIT.ZORDERINPERIOD asc  LIMIT 1 ", null)) {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));
                    poi.b = g_2.E("ZA_ZLATITUDE", cursor);
                    poi.a = g_2.E("ZA_ZLONGITUDE", cursor);
                    return poi;
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Returns Z_PK of the first ZPOI row whose zname equals poiName, or -1. Single quotes are
     * doubled to keep the SQL literal closed, so Joe's becomes 'Joe''s'. A null name throws inside
     * the resource expression, and the catch turns that into -1 as well.
     */
    public static int findIdByName(String poiName, TripDatabase database) {
        try (Cursor cursor = database.query2("ZPOI", new String[]{"ZPOI.Z_PK"}, "zname = '" + poiName.replaceAll("'", "''") + "'", null, null)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) return cursor.getInt(0);
            }
        } catch (Throwable e) {
        }

        return -1;
    }

    /**
     * ZA_ZADDRESS_PATERN is a GROUP_CONCAT of "house street" lines joined by ___###___, and the
     * result is the text before the first separator: "12 High St___###___3 Low Rd" gives "12 High
     * St". A null column gives "", and so does a value that starts with a separator, since its
     * first part is empty.
     */
    public static String readFirstAddressPart(String columnName, Cursor cursor) {
        // The pattern holds address parts joined by "___###___"; only empty parts give ""
        String address3 = AppUtils.nonNullOr(g_2.L(columnName, cursor), "");
        if ("___###___".equalsIgnoreCase(address3) || "___###______###___".equalsIgnoreCase(address3) || "___###______###______###___".equalsIgnoreCase(address3) || "___###______###______###______###___".equalsIgnoreCase(address3)) {
            address3 = "";
        } else {
            try {

                // Java's split drops trailing empty parts, so a value made only of separators
                // yields an empty array; reading index 0 then throws and the catch gives "", which
                // is how five or more bare separators end up.
                String[] address3Array = address3.split("___###___");
                address3 = address3Array[0];
            } catch (Exception e) {
                address3 = "";
            }
        }
        return address3;
    }

    /**
     * Light load by Z_PK through queryPoiById(int, DatabaseAccessor): position, name, rating,
     * subject look, city, review flags and the guide and share ids. Negative ids return null
     * without a query; no row or an exception also gives null.
     */
    public static PointOfInterest2 loadPoiBasic(int poiId, TripDatabase database) {
        if (poiId >= 0) {
            try (Cursor cursor = queryPoiById(poiId, database)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        PointOfInterest2 poi = new PointOfInterest2(cursor.getInt(0));
                        poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
                        poi.shareId = g_2.H("ZA_ZIDSHARE", cursor);
                        // These index reads follow the column order in queryPoiById(int,
                        // DatabaseAccessor): 1 and 2 are the coordinates, 9 the subject colour, 10
                        // the symbol, 11 the subject type and 12 the city, so inserting a column
                        // there shifts them.
                        poi.b = cursor.getDouble(1);
                        poi.a = cursor.getDouble(2);
                        poi.name = g_2.L("ZA_ZNAME", cursor);
                        poi.rating = g_2.J(cursor);
                        poi.enabled = g_2.z(cursor);

                        poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                        poi.mainColor = AppUtils.parseColorOr(0, cursor.getString(9));
                        poi.symbol = cursor.getString(10);
                        poi.subjectType = cursor.getString(11);
                        poi.cityId = cursor.getInt(12);
                        poi.reviewable = g_2.H("ZA_REVIEWABLE", cursor) == 1;

                        // ZA_HAS_REVIEW holds the rowid of one review not named 'me', so any
                        // positive value marks an existing review.
                        int reviewCount = g_2.H("ZA_HAS_REVIEW", cursor);
                        poi.hasReview = (reviewCount > 0);
                        return poi;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * Loads name, ids, category names, first address line and picture for one Z_PK; the translated
     * name falls back to the plain name and a null picture becomes "". Any exception gives null.
     */
    public static PointOfInterest2 loadPoiSummary(int poiId, DatabaseAccessor database) {
        try (Cursor cursor = queryPoiSummary(poiId, database)) {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    PointOfInterest2 poi = new PointOfInterest2(poiId);
                    poi.name = g_2.L("ZA_ZNAME", cursor);
                    poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
                    poi.localId = g_2.L("ZA_ZIDLOCAL", cursor);
                    poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
                    poi.analyticsCategory = g_2.L("analytics_zcategory_zname", cursor);
                    String translation = g_2.L("ZA_ZNAME_TRADUCTION", cursor);
                    poi.translatedName = AppUtils.nonNullOr(translation, poi.name);
                    // queryPoiSummary aggregates with GROUP_CONCAT, so this line is the first of
                    // possibly several address lines.
                    poi.address3 = readFirstAddressPart("ZA_ZADDRESS_PATERN", cursor);
                    poi.picture = AppUtils.nonNullOr(g_2.L("ZPICTURE_ZIMAGEFILENAME", cursor), "");
                    return poi;
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Builds the map list from queryRatedPois, passing outOfTown on as its todayOnly flag, and
     * fills position, name, subject, category, picture, colour and symbol.
     */
    public static ArrayList<PointOfInterest2> loadPoisFiltered(boolean filterByLocation, boolean
            outOfTown, RegionBounds regionBounds, DatabaseAccessor database) {
        ArrayList<PointOfInterest2> pois = new ArrayList<>();
        try (Cursor cursor = queryRatedPois(outOfTown, database)) {
            while (cursor != null && cursor.moveToNext()) {
                PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));
                poi.b = g_2.E("ZA_ZLATITUDE", cursor);
                poi.a = g_2.E("ZA_ZLONGITUDE", cursor);
                poi.name = g_2.L("ZA_ZNAME", cursor);

                poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
                poi.rating = g_2.J(cursor);
                poi.enabled = g_2.z(cursor);
                poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
                poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
                poi.picture = g_2.L("ZA_ZPICTURE", cursor);
                int color = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));
                poi.mainColor = color;
                poi.symbol = g_2.L("ZSYMBOL", cursor);
                // Rows that fail GeoCoordinate.isValid are always dropped; the bounds test applies
                // only when filterByLocation is set and regionBounds is non-null.
                if (!poi.isValid() || filterByLocation && regionBounds != null && !regionBounds.containsPoint(poi)) {
                    continue;
                }
                pois.add(poi);
            }
        } catch (Throwable e) {
        }
        return pois;
    }

    /**
     * Full detail load for one Z_PK through queryPoiList, which takes languageCode for its
     * translation joins and language for its description fallback. Negative ids give null without
     * a query; no row or any exception also gives null.
     */
    public static PointOfInterest2 loadPoiDetails(int poiId, DatabaseAccessor db) {
        if (poiId >= 0) {
            try {
                Context context = db.context;
                String languageCode = UserPrefs.getLanguageCode(context);
                String language = AppSettings.getLanguage(context);

                try (Cursor cursor = queryPoiList(poiId, languageCode, language, db)) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));
                            poi.priceRange = g_2.H("ZA_ZPRICERANGE", cursor);
                            poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
                            poi.shareId = g_2.H("ZA_ZIDSHARE", cursor);
                            poi.b = g_2.E("ZA_ZLATITUDE", cursor);
                            poi.a = g_2.E("ZA_ZLONGITUDE", cursor);
                            poi.zip = g_2.L("ZA_ZZIP", cursor);
                            poi.street = g_2.L("ZA_ZSTREET", cursor);
                            poi.houseNumber = g_2.L("ZA_ZHOUSE_NUMBER", cursor);
                            poi.phone = g_2.L("ZA_ZPHONE", cursor);
                            poi.rating = g_2.J(cursor);
                            poi.enabled = g_2.z(cursor);
                            poi.name = g_2.L("ZA_ZNAME", cursor);
                            poi.picture = g_2.L("ZA_ZPICTURE", cursor);
                            poi.isPrivate = g_2.H("ZA_ZISPRIVATE", cursor) == 1;
                            poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == 1;

                            poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
                            poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                            poi.mainColor = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));
                            poi.symbol = g_2.L("ZSYMBOL", cursor);
                            poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
                            // zip is read a second time here from the same column, with the same
                            // result.
                            poi.zip = g_2.L("ZA_ZZIP", cursor);
                            poi.municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);
                            // queryPoiList selects ZCATEGORYTRANSLATION_zname as an empty literal,
                            // so with that query the name comes from ZCATEGORY_ZNAME.
                            String adapterName = g_2.L("ZCATEGORYTRANSLATION_zname", cursor);
                            if (AppUtils.isBlank(adapterName)) {
                                poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
                            } else {
                                poi.categoryName = adapterName;
                            }
                            poi.cityId = g_2.H("ZA_ZCITY", cursor);
                            poi.cityAreaId = g_2.H("ZA_ZCITYAREA", cursor);
                            poi.email = g_2.L("ZA_ZEMAIL", cursor);

                            poi.address3 = readFirstAddressPart("ZA_ZADDRESS_PATERN", cursor);

                            poi.localId = g_2.L("ZA_ZIDLOCAL", cursor);
                            poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) == 1;
                            poi.homepage = g_2.L("ZA_ZHOMEPAGE", cursor);
                            poi.numberOfVotes = g_2.H("ZA_ZNUMBEROFVOTES", cursor);
                            // displayOrder takes the number of rooms column.
                            poi.displayOrder = g_2.H("ZA_ZNUMBEROFROOMS", cursor);

                            // The end coordinates come from ZPOI's *_END columns.
                            double endLatitude = g_2.E("ZA_ZLATITUDE_END", cursor);
                            double endLongitude = g_2.E("ZA_ZLONGITUDE_END", cursor);
                            poi.endLatitude = endLatitude;
                            poi.endLongitude = endLongitude;
                            poi.comments = g_2.F("ZVISIT_ZCOMMENTS", cursor, context);
                            poi.descriptionHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);

                            return poi;
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        return null;
    }

    /**
     * The place findPoiSummary shows, found by its local key (Z_PK), its guide id (ZIDMTRIP) or its user place id
     * (ZIDSHARE), whichever is above 0, with the columns createPoiEntry reads. A user place without a subject that is a
     * stay's hotel (a hotel found by the place search) is of type 'accommodation'.
     */
    public static Cursor queryTripPoi(int localId, int mtripId, int shareId, TripDatabase db) {
        // Key priority is local key, then guide id, then share id; localId 0 and mtripId 42 match
        // ZPOI.ZIDMTRIP = 42. When the chosen id is below 1, null is returned without a query. The
        // id is bound as a parameter rather than concatenated.
        String key = localId > 0 ? "ZPOI.Z_PK" : mtripId > 0 ? "ZPOI.ZIDMTRIP" : "ZPOI.ZIDSHARE";
        int id = localId > 0 ? localId : mtripId > 0 ? mtripId : shareId;
        if (id < 1) {
            return null;
        }
        return db.rawQuery2(" SELECT ZPOI.Z_PK AS _id, ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP, ( select zpicture.zimagefilename from zpicture"
                + " where ZPOI.ZIDMTRIP = zpicture.ZPOI AND ZPOI.ZIDSHARE = zpicture.ZPOIIDSHARE limit 1 ) AS ZA_ZPICTURE,"
                + " coalesce(ZSUBJECT.ZTYPE, ( select 'accommodation' from ZACCOMMODATION where ZPOI.ZIDSHARE > 0"
                + " AND ZACCOMMODATION.ZPOIIDSHARE = ZPOI.ZIDSHARE limit 1 )) AS ZSUBJECT_ZTYPE"
                + " FROM ZPOI LEFT JOIN ZSUBJECT ON ZSUBJECT.ZIDMTRIP = ZPOI.ZSUBJECT"
                + " WHERE " + key + " = ? LIMIT 1", new String[]{String.valueOf(id)});
    }

    /**
     * Returns the visit fields (reservation code, room type, comments) and the address and contact
     * fields for one Z_PK. visitId and tripId go to buildVisitCommentsSql as its day and period,
     * where 0 or less means the trip's current day or period.
     */
    public static Cursor queryVisitPois(int poiId, int visitId, int tripId, TripDatabase db) {
        String sql = "SELECT  ZVISIT.zreservation_code as ZVISIT_ZRESERVATION_CODE,ZVISIT.ztype_of_room as ZVISIT_ZTYPE_OF_ROOM," +
                     buildVisitCommentsSql(visitId, tripId) + ", ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER ," +
                     " ZPOI.ZLATITUDE AS ZA_ZLATITUDE , ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE , ZPOI.ZPHONE AS ZA_ZPHONE , ZPOI.ZSTREET AS ZA_ZSTREET , " +
                     PoiSqlQueries.poiNameColumn() + " , ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP , ZPOI.ZIDSHARE AS ZA_ZIDSHARE " +
                     "FROM ZPOI left join ztrip on ztrip.zismain=1" + " " +
                     " left join zguide ON zguide.zisselected=1 " +
                     DatabaseAccessor.joinVisitRelations(false, false) +
                     DatabaseAccessor.joinPoiTranslation("Zpoi.zidmtrip", UserPrefs.getLanguageCode(db.context)) +
                     " WHERE  ZPOI.Z_PK=" + poiId;
        return db.rawQuery2(sql, null);
    }

    /**
     * Returns up to 49 active, visible POIs of subjects with ZAGEOFENCEACTIVE=1 in the selected
     * guide whose ZGEOFENCE_NOTIFIED is 0, ordered by PoiSqlQueries.distanceExpression for loc
     * descending and then by subject position. loc must be non-null.
     */
    public static Cursor queryGeofencePois(GeoCoordinate loc, TripDatabase db) {
        double lat = loc.b;
        double lng = loc.a;
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                       " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                       DatabaseAccessor.joinGuideCity() +
                       " LEFT JOIN ZPOI ON zpoi.zcity=city.zidmtrip " +
                       " left join ZBOUNDINGBOX on ZBOUNDINGBOX.zmodeltype='guide' and ZBOUNDINGBOX.zmodelid=zguide.zidmtrip ";
        String[] cols = {
            " ZPOI.Z_PK AS _id",
            "ZPOI.zlatitude AS ZA_ZLATITUDE",
            " ZPOI.zlongitude AS ZA_ZLONGITUDE"
        };
        String where = " zguide.zisselected=1 and " +
                       "    ZSUBJECT.ZAGEOFENCEACTIVE=1 " +
                       " AND ZPOI.ZSUBJECT =zsubject.zidmtrip" +
                       " AND ZPOI.ZGEOFENCE_NOTIFIED = 0 " +
                       " AND ZPOI.ZISACTIVE=1" +
                       " AND zpoi.ZHIDDEN  = 0" +
                       " order by " + PoiSqlQueries.distanceExpression(lat, lng) + " DESC ,  ZSUBJECTCONFITEM.zposition" +
                       "  LIMIT 49";
        return db.queryTable("ZSUBJECT", joins, cols, where, null, null);
    }

    /** The trip's planned POIs as map markers read them; see loadPoisFiltered. */
    public static ArrayList<PointOfInterest2> queryAccommodations(boolean filterByLocation, boolean outOfTown,
            RegionBounds regionBounds, DatabaseAccessor database) {
        return loadPoisFiltered(filterByLocation, outOfTown, regionBounds, database);
    }

    /** The rows of the trip map's POIs (coordinates, name, subject, category, colour, symbol). */
    public static Cursor queryMapPois(boolean todayOnly, DatabaseAccessor db) {
        return queryRatedPois(todayOnly, db);
    }

    /**
     * Joins the accommodation-period visits of the main trip role in the main, non-template trip
     * to their POIs, grouped so each POI appears once and ordered by day and order in period.
     * todayOnly keeps only the current day, where a null ZCURRENTDAYNUMBER counts as day 1.
     */
    public static Cursor queryRatedPois(boolean todayOnly, DatabaseAccessor db) {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT  ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING,ZPOI.Z_PK AS _id,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,ZPOI.ZRATING AS ZA_ZRATING, ");
        sb.append(PoiSqlQueries.poiNameColumn()).append(",");
        sb.append(DatabaseAccessor.selectPictureFilename()).append(" AS ZA_ZPICTURE,");
        sb.append("ZPOI.ZLATITUDE AS ZA_ZLATITUDE,");
        sb.append("ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE,   ");
        sb.append("ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP,");
        // Symbol and colour fall back from the category to the subject when the category value is
        // empty, the same rule the list queries use.
        sb.append("ZCATEGORY.ZIDMTRIP AS ZA_ZCATEGORY_ZIDMTRIP, coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL, coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR,ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE ");
        sb.append("FROM ztrip ");
        sb.append(" left join zguide ON zguide.zisselected=1 ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 ");
        sb.append(" left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID ");
        sb.append(" left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID ");
        sb.append("left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK ");
        sb.append(" LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZVISIT.zperiodtype ");
        sb.append(" LEFT JOIN ZPOI ON ZVISIT.ztrip = ztrip.z_pk  ");
        sb.append("AND ZPOI.ZISACTIVE=1 ");
        sb.append(" AND zpoi.ZHIDDEN = 0");
        sb.append(" AND ZPOI.zidmtrip=ZVISIT.ZPOI ");
        sb.append(" AND ZPOI.zidshare=ZVISIT.zpoiidshare ");
        sb.append(" AND ZPOI.zidlocal=ZVISIT.zpoiidlocal ");
        sb.append(" left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip ");
        sb.append(" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        sb.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPrefs.getLanguageCode(db.context)));
        sb.append(" LEFT JOIN ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        sb.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
        // The ZSUBJECTCONF equality drops rows whose subject has no configuration item for the
        // selected guide, and ZISACCOMMODATION=1 keeps only accommodation periods.
        sb.append(" WHERE  ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF AND ztrip.ZISTEMPLATE = 0 AND ztrip.zismain=1 AND zperiodtype.ZISACCOMMODATION=1");
        if (todayOnly) {
            sb.append(" AND ZVISIT.zdaynumber=ifnull(ztrip.ZCURRENTDAYNUMBER,1)");
        }
        sb.append(" group BY  ZPOI.Z_PK ");
        sb.append(" order by ZVISIT.zdaynumber asc , ZVISIT.ZORDERINPERIOD asc  ");
        return db.rawQuery2(sb.toString(), null);
    }

    /** Returns the name of the active POI, or an empty string when it cannot be read. */
    public static String getPoiName(int poiId, TripDatabase db) {
        String name = "";
        try {
            String joins = " left join zguide ON zguide.zisselected=1 " +
                           DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", UserPrefs.getLanguageCode(db.context));
            String[] cols = { PoiSqlQueries.poiNameColumn() };
            // SqlFormatter.concat joins the id with the two fragments around it; the single
            // selected column comes from PoiSqlQueries.poiNameColumn, and a null value becomes "".
            String where = SqlFormatter.concat(poiId, "ZPOI.Z_PK=", " AND ZPOI.ZISACTIVE=1 ");
            try (Cursor c = db.queryTable("ZPOI", joins, cols, where, null, null)) {
                if (c != null && c.moveToFirst()) {
                    name = AppUtils.nonNullOr(c.getString(0), "");
                }
            }
        } catch (Throwable ignored) {}
        return name;
    }

    /**
     * Packs the row's Z_PK, guide id, subject type and whether ZA_ZPICTURE is non-blank into a
     * VisitItem together with the given trip id and day; the aliases it reads are the ones
     * queryTripPoi and the four-argument queryPoiById select.
     */
    public static VisitItem createPoiEntry(int tripId, int day, Cursor c) {
        int poiId = com.bumptech.glide.g_2.H("_id", c);
        int poiTripId = com.bumptech.glide.g_2.H("ZA_ZIDMTRIP", c);
        boolean hasPicture = !AppUtils.isBlank(com.bumptech.glide.g_2.L("ZA_ZPICTURE", c));
        String type = com.bumptech.glide.g_2.L("ZSUBJECT_ZTYPE", c);
        return new VisitItem(poiId, poiTripId, tripId, day, type, hasPicture);
    }

    /**
     * Returns at most one favourite POI of the selected guide that is active, visible, not
     * manually removed and included through ZIS_IN_GENIUS_FAV or a category's ZIS_IN_GENIUS;
     * hasRows only checks that such a row exists.
     */
    public static Cursor queryFavoritePoiIds(DatabaseAccessor db) {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT ZPOI.Z_PK AS _id ");
        sb.append("FROM zsubject ");
        sb.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        sb.append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        sb.append(" LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF ");
        sb.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        sb.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(db.context)));
        sb.append(" WHERE  zguide.zisselected=1 AND ZPOI.zfavorite=1  AND zpoi.zsubject=zsubject.zidmtrip ");
        sb.append(" AND ZPOI.ZISACTIVE=1 ");
        sb.append(" AND zpoi.ZHIDDEN  = 0 ");
        sb.append(" AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null) ");
        sb.append("AND (ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 OR ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 ) LIMIT 1 ");
        return db.rawQuery2(sb.toString(), null);
    }

    /** Maps each visible source type name of the POI to its URL. */
    public static HashMap getSourceUrls(int poiId, TripDatabase db) {
        HashMap sources = new HashMap();
        // Ids below 1 return the empty map without a query.
        if (poiId >= 1) {
            String sql = " SELECT distinct(ZSOURCETYPE.ZNAME),ZSOURCE.zurl " +
                         "FROM zsource " +
                         " LEFT JOIN ZSOURCETYPE ON zsource.ZSOURCETYPE=ZSOURCETYPE.ZIDMTRIP " +
                         "LEFT JOIN zguide ON zguide.zisselected=1 " +
                         " LEFT JOIN ZSOURCECONFITEM ON ZGUIDE.ZSOURCECONF =ZSOURCECONFITEM.ZSOURCECONF " +
                         " WHERE  ZSOURCETYPE.ZISACTIVE=1 " +
                         " AND ZSOURCECONFITEM.zvisible=1 " +
                         " AND ( ZSOURCE.ZMODELTYPE='poi' " +
                         " AND ZSOURCE.ZMODELID= " + poiId + ")";
            try (Cursor c = db.rawQuery2(sql, null)) {
                while (c != null && c.moveToNext()) {
                    // The map goes from source type name to URL; when one name appears with
                    // several URLs, the last row read wins because put replaces. A failing query
                    // keeps what was read.
                    sources.put(c.getString(0), c.getString(1));
                }
            } catch (Throwable ignored) {}
        }
        return sources;
    }

    /**
     * Returns suggestion candidates: POIs of the selected guide in the given categories that are
     * active, visible, not in the trip (no ZVISIT row), not favourite, not manually removed and
     * rated at least 3, most popular first.
     */
    public static Cursor queryPoisByCategories(ArrayList<Integer> catIds, DatabaseAccessor db) {
        String where = "";
        // Each id adds "ZCATEGORY.zidmtrip =<id> OR ", and the last " OR " is cut off below, so
        // ids 3 and 7 give "ZCATEGORY.zidmtrip =3 OR ZCATEGORY.zidmtrip =7" inside parentheses.
        for (Integer id : catIds) {
            where += "ZCATEGORY.zidmtrip =" + id + " OR ";
        }
        // An empty list skips the category group, so every category qualifies; in both branches
        // the trailing "AND " is completed by the visit and rating conditions appended next.
        String w = catIds.isEmpty() ?
                " zguide.zisselected=1 " +
                " AND ZPOI.ZISACTIVE=1 " +
                " AND zpoi.ZHIDDEN  = 0 " +
                " AND " :
                " zguide.zisselected=1 " +
                " AND ZPOI.ZISACTIVE=1 " +
                " AND zpoi.ZHIDDEN  = 0 " +
                " AND  ( " + where.substring(0, where.lastIndexOf(" OR ")) + " ) " +
                "AND ";
        String joins = DatabaseAccessor.joinGuideCity() +
                       " left join zpoi on zpoi.zcity=city.zidmtrip " +
                       " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                       DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(db.context)) +
                       " left join ztrip on ztrip.zismain=1 " +
                       DatabaseAccessor.joinVisitRelations(false, false);
        String where2 = (String.valueOf(w) + (" ZVISIT.z_pk is null " +
            " AND (ZA_ZFAVORITE <> 1 OR ZA_ZFAVORITE IS NULL) " +
            " AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null) " +
            " AND ZA_ZRATING >= 3"));
        return db.queryTable("zguide", joins, PoiSqlQueries.poiSearchColumns, where2, new String[0], " ZPOI.ZPOPULARITYRANK DESC");
    }

    /**
     * Returns one subject's active, visible POIs in selected categories of the selected guide,
     * with an optional name filter, ordered by distance from coord. A null coord keeps the column
     * list unchanged and passes -500 for both order coordinates.
     */
    public static Cursor queryNearbyPois(int subjectId, String nameFilter, GeoCoordinate coord, TripDatabase db) {
        String[] args = buildArgs(coord, PoiSqlQueries.poiCityColumns);
        String languageCode = UserPrefs.getLanguageCode(db.context);
        String joins = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                       " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                       DatabaseAccessor.joinGuideCity() +
                       " left join zpoi on zpoi.zcity=city.zidmtrip " +
                       " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                       DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode) +
                       DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode) +
                       DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode) +
                       " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                       " LEFT JOIN ztrip ON ztrip.zismain=1" +
                       DatabaseAccessor.joinVisitRelations(false, false);
        String where = new StringBuilder().append(" zguide.zisselected=1" +
                         " AND ZPOI.zsubject=zsubject.zidmtrip " +
                         " AND ZPOI.ZISACTIVE=1 " +
                         " AND zpoi.ZHIDDEN  = 0 " +
                         " AND zsubject.zidmtrip= ").append(subjectId).append(" ")
                .append(AppUtils.isBlank(nameFilter) ? "" : " AND " + DatabaseAccessor.buildPoiNameFilter(nameFilter))
                .append(" AND zcategory.ZISSELECTED=1 ")
                .append(PoiSqlQueries.buildOrderBy("distance", coord == null ? -500.0d : coord.b,
                        coord != null ? coord.a : -500.0d, true, db.context.getString(R.string.Others), false))
                .toString();
        return db.queryTable("zsubject", joins, args, where, new String[0], null);
    }

    /**
     * Favourite POIs of the selected guide that are active, visible, not manually removed,
     * included through the subject's ZIS_IN_GENIUS_FAV or a category's ZIS_IN_GENIUS, and not yet
     * in the trip (no ZVISIT row).
     */
    public static Cursor queryGeniusFavorites(DatabaseAccessor db) {
        String joins = DatabaseAccessor.joinGuideCity() +
                       " left join zpoi on zpoi.zcity=city.zidmtrip " +
                       " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF " +
                       " left join ztrip on ztrip.zismain=1 " +
                       DatabaseAccessor.joinVisitRelations(false, false) +
                       " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                       " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject " +
                       "  and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF " +
                       " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                       DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(db.context));
        String where =
            "zguide.zisselected=1 " +
            "AND ZPOI.ZISACTIVE=1 " +
            "AND zpoi.ZHIDDEN  = 0  " +
            "AND ZPOI.zfavorite=1 " +
            "AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null) " +
            "AND ( ( ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 ) " +
            "OR ( zguide.zisselected=1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1  )) " +
            " AND ZVISIT.z_pk is null ";
        return db.queryTable("zguide", joins, PoiSqlQueries.poiSearchColumns, where, new String[0], null);
    }

    /**
     * Favourite POIs of the selected guide included through the subject's ZIS_IN_GENIUS_FAV or a
     * category's ZIS_IN_GENIUS, active and not manually removed; unlike queryGeniusFavorites it
     * neither drops hidden POIs nor those already in the trip.
     */
    public static Cursor queryFavoritePois(DatabaseAccessor db) {
        String joins = DatabaseAccessor.joinGuideCity() +
                       " left join zpoi on zpoi.zcity=city.zidmtrip " +
                       " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                       " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.zsubject=zsubject.zidmtrip " +
                       " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                       DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(db.context)) +
                       " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF ";
        String where = "zguide.zisselected=1 " +
                       " AND zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf " +
                       " AND ZPOI.ZISACTIVE=1 " +
                       " AND ( ZSUBJECTCONFITEM.ZIS_IN_GENIUS_FAV=1 " +
                       " OR ( zguide.zisselected=1 AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 " +
                       " )) AND ZPOI.zfavorite=1 " +
                       "AND (ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)";
        return db.queryTable("zguide", joins, PoiSqlQueries.poiSearchColumns, where, new String[0], null);
    }

    /**
     * The day argument is handed to queryCouponPoiCursor as the POI the coupons relate to
     * (ZPOIRELATION.ztopoi), with the user's language; each row gives a POI with name, picture and
     * the subject translation in statusText. Failures keep what was read.
     */
    public static ArrayList loadCouponPois(int day, TripDatabase db) {
        ArrayList list = new ArrayList();
        try (Cursor cursor = queryCouponPoiCursor(day, UserPrefs.getLanguageCode(db.context), db)) {
            while (cursor != null && cursor.moveToNext()) {
                PointOfInterest2 poi = new PointOfInterest2(cursor.getInt(0));
                poi.name = com.bumptech.glide.g_2.L("ZA_ZNAME", cursor);
                poi.picture = com.bumptech.glide.g_2.L("ZA_ZPICTURE", cursor);
                poi.statusText = com.bumptech.glide.g_2.L("ZSUBJECT_TRANSLATION", cursor);
                list.add(poi);
            }
        } catch (Throwable ignored) {}
        return list;
    }

    /**
     * Returns up to four coupon-subject POIs of the selected guide related to poiId through
     * ZPOIRELATION.ztopoi, whose operation hours end today or later or have no end, leaving out
     * POIs tagged 202 or with the tag the zancillary CASE yields, most popular first.
     */
    public static Cursor queryCouponPoiCursor(int poiId, String languageCode, DatabaseAccessor db) {
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT distinct (ZPOI.Z_PK) AS _id, ").append(DatabaseAccessor.selectPictureFilename()).append(" AS ZA_ZPICTURE,").append(PoiSqlQueries.poiNameColumn()).append(",").append(PoiSqlQueries.subjectNameColumn()).append(" ");
        sb.append("FROM zsubject ");
        sb.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        sb.append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ");
        sb.append(DatabaseAccessor.joinGuideCity());
        sb.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        sb.append(" LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip");
        sb.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        sb.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        sb.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        sb.append(" LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip ");
        sb.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        sb.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
        sb.append(DatabaseAccessor.joinSubjectTranslation("zsubject.zidmtrip", languageCode));
        sb.append(" LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'");
        sb.append(" WHERE  zsubject.ztype='coupon' AND zguide.zisselected=1 AND zpoi.zsubject=zsubject.zidmtrip AND ZPOIRELATION.ztopoi = ").append(poiId);
        // AppUtils.todayEpochSeconds gives the cut-off; the GROUP BY on Z_PK removes the duplicate
        // rows that several operation-hour rows per POI would produce.
        sb.append(" AND (ZOPERATIONHOURS.zendDate >=").append(app.dispatch3.AppUtils.todayEpochSeconds()).append(" OR ZOPERATIONHOURS.zendDate is null) AND ZPOI.zidmtrip not in(select POIMTRIP.zidmtrip FROM zmodeltag left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi' ");
        sb.append(" WHERE  POIMTRIP.zcity=city.zidmtrip ");
        sb.append(" AND ( zmodeltag.ztag=");
        sb.append(" ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '");
        sb.append("69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 ) ");
        sb.append(" OR zmodeltag.ztag=202) ) GROUP BY ZPOI.Z_PK");
        sb.append(" order by ZPOI.zpopularityrank desc");
        sb.append(" LIMIT 4");
        return db.rawQuery2(sb.toString(), null);
    }

    /**
     * Returns suggestions in one category of the selected guide: active, visible, not in the trip,
     * not favourite, not manually removed and with rating 0, at most 50 rows through LIMIT 0, 50.
     */
    public static Cursor queryGuidePois(int tripId, DatabaseAccessor dbAccess) {
        String table = "zguide";
        String joins = DatabaseAccessor.joinGuideCity()
                + " left join zpoi on zpoi.zcity=city.zidmtrip " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", UserPrefs.getLanguageCode(dbAccess.context))
                +  " "
                +" left join ztrip on ztrip.zismain=1 "
                + DatabaseAccessor.joinVisitRelations(false, false);
        String selection = SqlFormatter.surround(tripId,
                " zguide.zisselected=1 " +
                " AND ZPOI.ZISACTIVE=1  " +
                " AND zpoi.ZHIDDEN = 0" +
                " AND ZCATEGORY.zidmtrip= "
                , " AND ZVISIT.z_pk is null  AND (ZA_ZFAVORITE <> 1  OR ZA_ZFAVORITE IS NULL)  " +
                        "AND (ZPOI.zmanuallydeletedfromtrip=0 " +
                        " OR ZPOI.zmanuallydeletedfromtrip is Null) " +
                        " AND ZA_ZRATING =0 " +
                        " LIMIT 0, 50");
       return dbAccess.queryTable(table, joins, PoiSqlQueries.poiSearchColumns, selection, new String[0], null);
    }

    /**
     * tripId is the POI the tours relate to and tripItemIdMtrip the city id, as
     * queryRelatedTourPois names its parameters; each row gives name, picture, guide id, subject
     * and picture id.
     */
    public static ArrayList<PointOfInterest2> loadPoisForTrip(int tripId, int tripItemIdMtrip, TripDatabase db) {
        ArrayList<PointOfInterest2> list = new ArrayList<>();
        try (Cursor cursor = queryRelatedTourPois(tripId, tripItemIdMtrip, UserPrefs.getLanguageCode(db.context), db)) {
            while (cursor != null && cursor.moveToNext()) {
                PointOfInterest2 poi = new PointOfInterest2(com.bumptech.glide.g_2.H("_id", cursor));
                poi.name = com.bumptech.glide.g_2.L("ZA_ZNAME", cursor);
                poi.picture = com.bumptech.glide.g_2.L("ZA_ZPICTURE", cursor);
                poi.tripId = com.bumptech.glide.g_2.H("ZA_ZIDMTRIP", cursor);
                poi.subjectId = com.bumptech.glide.g_2.H("ZA_ZSUBJECT", cursor);
                poi.pictureId = com.bumptech.glide.g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
                // category receives the original-size picture URL only when both a picture file
                // name and a positive picture id exist; otherwise it stays null.
                if (!AppUtils.isBlank(poi.picture) && poi.pictureId > 0) {
                    poi.category = ImageUrls.originalImageUrl(poi.pictureId, poi.picture);
                }
                list.add(poi);
            }
        } catch (Throwable ignored) {}
        return list;
    }

    /**
     * Loads one POI by guide id when poiIdMtrip is above 0, else by share id. ZHAS_DOCUMENT is the
     * id of a document linked to the POI for the main trip role, or null. Because GROUP_CONCAT
     * aggregates without GROUP BY, SQLite returns exactly one row even when no POI matches, with
     * NULL in the other columns.
     */
    public static Cursor queryPoiDetails(int poiIdMtrip, int poiIdShare, TripDatabase dbAccess) {
        String languageCode = UserPrefs.getLanguageCode(dbAccess.context);
        String sql = " SELECT  " +
                "(SELECT  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP  " +
                "FROM  ZTI_TRIPROLE_RELATION   " +
                "LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID   " +
                "and ZDOCUMENTRELATION.ZPOIIDMTRIP=ZPOI.ZIDMTRIP and ZDOCUMENTRELATION.ZPOIIDSHARE=ZPOI.ZIDSHARE   " +
                "and ZDOCUMENTRELATION.ZMODELTYPE=14 LEFT JOIN ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP    " +
                "WHERE   " +
                "ZTI_TRIPROLE_RELATION.zismain=1   " +
                "and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID " +
                "and ZDOCUMENT.zidmtrip>0   " +
                "limit 1  " +
                ") AS ZHAS_DOCUMENT, " +
                "POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION, ZPOI.Z_PK AS _id,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP," +
                "ZPOI.ZNAME AS ZA_ZNAME,ZPOI.ZSTREET AS ZA_ZSTREET,ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER, " +
                PoiSqlQueries.categoryNameColumn() + ", " + PoiSqlQueries.cityAreaNameColumn() + ", " +
                "GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  " +
                "AS ZA_ZADDRESS_PATERN," +
                DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE," +
                "ZPOI.ZPHONE AS ZA_ZPHONE ," +
                "ZPOI.ZADDRESS AS ZA_ZADDRESS," +
                "ZPOI.ZHOMEPAGE AS ZA_ZHOMEPAGE ," +
                "ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY ," +
                "ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP,CITY.ZSKU AS ZCITY_ZSKU, " +
                "coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL, " +
                "coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR," +
                "ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING ," +
                "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE,ZPOI.ZIDSHARE AS ZA_ZIDSHARE ," +
                "ZPOI.ZDURATION AS ZA_ZDURATION ,ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL ,ZPOI.ZUSERID AS ZA_ZUSERID ," +
                "ZPOI.ZZIP as ZA_ZZIP,ZPOI.ZCITY as ZA_ZCITY,ZPOI.ZCITYAREA as ZA_ZCITYAREA," +
                "city.zname AS ZCITY_ZNAME ,city.zidmtrip AS ZCITY_zidmtrip, " +
                "ZCATEGORY.ZSYMBOL as  ZCATEGORY_ZSYMBOL, " +
                "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP,  " +
                "''  AS ZCATEGORYTRANSLATION_zname" +
                " FROM ZPOI  " +
                "left join zguide ON zguide.zisselected=1 " + DatabaseAccessor.joinCityArea( "ZPOI.ZCITYAREA", languageCode)+ " " +
                DatabaseAccessor.joinCity("ZPOI.zcity", languageCode)+ " " +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",languageCode) + " " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)+ " " +
                "left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  " +
                "left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  " +
                "left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   " +
                "and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF  " +
                "LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY  " +
                "WHERE " + (poiIdMtrip > 0
                ? (" ZPOI.ZIDMTRIP=" + poiIdMtrip)
                : (" ZPOI.ZIDSHARE=" + poiIdShare));
        return dbAccess.rawQuery2(sql, null);
    }

    // Sub-select returning the user's comment stored for the visit of the current POI
    public static String buildVisitCommentsSql(int dayNumber, int trPeriod) {

        // Finds the POI's visit id: dayNumber above 0 fixes the day and trPeriod above 0 fixes the
        // period type, while 0 or less uses the trip's current day or period; (3, 0) matches day 3
        // in the current period. No visit gives -1 through ifnull.
        StringBuilder subquery = new StringBuilder(" ifnull( (select zvisit.ZID FROM zvisit WHERE ")
                .append(dayNumber > 0
                        ? (" zvisit.zdaynumber= " + dayNumber)
                        : " zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER  AND ZTRIP.zisactive=1 ");
        String periodCondition = trPeriod > 0
                ? (" AND zvisit.ZPERIODTYPE= " + trPeriod)
                : " AND zvisit.ZPERIODTYPE=ztrip.ZCURRENTPERIOD  AND ZTRIP.zisactive=1 ";
        String visitId = subquery.append(periodCondition).append(" AND ZPOI.zidmtrip=ZVISIT.ZPOI  " +
                "and ZPOI.zidshare=ZVISIT.zpoiidshare  " +
                "and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1  ),-1)    ").toString();
        // The outer subquery takes ZTI_USER_INFO.ZDATA for that visit id, the main trip role and
        // ItemType.VISIT's id; it refers to ZPOI and ztrip, so the host query must have both in
        // scope.
        return new StringBuilder().append("   (  " +
                "SELECT   " +
                "ZTI_USER_INFO.ZDATA as ZTI_USER_INFO_ZDATA " +
                "FROM ZTI_TRIPROLE_RELATION  " +
                "left join ZTI_USER_INFO on ZTI_USER_INFO.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                "WHERE   ZTI_TRIPROLE_RELATION.zismain=1  and ZTI_USER_INFO.ZTRIPITEMID =    ").append(visitId).append(" and ZTI_USER_INFO.ZTRIPROLEID = ZTI_TRIPROLE_RELATION.ZTRIPROLEID " +
                " and ZTI_USER_INFO.ZTRIPTYPEID = ")
                .append(ItemType.VISIT.getId()).append(")  as ZVISIT_ZCOMMENTS")
                .toString();
    }

    // Location of the visit just before (previous) or just after the current period of the current day
    public static Cursor queryAdjacentVisitLocation(boolean previous, DatabaseAccessor db) {
        // previous selects periods positioned before the current period and sorts descending,
        // giving the last visit of the nearest earlier period; otherwise it selects later periods
        // and sorts ascending, giving the first visit of the nearest later period. Only visits of
        // the main trip's current day count.
        String sql = "SELECT   ZPOI.zlatitude,        ZPOI.zlongitude   FROM ztrip " +
                " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 " +
                " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                " left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP " +
                "AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID" +
                " left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK " +
                " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip = ZVISIT.ZPERIODTYPE " +
                " LEFT JOIN ZPERIODTYPECONFITEM ON ZPERIODTYPECONFITEM.ZPERIODTYPE = ZPERIODTYPE.zidmtrip " +
                " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal"
                + DatabaseAccessor.joinPoiCity()
                + " LEFT JOIN zguide ON city.zguide > 0 AND city.zguide = zguide.zidmtrip OR " +
                "( (city.zguide IS NULL OR city.zguide < 1) AND zguide.zguidetype = 'app') " +
                "  WHERE ztrip.zismain = 1 " +
                " AND ztrip.zcurrentdaynumber=ZVISIT.zdaynumber " +
                " AND ZTRIP.ZISTEMPLATE = 0" +
                " AND zguide.ZPERIODTYPECONF = ZPERIODTYPECONFITEM.ZPERIODTYPECONF " +
                "  AND ZPERIODTYPECONFITEM.zposition "
                + (previous ? "<" : ">")
                + "( SELECT ZPERIODTYPECONFITEM.zposition " +
                " FROM ZPERIODTYPECONFITEM " +
                " WHERE ZPERIODTYPECONFITEM.ZPERIODTYPE  = ztrip.ZCURRENTPERIOD " +
                " LIMIT 1 ) " +
                " ORDER BY ZPERIODTYPECONFITEM.zposition,ZVISIT.zorderinperiod "
                + (previous ? "desc" : "asc") + "  limit 1    ";
        return db.rawQuery2(sql, null);
    }

    /**
     * Loads the accommodation visit of day dayNumber on the trip with Z_PK tripId; a negative
     * tripId gives null. Visit values are kept in reused fields: prefix holds the start time,
     * extraInfo the reservation code, extraText the room type and count the visit key.
     */
    public static PointOfInterest2 loadVisit(int dayNumber, int tripId, TripDatabase db) {
        if (tripId >= 0) {
            String languageCode = UserPrefs.getLanguageCode(db.context);
            try (Cursor cursor = queryVisitForTrip(dayNumber, tripId, languageCode, db)) {
                if (cursor != null && cursor.moveToNext()) {
                    PointOfInterest2 poi = new PointOfInterest2(com.bumptech.glide.g_2.H("_id", cursor));
                    poi.b = com.bumptech.glide.g_2.E("ZA_ZLATITUDE", cursor);
                    poi.a = com.bumptech.glide.g_2.E("ZA_ZLONGITUDE", cursor);
                    poi.name = com.bumptech.glide.g_2.L("ZA_ZNAME", cursor);
                    poi.categoryId = com.bumptech.glide.g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
                    poi.categoryName = com.bumptech.glide.g_2.L("ZCATEGORY_ZNAME", cursor);
                    poi.tripId = com.bumptech.glide.g_2.H("ZA_ZIDMTRIP", cursor);
                    poi.rating = com.bumptech.glide.g_2.G("ZA_ZRATING", cursor);
                    poi.subjectId = com.bumptech.glide.g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                    poi.picture = com.bumptech.glide.g_2.L("ZA_ZPICTURE", cursor);
                    poi.symbol = com.bumptech.glide.g_2.L("ZSYMBOL", cursor);
                    poi.subjectType = com.bumptech.glide.g_2.L("ZSUBJECT_ZTYPE", cursor);
                    poi.municipality = com.bumptech.glide.g_2.L("ZA_ZMUNICIPALITY", cursor);
                    poi.prefix = com.bumptech.glide.g_2.L("ZVISIT_ZSTART_TIME", cursor);
                    poi.extraInfo = com.bumptech.glide.g_2.L("ZVISIT_ZRESERVATION_CODE", cursor);
                    poi.extraText = com.bumptech.glide.g_2.L("ZVISIT_ZTYPE_OF_ROOM", cursor);
                    poi.pictureId = com.bumptech.glide.g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
                    poi.count = com.bumptech.glide.g_2.H("ZVISIT_Z_PK", cursor);
                    poi.creatorId = com.bumptech.glide.g_2.H("ZVISIT_ZCREATORID", cursor);
                    poi.creatorType = com.bumptech.glide.g_2.L("ZVISIT_ZCREATORTYPE", cursor);
                    poi.active2 = com.bumptech.glide.g_2.H("ZVISIT_ZISLOCAL", cursor) == 1;
                    return poi;
                }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    /**
     * One POI by Z_PK with the columns loadPoiBasic reads partly by index, so the array order is
     * part of the contract. The review test compares zname with the literal 'me', while
     * queryReviews compares with the localised string.
     */
    public static Cursor queryPoiById(int poiId, DatabaseAccessor db) {
        String table = "ZPOI";
        String joins = " left join zguide ON zguide.zisselected=1 "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",
                UserPrefs.getLanguageCode(db.context))
                + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  "
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  " +
                " and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF  "
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ";

        String[] cols = new String[]{"ZPOI.Z_PK", "ZPOI.zlatitude", "ZPOI.zlongitude"
                , " ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP", PoiSqlQueries.poiNameColumn()
                , "ZPOI.zrating as ZA_ZRATING", "ZPOI.zname", "ZCATEGORY.ZIDMTRIP"
                ,"ZPOI.ZSUBJECT AS ZA_ZSUBJECT", "ZSUBJECT.ZCOLOR", "ZSUBJECT.ZSYMBOL"
                , "ZSUBJECT.ztype", "ZPOI.zcity", "ZPOI.zreviewable as ZA_REVIEWABLE"
                , "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
                , "  (select ZREVIEW.rowid FROM ZREVIEW WHERE  ZPOI.ZIDMTRIP>0  " +
                        "AND ZREVIEW.ZPOI=ZPOI.ZIDMTRIP AND ZREVIEW.zname!='me' LIMIT 1 ) " +
                        "AS ZA_HAS_REVIEW"
                , "ZPOI.ZIDSHARE AS ZA_ZIDSHARE", "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP"
        };
        String selection = SqlFormatter.surround(poiId, " ZPOI.Z_PK=", " LIMIT 1");
        return db.queryTable(table, joins, cols, selection, new String[0], null);
    }

    /**
     * Accommodation visit of one day on one trip; the last argument carries both the order and
     * "LIMIT 1", so only the first visit of that day in order-in-period comes back.
     */
    public static Cursor queryVisitForTrip(int dayNumber, int tripId, String languageCode, DatabaseAccessor db) {
        String ztrip = "ztrip";
        String joins = " LEFT JOIN ZVISIT ON ztrip.z_pk=ZVISIT.ztrip" +
                " LEFT JOIN ZPERIODTYPE ON ZPERIODTYPE.zidmtrip=ZVISIT.ZPERIODTYPE " +
                " LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZVISIT.ZPOI AND ZPOI.zidshare=ZVISIT.zpoiidshare AND ZPOI.zidlocal=ZVISIT.zpoiidlocal"
                + DatabaseAccessor.joinPoiCity()
                + " left join zguide on city.zguide>0 AND city.zguide=zguide.zidmtrip OR ( (city.zguide is null OR city.zguide<1) " +
                "AND zguide.zguidetype ='app') " +
                " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "+
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                +DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",languageCode);

        // tripId is compared with ztrip.z_pk, the trip's local key.
        String where = "ztrip.z_pk=" + tripId;
        String where2 = " AND zperiodtype.ZISACCOMMODATION=1 " +
                "AND ZVISIT.zdaynumber=" + dayNumber;
        return db.queryTable(ztrip, joins, PoiSqlQueries.poiVisitDetailColumns, where + where2, new String[0]
                , "ZVISIT.zdaynumber desc , ZVISIT.ZORDERINPERIOD asc  LIMIT 1");
    }

    /**
     * Name, translation, ids, category names, first address lines and picture of one Z_PK.
     * GROUP_CONCAT makes this an aggregate without GROUP BY, so SQLite returns one row even when
     * the id matches nothing, with the other columns NULL.
     */
    public static Cursor queryPoiSummary(int poiId, DatabaseAccessor db) {
        String languageCode = UserPrefs.getLanguageCode(db.context);
        String sql = " SELECT  POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION," +
                "ZPOI.ZNAME AS ZA_ZNAME,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL , " +
                "zcategory.zname as analytics_zcategory_zname ," +
                PoiSqlQueries.categoryNameColumn() + ", " +
                "GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' ) " +
                " AS ZA_ZADDRESS_PATERN, "+
                DatabaseAccessor.selectPictureFilename()
                 + " as ZPICTURE_ZIMAGEFILENAME " +
                "FROM ZPOI  " +
                "left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)+" "+
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP",languageCode)+" "+
                "left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE  ZPOI.Z_PK="
                + poiId;
        return db.rawQuery2(sql, null);
    }

    /**
     * Returns user-made POIs (ZIDMTRIP -1) that were not suggested yet and are not private, in
     * cities with no SKU or the given SKU, with their description in the user's language matched
     * by local id. sku is placed between quotes as given.
     */
    public static Cursor queryPois(String sku, DatabaseAccessor db) {
        String locale = UserPrefs.getLanguageCode(db.context);
        String joins = " left join zguide ON zguide.zisselected=1 " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY  LEFT JOIN zsubject ON ZCATEGORY.zsubject=zsubject.zidmtrip"
                + " left join ZDESCRIPTION ON ZPOI.zidlocal=ZDESCRIPTION.ZPOIIDLOCAL AND ZDESCRIPTION.ZPOIIDLOCAL!='' AND zdescription.zlanguage= " + DatabaseAccessor.quote(locale)
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " + DatabaseAccessor.joinCity("zpoi.zcity", locale);
        String condition = "(  ifnull(city.ZSKU,'')='' OR city.ZSKU = '" + sku + "') "
                + "AND ZPOI.zalreadysuggested=0 "
                + "AND ZPOI.zidmtrip=-1  "
                + "AND ZPOI.zisprivate=0 ";

        return db.queryTable("ZPOI", joins, new String[]{
                "distinct(ZPOI.Z_PK) AS _id", "ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER"
                , "ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL"
                , "ZPOI.ZLATITUDE AS ZA_ZLATITUDE"
                , "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE"
                , "ZPOI.ZEMAIL AS ZA_ZEMAIL"
                , "ZPOI.ZSTREET AS ZA_ZSTREET"
                , "ZPOI.ZNAME AS ZA_ZNAME"
                , DatabaseAccessor.selectPictureFilename() + " AS ZA_ZPICTURE"
                , "ZPOI.ZZIP AS ZA_ZZIP"
                , "ZDESCRIPTION.ZTEXTHTML AS ZDESCRIPTION_ZTEXTHTML"
                , "ZPOI.ZPHONE AS ZA_ZPHONE"
                , "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP"
                , "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP"
                , "ZPOI.ZSUBJECT AS ZA_ZSUBJECT"
        }, condition, null, null);
    }

    /** The subject's POIs within distanceMeters around near, as queryPoisNear reads them. */
    public static Cursor queryNearby(int subjectId, GeoCoordinate near, int distanceMeters, TripDatabase db) {
        return queryPoisNear(subjectId, near, distanceMeters, db);
    }

    /**
     * Returns one subject's active, visible POIs of the selected guide inside the box
     * GeoUtils.createBounds makes around geo with distance. The description falls back to the
     * AppSettings language when no row in the user's language joins, and ZVISIT_ZCOMMENTS is an
     * empty literal.
     */
    public static Cursor queryPoisNear(int subjectId, GeoCoordinate geo, double distance, TripDatabase db) {

        String locale = UserPrefs.getLanguageCode(db.context);
        String language = AppSettings.getLanguage(db.context);

        String joinPart = " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "
                + " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                + DatabaseAccessor.joinGuideCity() + " left join zpoi on zpoi.zcity=city.zidmtrip "
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", locale)
                + DatabaseAccessor.joinCityArea("ZPOI.zcityarea", locale)
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", locale)
                + " LEFT JOIN ztrip ON ztrip.zismain=1"
                + DatabaseAccessor.joinVisitRelations(false, false)
                + DatabaseAccessor.joinPoiDescription(locale);

        RegionBounds r = GeoUtils.createBounds(geo, distance);

        String[] poiSelectColumns = new String[]{
                "ZPOI.Z_PK as _id"
                , "ZPOI.ZFAVORITE as ZA_ZFAVORITE"
                , "ZPOI.ZUSEDINTRIP as ZA_ZUSEDINTRIP"
                , "ZPOI.ZLATITUDE as ZA_ZLATITUDE"
                , "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE"
                , "ZPOI.ZRATING as ZA_ZRATING"
                , PoiSqlQueries.poiNameColumn()
                , "ZPOI.ZDURATION as ZA_ZDURATION"
                , DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE"
                , "ZPOI.ZCITYAREA as ZA_ZCITYAREA"
                , "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP"
                , PoiSqlQueries.categoryNameColumn()
                , PoiSqlQueries.cityAreaNameColumn()
                , "CITYAREA.ZPARENTREGION as ZCITYAREA_ZCITY"
                , "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES"
                , "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP"
                , " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL"
                , " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR"
                , "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE"
                , "'' as ZVISIT_ZCOMMENTS"
                , " coalesce(ZDESCRIPTION.ZTEXTHTML, (select ZDESCRIPTION.ZTEXTHTML  FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip = ZDESCRIPTION .ZPOI  AND ZDESCRIPTION .ZPOIIDSHARE = ZPOI.zidshare  AND ZDESCRIPTION .ZPOIIDLOCAL=ZPOI.zidlocal AND ZDESCRIPTION.zlanguage= '" + language + "' limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML "
                , " zpoi.zidmtrip as ZA_ZIDMTRIP"
                , " zpoi.ZIDSHARE as ZA_ZIDSHARE"
                , " zpoi.ZIDLOCAL as ZA_ZIDLOCAL"
                , "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
        };

        String queryWhereClause = " zsubject.zidmtrip=" + subjectId + " AND ZPOI.zsubject=zsubject.zidmtrip"
                + " AND zguide.zisselected=1 "
                + " AND ZPOI.ZISACTIVE=1 "
                + " AND zpoi.ZHIDDEN  = 0 ";

        // restrict to the bounding box around the given point
        String condition = " AND ZPOI.ZLATITUDE BETWEEN " + r.minLat + " AND " + r.maxLat + " AND ZPOI.zlongitude BETWEEN " + r.minLon + " AND " + r.maxLon;

        return db.queryTable("zsubject", joinPart, poiSelectColumns, queryWhereClause + condition, new String[0], null);
    }

    /**
     * Turns every unsynced POI into the JSON that toJsonObject builds, with the user's share id
     * from UserSessionManager as user_id. A failure stops the loop and returns the entries already
     * added.
     */
    public static JSONArray toJsonArray(DatabaseAccessor db) {
        JSONArray json = new JSONArray();
        try (Cursor cursor = queryUnsyncedPois(db)) {
            int sharedUserId = UserSessionManager.getShareId(db.context);
            while (cursor != null && cursor.moveToNext()) {
                PointOfInterest2 p = fromDetailedCursor(cursor, db);
                json.put(p.toJsonObject(sharedUserId));
            }
        } catch (Throwable ignored) {
        }
        return json;
    }

    /**
     * Makes poiId the accommodation for day offset of the current trip: it deletes that day's
     * visits of the accommodation period type created by this user, then VisitEntry.addVisitAtEnd
     * adds the POI. Trip.current is set to null on both the success and the failure path.
     */
    public static boolean storePoi(int poiId, int offset, boolean purchased, TripDatabase db) {

        boolean result = false;
        try {

            int tripId = Trip.getCurrent(true, db).primaryKey;
            int type = app.dispatch3.AppUtils.queryAccommodationPeriodType(db);

            // deleteVisit receives the day offset, then the accommodation period type, then the
            // trip key, and places them in zdaynumber, zperiodType and ztrip.
            deleteVisit(offset, type, tripId, db);
            result = VisitEntry.addVisitAtEnd(poiId, offset, type, tripId, purchased, db);

        } catch (Throwable t) {
            Trip.current = null;
            return false;
        }
        Trip.current = null;
        return result;
    }

    /**
     * Looks a POI up by local key, guide id or share id, in that priority, returning the aliases
     * createPoiEntry reads; when all three are 0 or less, null is returned without a query.
     */
    public static Cursor queryPoiById(int id, int idMtrip, int idShare, DatabaseAccessor db) {
        String poiNo = " ZPOI.Z_PK=";
        if (id > 0) {
            poiNo = poiNo + id;
        } else if (idMtrip > 0) {
            poiNo = " ZPOI.ZIDMTRIP=" + idMtrip;
        } else if (idShare > 0) {
            poiNo = " ZPOI.zidshare=" + idShare;
        } else {
            return null;
        }

        return db.rawQuery2(" SELECT  ZPOI.Z_PK as _id "
                + " , zpoi.zsubject as ZA_ZSUBJECT "
                + " , zpoi.ZIDMTRIP as ZA_ZIDMTRIP "
                + " , ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE "
                + " , " + DatabaseAccessor.selectPictureFilename() + " AS ZA_ZPICTURE "
                + " FROM ZPOI "
                + " left join zsubject on zsubject.zidmtrip=zpoi.zsubject "
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE " + poiNo + " LIMIT 1", null);
    }

    /**
     * Writes p to the database. A POI with a local key above 0 updates its ZPOI row directly and
     * returns whether a row changed; any other POI goes through GuideRepository.saveSafely with
     * insertIfdKIdIsNull, and an exception there calls handleError and returns false.
     */
    public static boolean persist(PointOfInterest2 p, boolean updatePicture, boolean insertIfdKIdIsNull, Context ctx) {

        Poi item = new Poi();

        item.reviewable = p.reviewable;
        item.isCruise = p.cruise;
        // shareId stays unset on the item unless it is above 0, so -1 or 0 never reaches the Poi.
        if (p.shareId > 0) {
            item.shareId = p.shareId;
        }

        item.isPrivate = p.isPrivate;

        // a POI not stored anywhere yet gets a fresh local id
        if ((p.localPoiId < 1) && (p.tripId < 1) && (p.shareId < 1) && AppUtils.isBlank(p.localId)) {
            item.localId = AppUtils.randomUuid();
        } else item.localId = p.localId;

        if (p.userId > 0) {
            item.coverPictureId = p.userId;
        }
        double lat = p.b;
        double lon = p.a;

        item.name = p.name;
        // The int level becomes the text the Poi carries, and the update branch maps it back:
        // priceRange 3 becomes "high" here and "3" in ZPRICERANGE; any level outside 1 to 5 ends
        // as "0".
        if (p.priceRange == 1) {
            item.priceRange = "low";
        } else if (p.priceRange == 2) {
            item.priceRange = "middle";
        } else if (p.priceRange == 3) {
            item.priceRange = "high";
        } else if (p.priceRange == 4) {
            item.priceRange = "very_high";
        } else if (p.priceRange == 5) {
            item.priceRange = "luxury";
        } else {
            item.priceRange = "";
        }

        item.numberOfVotes = p.numberOfVotes;
        item.categoryId = p.categoryId;
        item.latitude = lat;
        item.longitude = lon;
        item.phone = p.phone;
        item.municipality = p.municipality;
        item.zip = p.zip;

        // A non-null pictures array wins; otherwise a non-blank file name becomes a single Picture
        // carrying the POI's guide, local and share ids.
        if (p.pictures != null) {
            item.pictures = p.pictures;
        } else if (!AppUtils.isBlank(p.picture)) {
            Picture picRecord = new Picture();
            picRecord.imageFileName = p.picture;
            picRecord.poiId = p.tripId;
            picRecord.poiIdLocal = p.localId;
            picRecord.poiIdShare = p.shareId;
            item.pictures = new Picture[] { picRecord };
        }

        item.email = p.email;
        item.houseNo = p.houseNumber;
        item.updatePicture = updatePicture;

        item.isPrivate = p.isPrivate;
        item.alreadySuggested = p.alreadySuggested;

        item.subject = p.subjectId;
        // Subject 900000 becomes 0 here, which the update branch then writes as -1 because only
        // positive subjects are kept.
        if (item.subject == 900000) {
            item.subject = 0;
        }
        item.categoryId = p.categoryId;
        item.city = p.cityId;
        item.cityAreaId = p.cityAreaId;

        item.street = p.street;
        // A place the traveller creates carries one typed address line; it is stored (and sent) as its street.
        if (p.isCreated && AppUtils.isBlank(item.street)) {
            item.street = p.address;
        }

        item.homepage = p.homepage;
        item.utcOffset = p.utcOffset == null ? Double.valueOf(0) : p.utcOffset;

        if (p.localPoiId > 0) {
            // already stored locally: update the row in place
            DatabaseAccessor db = TripDatabase.getInstance(ctx);
            String where = "ZPOI.Z_PK=" + p.localPoiId;

            ContentValues values = new ContentValues();

            // The values for ZFEATURED, ZDURATION, ZNUMBEROFROOMS, ZRATING, ZPOPULARITYRANK and
            // some later columns come from fields of the new Poi that nothing above sets from p.
            values.put(" ZFEATURED", (item.featured ? 1 : 0));
            values.put("ZDURATION", item.visitDuration);
            values.put("ZNUMBEROFROOMS", item.nbRooms);
            values.put("ZMUNICIPALITY", AppUtils.nonNullOr(item.municipality, ""));

            values.put( "ZRATING"             , AppUtils.nonNullOr(item.rating, ""));
            values.put( "ZSTREET"             , AppUtils.nonNullOr(item.street, ""));
            values.put( "ZPOPULARITYRANK"     , item.popularity );
            values.put( "ZHOUSENO"            , AppUtils.nonNullOr(item.houseNo, ""));

            values.put( "ZIDMTRIP "     , (p.tripId>0 ? p.tripId : -1)  );

            values.put( "ZIDSHARE "       , (item.shareId>0 ? item.shareId : -1)  );

            values.put( "ZIDLOCAL "     , AppUtils.nonNullOr(item.localId, ""));

            values.put( "ZEMAIL"              , AppUtils.nonNullOr(item.email, ""));
            values.put( "ZLATITUDE"           , item.latitude);
            values.put( "ZLONGITUDE"          , item.longitude);

            values.put( "ZZIP"                , AppUtils.nonNullOr(item.zip, ""));

            values.put( "ZCITYAREA"           , item.cityAreaId);

            values.put( "ZNUMBEROFVOTES"      , item.numberOfVotes);

            values.put( "ZPHONE"              , AppUtils.nonNullOr(item.phone, ""));
            values.put( "ZNAME"               , AppUtils.nonNullOr(item.name, ""));
            values.put( "ZPRICERANGE"         , "low".equalsIgnoreCase(item.priceRange) ? "1"
                    : "middle".equalsIgnoreCase(item.priceRange) ? "2"
                    : "high".equalsIgnoreCase(item.priceRange) ? "3"
                    : "very_high".equalsIgnoreCase(item.priceRange) ? "4"
                    : "luxury".equalsIgnoreCase(item.priceRange) ? "5" : "0");
            values.put( "ZCATEGORY"           , item.categoryId>0 ? item.categoryId : -1 );
            values.put( "ZHOMEPAGE"           ,  AppUtils.nonNullOr(item.homepage, "") );

            values.put( "ZSUBJECT"            , item.subject>0 ? item.subject : -1 );
            values.put( "ZCITY"               , item.city  );
            // ZADDRESS joins house number and street with a space, "12" and "High St" giving "12
            // High St"; a blank street gives "" and a blank house number gives the street alone.
            values.put( "ZADDRESS"            , AppUtils.isBlank(item.street) ? "" : (AppUtils.isBlank(item.houseNo) ? item.street : item.houseNo + " " + item.street));

            // the main picture is the one with the lowest position
            int minPos = -1;
            int mainPhotoId = -1;

            for (int i = 0; item.pictures != null && i < item.pictures.length; i++) {
                if (item.pictures[i] != null) {
                    if ((minPos == -1) || (item.pictures[i].position < minPos)) {
                        minPos = item.pictures[i].position;
                        mainPhotoId = item.pictures[i].id;
                    }
                }
            }

            values.put( "ZISACTIVE"           , 1 );
            values.put( "ZHIDDEN"           , 0 );

            values.put( "ZPICTURE"            , mainPhotoId);

            // The sine and cosine columns are rewritten from the values k_2.f returns for the new
            // coordinates, so they always come from the same coordinates as ZLATITUDE and
            // ZLONGITUDE.
            double googleLatitude = org.slf4j.helpers.k_2.f(item.latitude);
            double googleLongitude = org.slf4j.helpers.k_2.f(item.longitude);

            values.put( "ZSINLAT"             , Math.sin(googleLatitude) );
            values.put( "ZSINLON "            , Math.sin(googleLongitude) );
            values.put( "ZCOSLAT "            , Math.cos(googleLatitude) );
            values.put( "ZCOSLON"             , Math.cos(googleLongitude) );
            // ZNAME_NFD holds the name with diacritics removed and lowercased.
            values.put( "ZNAME_NFD"           , AppUtils.removeDiacritics(item.name).toLowerCase());
            values.put( "ZREVIEWABLE "        , (item.reviewable ? 1 : 0));
            values.put( "ZISPRIVATE"          , (Boolean.TRUE.equals(item.isPrivate) ? 1 : 0));
            values.put( "ZUSERID"             , (item.coverPictureId > 0 ? item.coverPictureId : -1 ));
            values.put( "ZISTRACKING"         , (item.is_tracking ? 1 : 0));
            values.put( "ZISCRUISE "          , (item.isCruise ? 1 : 0));
            values.put( "ZSQUAREFOOTAGE "     , item.square_footage);
            values.put( "ZUTCOFFSET "         , item.utcOffset);

            // The count is the number of rows with that Z_PK, so a stale local key returns false
            // without inserting anything.
            int count = db.updateRows("ZPOI", where, values, null);

            return count > 0;

        } else {

            try {
                // POIs without a local key are handed to the repository, which receives
                // insertIfdKIdIsNull unchanged.
                boolean result = GuideRepository.getInstance(ctx).saveSafely(item, insertIfdKIdIsNull);
                return result;
            } catch (Exception e) {
                TripDatabase.getInstance(ctx).handleError();
            }
        }

        return false;
    }

    /**
     * Full detail row for one Z_PK, the one fromFullCursor reads: translations, pictures with a
     * language fallback, visit comments, booking URL, creator fields, description, review, period,
     * trip, near-by, tour-pass and booking-info flags, city, category and accommodation chain. The
     * GROUP_CONCAT column makes it one aggregate row even when pk matches nothing.
     */
    public static android.database.Cursor queryPoiDetails(int pk, int folderId, int dayNumber, boolean default_ui_language, app.database.TripDatabase db){
        java.lang.String language = UserPrefs.getLanguageCode(db.context);
        // ZA_TRANSPORT_INFO is a comma-joined, name-sorted list of the POI's near-by POIs in the
        // same city, skipping empty names.
        java.lang.String transportInfoSubQuery = " (  SELECT GROUP_CONCAT( ZA_ZNAME,',') FROM (  SELECT NBPOI.zname AS ZA_ZNAME FROM znearbypoi " + app.database.DatabaseAccessor.joinPoiTranslation("znearbypoi.ZNEARBYZPOI", language) + " LEFT JOIN ZPOI NBPOI ON NBPOI.ZIDMTRIP=znearbypoi.ZNEARBYZPOI WHERE  ZPOI.zidmtrip>0 and NBPOI.zcity=city.zidmtrip  AND znearbypoi.ZPOI=ZPOI.zidmtrip  AND ifnull(ZA_ZNAME,'')!=''  ORDER BY ZA_ZNAME ) ) AS ZA_TRANSPORT_INFO ";
        android.content.Context ctx = db.context;
        double distance = app.util3.AppSettings.getInstance(ctx).maxDistance;
        // The near-by box half-width is maxDistance times 0.00001 in coordinate degrees, so a
        // maxDistance of 500 gives 0.005 added to and taken from both coordinates.
        double distance2 = distance * 1.0E-5;
        java.lang.String currentLanguage = app.util3.AppSettings.getLanguage(ctx);
        java.lang.StringBuilder sql = new java.lang.StringBuilder();
        sql.append(" SELECT  POITRANSLATION.ZNAME AS  ZA_ZNAME_TRADUCTION,  (select ZTEXTHTML FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip>0  AND ZDESCRIPTION.ZPOI=ZPOI.zidmtrip  AND ZDESCRIPTION.zsubject = 'transport_metro')  AS TRANSPORT_METRO , ");
        sql.append(transportInfoSubQuery);
        sql.append(", ");
        SqlFormatter.appendCoalesce("ZPICTURE.zidmtrip", "DEFAULT_ZPICTURE.zidmtrip", " AS ZA_ZPICTURE_IDMTRIP, ZPOI.Z_PK AS _id,ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP,ZPOI.ZLATITUDE AS ZA_ZLATITUDE,ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE,ZPOI.ZLATITUDE_END AS ZA_ZLATITUDE_END,ZPOI.ZLONGITUDE_END AS ZA_ZLONGITUDE_END,ZPOI.ZRATING AS ZA_ZRATING,ZPOI.ZNAME AS ZA_ZNAME,", sql);
        java.lang.String picture_filename_coalesce = app.database.PoiSqlQueries.coalesceExpression("ZPICTURE.zimagefilename", "DEFAULT_ZPICTURE.zimagefilename");
        sql.append(picture_filename_coalesce);
        sql.append(" AS ZA_ZPICTURE,   coalesce( ZPICTURE.ZURI ,DEFAULT_ZPICTURE.ZURI, '')  AS ZA_ZPICTURE_SHARE_URL,ZPOI.ZCATEGORY AS  ZA_ZCATEGORY_ZIDMTRIP,ZPOI.ZSTREET AS ZA_ZSTREET ,ZPOI.ZHOUSENO AS ZA_ZHOUSE_NUMBER , ");
        sql.append(app.database.PoiSqlQueries.categoryNameColumn());
        sql.append(",  ''  AS ZCATEGORYTRANSLATION_zname, GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN,ZPOI.ZFAVORITE AS ZA_ZFAVORITE ,ZPOI.ZPHONE AS ZA_ZPHONE ,ZPOI.ZADDRESS AS ZA_ZADDRESS,ZPOI.ZHOMEPAGE AS ZA_ZHOMEPAGE ,ZPOI.ZMUNICIPALITY AS ZA_ZMUNICIPALITY ,ZPOI.ZEMAIL AS ZA_ZEMAIL ,ZSUBJECT.ZIDMTRIP AS  ZSUBJECT_ZIDMTRIP,ZPOI.ZNUMBEROFVOTES AS ZA_ZNUMBEROFVOTES ,ZPOI.ZNUMBEROFROOMS AS ZA_ZNUMBEROFROOMS ,ZPOI.ZPRICERANGE AS ZA_ZPRICERANGE ,CITY.ZSKU AS ZCITY_ZSKU, coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL, coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR,ZSUBJECTCONFITEM.ZSHOW_RATING AS ZSHOW_RATING ,ZSUBJECTCONFITEM.ZSHOW_FULL_DESCRIPTION AS  ZSHOW_FULL_DESCRIPTION,ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE,ZPOI.ZIDSHARE AS ZA_ZIDSHARE ,ZPOI.ZDURATION AS ZA_ZDURATION ,");
        // folderId goes to buildVisitCommentsSql as its day number and dayNumber as its period
        // type; the booking-URL subquery below also uses dayNumber as a period type.
        sql.append(buildVisitCommentsSql(folderId, dayNumber));
        sql.append(", (select zvisit.ZBOOKING_URL FROM zvisit WHERE  zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER  and zvisit.ZISOPTIONEL=1  and ifnull(zvisit.ZBOOKING_URL,'')!='' ");
        java.lang.String interval_comment = dayNumber > 0 ? (" AND zvisit.ZPERIODTYPE= " + dayNumber) : " AND zvisit.ZPERIODTYPE=ztrip.ZCURRENTPERIOD ";
        sql.append(interval_comment);
        sql.append(" AND ZTRIP.zisactive=1 AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1 ) AS visit_booking_url , (select zvisit.ZCREATORTYPE FROM zvisit WHERE  ZTRIP.zisactive=1 AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1 ) AS  ZVISIT_ZCREATORTYPE, (select zvisit.ZCREATORID FROM zvisit WHERE  ZTRIP.zisactive=1 AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1 ) AS  ZVISIT_ZCREATORID, (select zvisit.ZISLOCAL FROM zvisit WHERE  ZTRIP.zisactive=1 AND ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  LIMIT 1 ) AS  ZVISIT_ZISLOCAL, coalesce(ZDESCRIPTION.ZTEXTHTML ,(select ZDESCRIPTION.ZTEXTHTML  FROM ZDESCRIPTION  WHERE  ZPOI.zidmtrip = ZDESCRIPTION .ZPOI  AND ZDESCRIPTION .ZPOIIDSHARE = Zpoi.zidshare  AND  ZDESCRIPTION .zpoiidlocal = Zpoi.zidlocal  AND ZDESCRIPTION.zlanguage='");
        sql.append(currentLanguage);
        // ZA_ZUSEDINTRIP selects a visit Z_PK, not a 0/1 flag, which is why fromFullCursor tests
        // it with "> 0".
        sql.append("' limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML , (select ZREVIEW.rowid FROM ZREVIEW WHERE  ZPOI.ZIDMTRIP>0  AND ZREVIEW.ZPOI=ZPOI.ZIDMTRIP AND ZREVIEW.zname!='me' LIMIT 1 ) AS ZA_HAS_REVIEW, (select zperiodtype.zidmtrip FROM ZPERIODTYPESUBJECT LEFT JOIN zperiodtype ON zperiodtype.zidmtrip=ZPERIODTYPESUBJECT.zperiodtype WHERE  zsubject.zidmtrip=ZPERIODTYPESUBJECT.zsubject LIMIT 1) AS ZA_HAS_VALID_PERIOD, (select zvisit.Z_PK FROM zvisit LEFT JOIN ztrip ON ztrip.z_pk=zvisit.ztrip  WHERE  zvisit.zdaynumber=ztrip.ZCURRENTDAYNUMBER  AND zvisit.zperiodType=ztrip.ZCURRENTPERIOD  AND ZTRIP.zisactive=1 AND ZTRIP.ZISTEMPLATE = 0 and ZPOI.zidmtrip=ZVISIT.ZPOI  and ZPOI.zidshare=ZVISIT.zpoiidshare  and ZPOI.zidlocal=ZVISIT.zpoiidlocal  order by ztrip.zismain DESC  LIMIT 1 ) AS ZA_ZUSEDINTRIP , (select POI_I.Z_PK FROM Zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  LEFT JOIN Zpoi POI_I ON POI_I.zsubject=Zsubject.zidmtrip WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf  AND Zsubject.zisactive=1 AND Zsubject.ztype != 'advertising' AND Zsubject.ztype != 'free_text' AND POI_I.Z_PK!=ZPOI.Z_PK AND POI_I.Zsubject=Zsubject.zidmtrip AND POI_I.ZISACTIVE=1 AND POI_I.zcity=city.zidmtrip  AND POI_I.ZHIDDEN=0  AND (POI_I.ZLATITUDE BETWEEN ZPOI.zlatitude-");
        sql.append(distance2).append(" AND ZPOI.zlatitude+").append(distance2).append(" AND POI_I.zlongitude BETWEEN ZPOI.zlongitude-").append(distance2).append(" AND ZPOI.zlongitude+").append(distance2).append(")");
        sql.append("  LIMIT 1 ) AS ZA_HAS_NEAR_BY, (select POI_I.Z_PK FROM zsubject  left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        sql.append(app.database.DatabaseAccessor.joinGuideCity());
        sql.append(" left join zpoi POI_I on POI_I.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=POI_I.zidmtrip  LEFT JOIN ZMODELTAG MODELTAGTO ON MODELTAGTO.zmodelid = POI_I.zidmtrip  AND MODELTAGTO.ZMODELIDSHARE = POI_I.zidshare  AND MODELTAGTO.zmodeltype ='poi'  WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf  AND zsubject.ztype='tour' AND zsubject.zisactive=1 AND POI_I.zsubject=zsubject.zidmtrip AND POI_I.zcity=city.zidmtrip  AND ZPOIRELATION.ztopoi =ZPOI.ZIDMTRIP AND (MODELTAGTO.ztag=202) LIMIT 1) AS ZA_HAS_TOUR_PASS,( SELECT ZBOOKINGINFO.zidmtrip FROM ZBOOKINGINFO WHERE  ZPOI.zidmtrip >0  AND ZBOOKINGINFO.ZPOI=ZPOI.zidmtrip AND (ifnull( ZBOOKINGINFO.ZPHONE , '') != ''  OR ifnull(ZBOOKINGINFO.ZWEBSITE , '') != ''  OR ifnull(ZBOOKINGINFO.ZEMAIL , '') != '' ) LIMIT 1 ) AS   ZA_HAS_BOOKING_INFO,");
        java.lang.String area_name_coalesce = app.database.PoiSqlQueries.coalesceExpression("CITYAREATRANSLATION.ZNAME", "CITYAREA.zname");
        sql.append(area_name_coalesce);
        // ZACCO_ZIDMTRIP_CHAINCODE joins the accommodation id and chain code with "###", for the
        // split in fromFullCursor.
        sql.append(" AS ZCITYAREA_ZNAME ,ZPOI.ZIDLOCAL AS ZA_ZIDLOCAL ,ZPOI.ZUSERID AS ZA_ZUSERID ,city.zname AS ZCITY_ZNAME ,city.zidmtrip AS ZCITY_zidmtrip , zcategory.zname as analytics_zcategory_zname ,  (  select ZACCOMMODATION.zidmtrip  || '###' || coalesce(NULLIF(ZACCOMMODATION.ZCHAINCODE,''),'')  from ZACCOMMODATION  where  zpoi.zidshare>0  and ZACCOMMODATION.ZPOIIDSHARE=zpoi.zidshare limit 1)  as ZACCO_ZIDMTRIP_CHAINCODE ");
        sql.append(",ZPOI.zreviewable AS  ZA_REVIEWABLE");
        sql.append(", '' as INTERNAL_DATA FROM ZPOI ");
        sql.append(app.database.DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", language));
        sql.append(app.database.DatabaseAccessor.joinCity("ZPOI.zcity", language));
        sql.append(app.database.DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", language));
        sql.append(app.database.DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", language));
        sql.append(" left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip  left join zguide on city.zguide>0 AND city.zguide=zguide.zidmtrip OR ( (city.zguide is null OR city.zguide<1) AND zguide.zguidetype ='app')  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject   and ZSUBJECTCONFITEM.ZSUBJECTCONF = ZGUIDE.ZSUBJECTCONF ");
        sql.append(" LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY ");
        // With default_ui_language the picture join from joinPicture is used and the fallback
        // picture must be in the AppSettings language; otherwise the POI's own picture is used and
        // the fallback must have an empty language.
        if(default_ui_language) {
            java.lang.String poiPictureLoc = app.database.DatabaseAccessor.joinPicture(language);
            java.lang.String loc = " LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1)  AND DEFAULT_ZPICTURE.ZLANGUAGE = '" + currentLanguage + "' AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi  AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE  AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL ";
            sql.append(poiPictureLoc + loc);
        }
        else{
            sql.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
            sql.append(" LEFT JOIN zpicture DEFAULT_ZPICTURE ON ( zpicture.rowid is null or zpicture.rowid <1)  AND DEFAULT_ZPICTURE.ZLANGUAGE = '' AND ZPOI.zidmtrip = DEFAULT_ZPICTURE.zpoi  AND ZPOI.ZIDSHARE = DEFAULT_ZPICTURE.ZPOIIDSHARE  AND ZPOI.ZIDLOCAL = DEFAULT_ZPICTURE.ZPOIIDLOCAL ");
        }
        sql.append(app.database.DatabaseAccessor.joinPoiDescription(language));
        sql.append(" LEFT JOIN ztrip ON ztrip.zismain=1 ");
        sql.append(" WHERE  ZPOI.Z_PK=");sql.append(pk);
        return db.rawQuery2(sql.toString(), null);
    }

    /**
     * Fills a missing city from CameraHelper.findRegionBounds, persists the POI, saves its
     * description, and when persisting succeeded and analytics are wanted logs a creation event
     * and optionally starts a SyncTask. Exceptions are swallowed and the current result value is
     * returned.
     */
    public static boolean saveAndTrack(PointOfInterest2 poi, boolean isForceTrip, boolean isToLogAnalytics, boolean syncStart, app.database.TripDatabase db){
        boolean result = true;
        try{
            if(poi.cityId < 1) {
                map.poi2.RegionBounds regionBounds = CameraHelper.findRegionBounds(poi, db);
                if(regionBounds != null) {
                    // For a city-area region the area id goes to cityAreaId and the parent region
                    // becomes the city; otherwise the region id is the city.
                    if(regionBounds.isCityArea){
                        poi.cityAreaId = regionBounds.cityId;
                        poi.cityId = regionBounds.parentRegionId;
                    }
                    else {
                        poi.cityId = regionBounds.cityId;
                    }
                }
            }
            android.content.Context context = db.context;
            result = persist(poi, true, isForceTrip, context);
            java.lang.String multiLanguageHtml = poi.descriptionHtml;
            // The description is stored under the share id and local id even when persist returned
            // false.
            ArticleDescription.saveDescription(poi.shareId, multiLanguageHtml, poi.localId, db);
            if(result && isToLogAnalytics){
                java.lang.String categoryName = CategoryQuery.getCategoryName(poi.categoryId, db);
                app.util3.AnalyticsParams params = new app.util3.AnalyticsParams();
                params.putParam("content_type", "poi");
                params.putParam("item_category", categoryName);
                params.putParam("item_name", poi.name);
                java.lang.String varName = "value";
                java.lang.String value;
                value = "create_public_place";
                if(poi.isPrivate) {
                    value = "create_private_place";
                }
                params.putParam(varName, value);
                app.util3.AnalyticsLogger.logCreateItem(context, params.bundle);
                if(syncStart){
                    // The SyncTask runs through TaskExecutor's executor service and handler, so
                    // saveAndTrack returns before the sync work finishes.
                    app.sync.SyncTask syncTask = new app.sync.SyncTask(context, 4);
                    TaskExecutor executor = TaskExecutor.getInstance();
                    TaskExecutor.execute(false, false, (ExecutorService) executor.executorService, (Handler) executor.handler, syncTask);
                }
            }
        }catch(java.lang.Throwable e){
        }
        return result;
    }

    // Loads a single POI row (by Z_PK) with all its joined details.
    public static Cursor queryPoiList(int cityId, String key, String key2, DatabaseAccessor accessor) {
        // The first argument is compared with ZPOI.Z_PK, key picks the translation joins and key2
        // is the language of the description fallback; LIMIT 1 is part of the selection text.
        return accessor.queryTable("ZPOI", new StringBuilder(" left join zguide ON zguide.zisselected=1 ").
                append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", key)).append(" left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip ").
                append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ").
                append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", key)).
                append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", key)).
                append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ").
                append(" left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ").
                append(" left join ztrip on ztrip.zismain=1 ").
                append(DatabaseAccessor.joinVisitRelations(false, false)).
                append(DatabaseAccessor.joinPoiDescription(key)).
                toString(), new String[]{"ZPOI.Z_PK as _id",
                "ZPOI.ZIDSHARE as ZA_ZIDSHARE",
                "ZPOI.ZIDMTRIP as ZA_ZIDMTRIP",
                "ZPOI.ZIDLOCAL as ZA_ZIDLOCAL",
                " case WHEN ZVISIT.z_pk>0 then 1 ELSE 0 END as ZA_ZUSEDINTRIP",
                "ZPOI.ZLATITUDE as ZA_ZLATITUDE",
                "ZPOI.ZLONGITUDE as ZA_ZLONGITUDE",
                "ZPOI.ZLATITUDE_END as ZA_ZLATITUDE_END",
                "ZPOI.ZLONGITUDE_END as ZA_ZLONGITUDE_END",
                "ZPOI.ZRATING as ZA_ZRATING",
                PoiSqlQueries.poiNameColumn(),
                DatabaseAccessor.selectPictureFilename() + " as ZA_ZPICTURE",
                "ZPOI.ZCITYAREA as ZA_ZCITYAREA",
                "ZCATEGORY.ZIDMTRIP as ZA_ZCATEGORY_ZIDMTRIP",
                "ZPOI.ZSTREET as ZA_ZSTREET",
                "ZPOI.ZHOUSENO as ZA_ZHOUSE_NUMBER",
                PoiSqlQueries.categoryNameColumn(),
                PoiSqlQueries.cityAreaNameColumn(),
                "ZPOI.ZFAVORITE as ZA_ZFAVORITE",
                "ZPOI.ZISPRIVATE as ZA_ZISPRIVATE",
                "ZPOI.ZPHONE as ZA_ZPHONE",
                "ZPOI.ZADDRESS as ZA_ZADDRESS",
                "ZPOI.ZHOMEPAGE as ZA_ZHOMEPAGE",
                "ZPOI.ZZIP as ZA_ZZIP",
                "ZPOI.ZMUNICIPALITY as ZA_ZMUNICIPALITY",
                "CITYAREA.ZPARENTREGION as ZCITYAREA_ZCITY",
                "ZPOI.ZEMAIL as ZA_ZEMAIL",


                "ZVISIT.Z_PK as ZVISIT_Z_PK",
                "ZVISIT.ZDAYNUMBER as ZVISIT_ZDAYNUMBER",
                "ZVISIT.zperiodType as ZVISIT_ZPERIODTYPE",
                "ZVISIT.ZORDERINPERIOD as ZVISIT_ZORDERINPERIOD",
                "ZVISIT.ZPOI as ZVISIT_ZPOI",
                "ZSUBJECT.ZIDMTRIP as ZSUBJECT_ZIDMTRIP",
                "ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE",

                "ZPOI.ZNUMBEROFVOTES as ZA_ZNUMBEROFVOTES",
                "ZPOI.ZNUMBEROFROOMS as ZA_ZNUMBEROFROOMS",
                "ZPOI.ZPRICERANGE as ZA_ZPRICERANGE",
                "coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) AS ZSYMBOL",
                "coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR",
                "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING",
                "ZPOI.ZCITY as ZA_ZCITY",
                buildVisitCommentsSql(-1,-1),
                (String.valueOf(" coalesce(ZDESCRIPTION.ZTEXTHTML, (select ZDESCRIPTION.ZTEXTHTML " +
                        " FROM ZDESCRIPTION " +
                        " WHERE " +
                        " ZPOI.zidmtrip = ZDESCRIPTION .ZPOI" +
                        " AND ZDESCRIPTION .ZPOIIDSHARE = Zpoi.zidshare" +
                        " AND " +
                        " ZDESCRIPTION .zpoiidlocal = Zpoi.zidlocal " +
                        " AND ZDESCRIPTION.zlanguage= '") + key2 + "' limit 1  ) ) AS ZDESCRIPTION_ZTEXTHTML "),

                " GROUP_CONCAT( TRIM( IFNULL(ZPOI.ZHOUSENO || ' ', '') || IFNULL(ZPOI.ZSTREET, '') ),'___###___' )  AS ZA_ZADDRESS_PATERN",
                " ''  AS ZCATEGORYTRANSLATION_zname",
                "'' as INTERNAL_DATA"},

                SqlFormatter.concat(cityId, "ZPOI.Z_PK=", " LIMIT 1 "), new String[]{}, null);

    }

    // Up to four tour POIs in the city that relate to the given POI, excluding POIs with the excluded tags.
    public static Cursor queryRelatedTourPois(int poiId, int cityId, String languageCode, DatabaseAccessor accessor) {

        // zpoi is joined to the city through the literal cityId, and only active 'tour' subjects
        // of the selected guide with a non-empty description that relate to poiId count. POIs
        // tagged 202 or with the tag the zancillary CASE yields are left out, and the four most
        // popular remain.
        String relatedTourPois = " SELECT distinct (ZPOI.Z_PK) AS  _id, zpicture.zimagefilename " +
                " AS ZA_ZPICTURE,zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP," +
                PoiSqlQueries.poiNameColumn() + "," +
                "zpoi.zidmtrip as ZA_ZIDMTRIP,zpoi.zsubject as ZA_ZSUBJECT FROM zsubject " +
                " left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject" +
                " left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf" +
                " left join zpoi on zpoi.zcity= " +
                cityId +
                " LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip" +
                DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode) +
                DatabaseAccessor.joinPoiDescription(languageCode) +
                " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip " +
                " WHERE  zguide.zisselected=1 " +
                " AND zsubject.zisactive=1 " +
                " AND zsubject.ztype='tour'" +
                " AND zpoi.zsubject=zsubject.zidmtrip" +
                " AND " +
                " zdescription.ZTEXTHTML   != '' " +
                " AND ZPOIRELATION.ztopoi =" +
                poiId +
                " AND ZPOI.zidmtrip not in(" +
                " select POIMTRIP.zidmtrip" +
                " FROM zmodeltag " +
                " left join zpoi POIMTRIP ON zmodeltag.zmodelid=POIMTRIP.zidmtrip AND zmodeltag.zmodeltype='poi' " +
                " WHERE  POIMTRIP.zcity=" +
                cityId +
                " and POIMTRIP.zisactive=1 " +
                " AND (zmodeltag.ztag= " +
                "( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 ) " +
                " OR zmodeltag.ztag=202) ) " +
                " GROUP BY ZPOI.Z_PK" +
                " order by ZPOI.zpopularityrank desc" +
                " LIMIT 4";


        return accessor.rawQuery(relatedTourPois, null);
    }

    // Up to four POIs related to the given POI in the selected guide's city; null for ids below 1.
    public static Cursor queryPoisByRelation(int tripId, TripDatabase tripDb) {
        // The id is put literally into ZPOIRELATION.zfrompoi, and ZPOIRELATION.ztopoi must equal
        // the row's ZPOI.zidmtrip.
        if (tripId < 1) return null;
        String languageCode = UserPrefs.getLanguageCode(tripDb.context);

        String joinCity = DatabaseAccessor.joinGuideCity();

        String joinCategory = " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY " +
                DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode) +
                DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode);


        String joinSubject = " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " + joinCategory + " LEFT JOIN ZOPERATIONHOURS ON ZOPERATIONHOURS.ZPOI=ZPOI.zidmtrip ";
        String joinTranslation = DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode) + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ";
        String joinModelTag = " LEFT JOIN zmodeltag ON zmodeltag.ZMODELIDSHARE=zpoi.zidshare AND zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.zmodeltype='poi'";

        String subsJoinConstraint = joinCity + " LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF ";


        subsJoinConstraint +=
                " left join zpoi on zpoi.zcity=city.zidmtrip  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=" + tripId +
                        joinSubject + joinTranslation + joinModelTag;


        // The NOT IN subquery drops POIs tagged 202 or with the tag the zancillary CASE yields,
        // before grouping by Z_PK and keeping the four most popular.
        String subsQueryWithJoinss = new StringBuilder(" SELECT ").append(PoiSqlQueries.joinColumns(PoiSqlQueries.poiSearchColumns)).append(" FROM zguide ").append(subsJoinConstraint).append(" WHERE zguide.zisselected=1 " +
                        " AND " +
                        "zpoi.zcity=city.zidmtrip " +
                        " AND ZPOIRELATION.ztopoi =ZPOI.zidmtrip" +
                        " AND ZPOI.zidmtrip not in(" +
                        " select ZPOI.zidmtrip" +
                        " FROM ZPOI " +
                        joinModelTag +
                        " WHERE (zmodeltag.ztag= " +
                        "( SELECT CASE " +
                        "WHEN zancillary.zidmtrip=4 THEN '69' " +
                        "WHEN zancillary.zidmtrip=55 THEN 352 " +
                        "ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 ) " +
                        " OR zmodeltag.ztag=202) )" +
                        " GROUP BY ZPOI.Z_PK" +
                        " order by ZPOI.zpopularityrank DESC" +
                        " LIMIT 4").toString();

        return tripDb.rawQuery(subsQueryWithJoinss, null);


    }

    /**
     * Fills position, duration, rating, name, picture, category, subject, colour, symbol, in-trip
     * flag, votes, price range, the three ids and description HTML from the row's aliases.
     */
    public static PointOfInterest2 fromCursorDetailed(Cursor cs) {
        PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cs));
        poi.b = g_2.E("ZA_ZLATITUDE", cs);
        poi.a = g_2.E("ZA_ZLONGITUDE", cs);
        poi.duration = g_2.E("ZA_ZDURATION", cs);
        poi.rating = g_2.J(cs);
        poi.enabled = g_2.z(cs);

        poi.name = g_2.L("ZA_ZNAME", cs);


        poi.picture = g_2.L("ZA_ZPICTURE", cs);
        poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cs);
        poi.subjectId=g_2.H("ZSUBJECT_ZIDMTRIP", cs);


        poi.mainColor = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cs));
        poi.symbol = g_2.L("ZSYMBOL", cs);


        poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cs);


        poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cs) == 1;
        poi.numberOfVotes = g_2.H("ZA_ZNUMBEROFVOTES", cs);
        poi.priceRange=g_2.H("ZA_ZPRICERANGE", cs);
        poi.tripId =g_2.H("ZA_ZIDMTRIP",cs);
        poi.shareId = g_2.H("ZA_ZIDSHARE",cs);
        poi.localId = g_2.L("ZA_ZIDLOCAL",cs);

        poi.descriptionHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cs);
        return poi;

    }

    // Reviews of the POI not written by the current user, those in the user's language first, newest first.
    public static Cursor queryReviews(int poiId, TripDatabase tripDatabase) {

        // poiId is compared with ZPOI.Z_PK and the reviews are joined by its guide id, so a POI
        // without a positive ZIDMTRIP gets no reviews. The excluded author name is the localised
        // "me" string, placed between quotes as given.
        return tripDatabase.rawQuery(new StringBuilder().append(" SELECT ZREVIEW.rowid AS _id"
                        + " ,ZREVIEW.ZNAME AS ZREVIEW_ZNAME"
                        + " ,ZREVIEW.ZIDMTRIP AS ZREVIEW_ZIDMTRIP"
                        + ",ZREVIEW.ZTEXT AS ZREVIEW_ZTEXT"
                        + ",ZREVIEW.ZIDSHARE AS ZIDSHARE"
                        + ",ZREVIEW.ZCREATEDAT AS ZCREATEDAT"
                        + ",zsource.zsourcetype AS ZSOURCETYPE_ZIDMTRIP"
                        + " FROM zpoi "
                        + " LEFT JOIN ZREVIEW ON zpoi.zidmtrip>0 and zpoi.zidmtrip=zreview.zpoi "
                        + " LEFT JOIN zsource ON (ZSOURCE.ZMODELTYPE='review' AND ZSOURCE.ZMODELID=ZREVIEW.zidmtrip) "
                        + " left join zguide ON zguide.zisselected=1 "
                        + " WHERE "
                        + " ZPOI.Z_PK=").append(poiId).append(" AND ZREVIEW.zname!='")
                .append(tripDatabase.context.getString(com.globus.avalon.guides.R.string.me))
                .append("' order by (CASE WHEN ZREVIEW.ZLANGUAGE=  '").append(UserPrefs.getLanguageCode(tripDatabase.context))
                .append("' THEN 0 else 1 END) DESC ,ZREVIEW.zupdatedat DESC ")
                .toString(), null);
    }

    /**
     * Fills ids, position, duration, rating, category, city and the in-trip and favourite flags;
     * it reads no name or picture, so callers listing these rows get those fields as null.
     */
    public static PointOfInterest2 fromCursorSummary(Cursor cs) {
        PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cs));
        poi.b = g_2.E("ZA_ZLATITUDE", cs);
        poi.a = g_2.E("ZA_ZLONGITUDE", cs);
        poi.duration = g_2.E("ZA_ZDURATION", cs);

        poi.rating = g_2.G("ZA_ZRATING", cs);
        poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cs);
        poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cs) == 1;
        poi.favorite = g_2.H("ZA_ZFAVORITE", cs) == 1;
        poi.numberOfVotes =g_2.H("ZA_ZNUMBEROFVOTES",cs);

        poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cs);
        poi.cityId=g_2.H("ZA_ZCITY", cs);

        return poi;


    }

    // Local POIs that were never shared, or changed since they were last shared.
    public static Cursor queryUnsyncedPois(DatabaseAccessor accessor) {
        // Returns the user's local POIs (ZIDMTRIP -1) in cities of the selected guide with a
        // subject, never shared (share id below 1) or updated after they were last shared, ordered
        // by Z_PK.
        String joinCityArea = DatabaseAccessor.joinCityAreaTable("ZPOI.zcityarea");
        String joinCityRegion = DatabaseAccessor.joinCityRegionType("ZPOI.ZCITY");

        String isUsed = DatabaseAccessor.joinVisitRelations(false, false);

        String joinMain = " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip " +
                " left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ";

        String db = " left join ZDESCRIPTION ON ZPOI.zidlocal=ZDESCRIPTION.ZPOIIDLOCAL " +
                "AND ZDESCRIPTION.ZPOIIDLOCAL!=''" +
                " AND zdescription.zlanguage= " + DatabaseAccessor.quote(UserPrefs.getLanguageCode(accessor.context));

        String joinsAll = joinMain + joinCityArea + joinCityRegion +
                " left join ztrip on ztrip.zismain=1 " +
                isUsed + db + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ";

        // zupdatedAt must be positive and later than zsharedAt, so a POI shared after its last
        // update is not sent again.
        String cond = "ZPOI.zidmtrip=-1 " +
                "and CITY.zguide=zguide.zidmtrip " +
                "AND " +
                "ZSUBJECT.ZIDMTRIP>0" +
                " AND ( ZPOI.zidShare <1  OR " +
                "(ZPOI.zidShare >0 AND ZPOI.zupdatedAt >0 AND ZPOI.zupdatedAt > ZPOI.zsharedAt)" +
                ")";

        return accessor.queryTable("ZPOI", " left join zguide ON zguide.zisselected=1 " + joinsAll,
                PoiSqlQueries.poiDetailColumns, cond, new String[]{}, "ZPOI.Z_PK");
    }

    /**
     * Deletes visits where zperiodType equals the second argument, zdaynumber the first and ztrip
     * the third, limited by VisitEntry.creatorFilter to this user's share id; Trip.touch then
     * receives the third argument.
     */
    public static void deleteVisit(int tripId, int dayId, int orderInDay, DatabaseAccessor tripDatabase) {

        tripDatabase.deleteRows("zvisit", new StringBuilder().append(" zperiodType=").append(dayId).append(" AND zdaynumber=").append(tripId).append(" AND ztrip=")
                .append(orderInDay)
                .append(" AND ").append(VisitEntry.creatorFilter(UserSessionManager.getShareId(tripDatabase.context))).toString(), null);
        Trip.touch(orderInDay, tripDatabase);
    }

    /**
     * Returns args unchanged for a null coordinate; otherwise PoiSqlQueries.appendDistanceColumn
     * adds the distance column for the coordinate's b and a.
     */
    public static String[] buildArgs(GeoCoordinate geo, String[] args) {
        final String[] queryArgs;
        if (geo == null) {
            queryArgs = args;
        } else {
            queryArgs = PoiSqlQueries.appendDistanceColumn(geo.b, geo.a, args);
        }
        return queryArgs;
    }

    /**
     * Loads, per category in the selected guide's ZIS_IN_GENIUS configuration that has at least
     * one active, visible POI, a CategoryQuery keyed by category id. Duplicate ids overwrite
     * earlier ones through SparseArray.put, and a failure returns the categories read so far.
     */
    public static SparseArray<CategoryQuery> loadCategoryStats(DatabaseAccessor db) {
        final SparseArray<CategoryQuery> result = new SparseArray<>();
        final String query = " SELECT  " +
                "zcategory.zname," + // pos 0
                "zcategory.zidmtrip," +
                "ZSUBJECTCONFCATEGORYITEM.ZMAX_NUM_GENIUS,"+// pos 2
                "ZSUBJECTCONFCATEGORYITEM.ZDURATION,"+
                "ZSUBJECTCONFCATEGORYITEM.ZINTENSITY_WEIGHT,"+
                "(select sum(ZPOI.ZDURATION) from ZPOI  WHERE  zpoi.zcity=city.zidmtrip " +
                "AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0  AND zpoi.ZCATEGORY=zcategory.zidmtrip AND ZPOI.zfavorite=1 AND (ZPOI.zmanuallydeletedfromtrip=0  OR ZPOI.zmanuallydeletedfromtrip is Null)) " +
                "as SUM_DO_REGENERATE, "+
                "(select sum(ZPOI.ZDURATION) from ZPOI  LEFT JOIN ZVISIT ON ZPOI.zidmtrip=ZVISIT.ZPOI and ZPOI.zidshare=ZVISIT.zpoiidshare and ZPOI.zidlocal=ZVISIT.zpoiidlocal  where  zpoi.zcity=city.zidmtrip" +
                "  AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0  AND ZPOI.zfavorite=1  AND ( ZPOI.zmanuallydeletedfromtrip=0 OR ZPOI.zmanuallydeletedfromtrip is Null)  AND ZPOI.ZCATEGORY=zcategory.zidmtrip  " +
                "AND ZVISIT.z_pk is null ) as SUM_DO_NOT_REGENERATE " +
                " FROM zcategory "+
                " LEFT JOIN zsubject ON zcategory.zsubject=zsubject.zidmtrip " +
                " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.zcategory=zcategory.zidmtrip" +
                " LEFT JOIN zguide ON zguide.zsubjectconf=ZSUBJECTCONFCATEGORYITEM.zsubjectconf " +
                DatabaseAccessor.joinGuideCity() +
                " WHERE zguide.zisselected=1 AND zsubject.zisactive=1  AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1   " +
                "AND         (" +
                "            SELECT ZPOI.Z_PK" +
                "              FROM ZPOI" +
                "             WHERE zpoi.zcity = city.zidmtrip AND" +
                "                    ZPOI.ZCATEGORY = ZCATEGORY.ZIDMTRIP AND" +
                "                    ZPOI.zisactive = 1 AND" +
                "                    zpoi.ZHIDDEN  = 0" +
                "             LIMIT 1" +
                "        ) >" +
                "      0 ";
        try(Cursor c = db.rawQuery2(query, null)) {
            while (c != null && c.moveToNext()) {
                CategoryQuery cat = new CategoryQuery();

                // These defaults are overwritten from the row a few lines later, so they show only
                // if those reads throw.
                cat.latitude = 0;
                cat.longitude = 1;
                cat.altitude = 30;
                cat.rank = 100;
                cat.name = c.getString(0);
                    int categoryId = c.getInt(1);
                    // latitude holds the user's stored intensity for the category under the key
                    // "U_INTENSITY_" plus the id, 2.5 when none is stored.
                    cat.latitude = UserPrefs.getInstance(db.context).getFloat("U_INTENSITY_" + categoryId, 2.5f);
                cat.code = categoryId;
                    // Columns land in reused fields: rank gets ZMAX_NUM_GENIUS, altitude the
                    // configured duration, longitude ZINTENSITY_WEIGHT, weight the summed duration
                    // of favourite POIs, and distance the same sum restricted to POIs not yet in
                    // the trip.
                    cat.rank = c.getInt(2);
                    cat.altitude = c.getInt(3);//index 3
                    cat.longitude = c.getInt(4);//Index 4
                    cat.weight = c.getInt(5);
                    cat.distance = c.getInt(6);

                result.put(cat.code, cat);
            }
        } catch (Throwable e) {
            // on errors the categories read so far are returned
        }

        return result;
    }

    /**
     * Fills the list fields from a list row, including the city SKU, the in-trip flags and the
     * city-area label; usedInTrip here is any value above 0.
     */
    public static PointOfInterest2 fromBasicCursor(Cursor cursor) {
        final int id = g_2.H("_id", cursor);
        final PointOfInterest2 poi = new PointOfInterest2(id);
        final String cityId = util.AppUtils.nonNullOr(g_2.X("ZCITY_ZSKU", cursor), "");
        poi.cityKey = cityId;
        // Cities whose SKU contains "_mtrip" get price range -1 instead of the row's value.
        poi.priceRange = (poi.cityKey.contains("_mtrip") ? -1 : g_2.H("ZA_ZPRICERANGE", cursor));
        poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
        final double lat = g_2.E("ZA_ZLATITUDE", cursor);
        final double lng = g_2.E("ZA_ZLONGITUDE", cursor);
        poi.b = lat;
        poi.a = lng;
        poi.rating = g_2.J(cursor);
        poi.name = g_2.L("ZA_ZNAME", cursor);
        poi.picture = g_2.L("ZA_ZPICTURE", cursor);
        poi.pictureId = g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
        poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == 1;
        poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
        final String colorHex = g_2.L("ZA_MAINCOLOR", cursor);
        poi.mainColor = util.AppUtils.parseColorOr(0, colorHex);
        poi.symbol = g_2.L("ZSYMBOL", cursor);
        poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
        poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);

        poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) > 0;
        poi.usedInCurrentPeriod = g_2.H("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", cursor);
        poi.cityAreaLabel = g_2.L("ZCITYAREA_ZNAME", cursor);
        return poi;
    }

    /**
     * Reads a ZPOI detail row for sync, mainly from queryUnsyncedPois, including privacy, share,
     * suggestion, manual-deletion and creation fields.
     */
    public static PointOfInterest2 fromDetailedCursor(Cursor cursor, DatabaseAccessor db) {
        final PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));

        poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
        final double lat = g_2.E("ZA_ZLATITUDE", cursor);
        final double lng = g_2.E("ZA_ZLONGITUDE", cursor);
        poi.b = lat;
        poi.a = lng;

        poi.zip = g_2.L("ZA_ZZIP", cursor);
        poi.street = g_2.L("ZA_ZSTREET", cursor);
        poi.houseNumber = g_2.L("ZA_ZHOUSE_NUMBER", cursor);
        poi.phone = g_2.L("ZA_ZPHONE", cursor);
        poi.rating = g_2.G("ZA_ZRATING", cursor);
        poi.name = g_2.L("ZA_ZNAME", cursor);
        poi.picture = g_2.L("ZA_ZPICTURE", cursor);
        poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == 1;
        poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
        poi.zip = g_2.L("ZA_ZZIP", cursor);
        poi.municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);
        poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
        poi.cityAreaId = g_2.H("ZA_ZCITYAREA", cursor);
        poi.cityId = g_2.H("ZA_ZCITY", cursor);
        poi.email = g_2.L("ZA_ZEMAIL", cursor);
        poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) == 1;
        poi.homepage = g_2.L("ZA_ZHOMEPAGE", cursor);
        poi.numberOfVotes = g_2.H("ZA_ZNUMBEROFVOTES", cursor);
        poi.descriptionHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);

        // A POI without a city takes the city of CameraHelper.getCurrentBoundingBox, or 1 when
        // there is no bounding box.
        if (poi.cityId < 1) {
            final RegionBounds bb = CameraHelper.getCurrentBoundingBox(db);
            if (bb != null) {
                poi.cityId = bb.cityId;
            } else {
                poi.cityId = 1;
            }
        }
        // The local id is kept in columns, which toJsonObject and toJsonForm send.
        poi.columns = g_2.L("ZA_ZIDLOCAL", cursor);
        poi.manuallyDeleted = g_2.H("ZA_ZMANUALLYDELETEDFROMTRIP", cursor) == 1;
        poi.isPrivate = g_2.H("ZA_ZISPRIVATE", cursor) == 1;
        poi.shareId = g_2.H("ZA_ZIDSHARE", cursor);
        poi.alreadySuggested = g_2.H("ZA_ZALREADYSUGGESTED", cursor) == 1;
        poi.createdAt = g_2.H("ZA_ZCREATEDAT", cursor);
        return poi;
    }

    /**
     * Returns the summed vote count, the POI count and a per-city sum of positive vote counts for
     * the selected guide's ZIS_IN_GENIUS configuration, from the first row only; without a row or
     * on failure it returns {0, 0}.
     */
    public static int[] loadVoteStats(DatabaseAccessor db) {

        final String query = " select sum( ZPOI.ZNUMBEROFVOTES ) " +
                ",count(ZPOI.Z_PK) " +
                ",(  select sum( poi.ZNUMBEROFVOTES ) from zpoi poi  where  poi.zcity=city.zidmtrip AND poi.zsubject=ZSUBJECTCONFITEM.zsubject " +
                "AND poi.ZISACTIVE=1 AND poi.ZHIDDEN  = 0 AND poi.ZNUMBEROFVOTES>0 ) " +
                "from zguide " +
                " LEFT JOIN ZSUBJECTCONFCATEGORYITEM ON ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONF =zguide.ZSUBJECTCONF " +
                " left join ZSUBJECTCONFITEM on ZSUBJECTCONFCATEGORYITEM.ZSUBJECTCONFITEM=ZSUBJECTCONFITEM.zidmtrip " +
                DatabaseAccessor.joinGuideCity() +
                " left join zpoi on zpoi.zcity=city.zidmtrip AND ZPOI.zsubject=ZSUBJECTCONFITEM.zsubject " +
                " where  zguide.zisselected=1  AND ZPOI.ZISACTIVE=1  " +
                "AND zpoi.ZHIDDEN  = 0  AND ZSUBJECTCONFCATEGORYITEM.ZIS_IN_GENIUS=1 ";
        try(final Cursor c = db.rawQuery2(query, null)) {
            if(c != null && c.moveToFirst()) {
                return new int[] { c.getInt(0), c.getInt(1), c.getInt(2) };
            }
        } catch (Throwable e) {
            // on errors empty stats are returned
        }
        return new int[] { 0, 0 };
    }

    /**
     * Builds a POI from the cursor and searches forward from currentDate for a day it is open, one
     * day per pass, for at most limit passes. When a pass finds an open day, that date (possibly
     * moved ahead) is stored in lastModified; otherwise lastModified stays null.
     */
    public static PointOfInterest2 findFirstOpenDate(double limit, OffsetDateTime currentDate, OffsetDateTime maxDate, boolean backupPoiSearch, Cursor cursor, boolean withBasicInformations, DatabaseAccessor db) {
        final PointOfInterest2 poi = fromCursorForList(backupPoiSearch, withBasicInformations, false, cursor, db);
        int del = 0;
        while (del < limit) {
            final HashMap<OffsetDateTime, BooleanHolder> cache = poi.dayCache;
            BooleanHolder opened;
            evaluation:
            {
                try {
                    // A day answered before from the rule-free branch is reused without looking at
                    // rules.
                    if (cache.containsKey(currentDate)) {
                        opened = cache.get(currentDate);
                        break evaluation;
                    }
                    // Rules are loaded on the first pass only: rulesBetween returns the same list
                    // while it is non-empty, so later passes reuse the range of the first.
                    if (poi.rulesBetween(currentDate, maxDate, db).isEmpty()) {
                        // without rules in the range the poi counts as open unless it has rules at all
                        opened = new BooleanHolder(!OperationHours.hasOpenHours(poi.tripId, db));
                        cache.put(currentDate, opened);
                        break evaluation;
                    }
                    // Days to maxDate, a part day counting whole. For example, 36 hours gives 1.5, which
                    // rounds to 2 slots.
                    final int days = (int) Math.ceil(DateUtils.between(currentDate, maxDate).toMillis() / 1000.0 / 60.0 / 60.0 / 24.0);
                    // one flag per day between currentDate and maxDate
                    final boolean[] openDays = new boolean[days];
                    // Rules are applied in list order, and ALL_YEAR and FOR_PERIOD rules only set
                    // slots to open, never back to closed.
                    for (OperationHours rule : poi.rules) {
                        final DateRangeType rangeType = rule.rangeType;
                        // An ALL_YEAR rule opens every slot whose weekday flag is 1, whatever its
                        // stateValue.
                        if (rangeType == DateRangeType.ALL_YEAR) {
                            for (int day = 0; day < days; day++) {
                                switch (currentDate.plusDays(day).getDayOfWeek()) {
                                    case SUNDAY:
                                        openDays[day] = openDays[day] || rule.sunday == 1;
                                        break;
                                    case MONDAY:
                                        openDays[day] = openDays[day] || rule.monday == 1;
                                        break;
                                    case TUESDAY:
                                        openDays[day] = openDays[day] || rule.tuesday == 1;
                                        break;
                                    case WEDNESDAY:
                                        openDays[day] = openDays[day] || rule.wednesday == 1;
                                        break;
                                    case THURSDAY:
                                        openDays[day] = openDays[day] || rule.thursday == 1;
                                        break;
                                    case FRIDAY:
                                        openDays[day] = openDays[day] || rule.friday == 1;
                                        break;
                                    case SATURDAY:
                                        openDays[day] = openDays[day] || rule.saturday == 1;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (rangeType == DateRangeType.FOR_PERIOD) {
                            final OffsetDateTime periodStart = currentDate.compareTo(rule.startDate) == ComparisonResult.LESS.id
                                    ? rule.startDate.with(LocalTime.MIN) : currentDate;
                            final OffsetDateTime periodEnd = maxDate.compareTo(rule.endDate) == ComparisonResult.GREATER.id
                                    ? rule.endDate.with(LocalTime.MAX) : maxDate;
                            // The period's slots run from its start offset to days minus
                            // daysAfterEnd; with days 5, a rule starting two days in and ending
                            // one day before maxDate gives day 2 and daysAfterEnd 1, so slots 2
                            // and 3 are tested.
                            int day = (int) Math.round(DateUtils.between(currentDate, periodStart).toMillis() / 1000.0 / 60.0 / 60.0 / 24.0);
                            final int daysAfterEnd = (int) Math.round(DateUtils.between(periodEnd, maxDate).toMillis() / 1000.0 / 60.0 / 60.0 / 24.0);
                            for (; day >= 0 && daysAfterEnd >= 0; day++) {
                                final int lastDay = days - daysAfterEnd;
                                if (day >= lastDay || lastDay <= 0) {
                                    break;
                                }
                                final boolean open = rule.stateValue == 1;
                                switch (currentDate.plusDays(day).getDayOfWeek()) {
                                    case SUNDAY:
                                        openDays[day] = openDays[day] || rule.sunday == 1 && open;
                                        break;
                                    case MONDAY:
                                        openDays[day] = openDays[day] || rule.monday == 1 && open;
                                        break;
                                    case TUESDAY:
                                        openDays[day] = openDays[day] || rule.tuesday == 1 && open;
                                        break;
                                    case WEDNESDAY:
                                        openDays[day] = openDays[day] || rule.wednesday == 1 && open;
                                        break;
                                    case THURSDAY:
                                        openDays[day] = openDays[day] || rule.thursday == 1 && open;
                                        break;
                                    case FRIDAY:
                                        openDays[day] = openDays[day] || rule.friday == 1 && open;
                                        break;
                                    case SATURDAY:
                                        openDays[day] = openDays[day] || rule.saturday == 1 && open;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else if (rangeType == DateRangeType.ON_DATE) {
                            // An ON_DATE rule sets its slot to its state instead of OR-ing, so it
                            // can close a day a weekly rule opened earlier in the list, while a
                            // weekly rule later in the list can reopen it.
                            final int day = (int) Math.round(DateUtils.between(currentDate, rule.onDate).toMillis() / 1000.0 / 60.0 / 60.0 / 24.0);
                            if (day >= 0 && day < days) {
                                openDays[day] = rule.stateValue == 1;
                            }
                        }
                    }
                    // offset counts the slots before the first open one, and currentDate moves
                    // that many days ahead with its time of day kept.
                    int offset = 0;
                    for (int day = 0; day < days; day++) {
                        if (openDays[day]) {
                            if (offset > 0) {
                                currentDate = currentDate.plusDays(offset);
                            }
                            opened = new BooleanHolder(true);
                            break evaluation;
                        }
                        offset++;
                    }
                } catch (Exception e) {
                    // Any exception while judging rules counts as open, so a date is returned
                    // rather than the search going on.
                    opened = new BooleanHolder(true);
                    break evaluation;
                }
                opened = new BooleanHolder(false);
            }

            if (opened != null && opened.enabled) {
                poi.lastModified = currentDate;
                break;
            }

            // A closed pass moves the start one day on and judges the whole range again.
            currentDate = currentDate.plusDays(1);
            del++;
        }
        return poi;
    }

    /**
     * Builds the POI for a list row. compact only changes the distance text format,
     * basicColumnsOnly keeps just id, ids, distance, name, type and picture, and includeCityArea
     * adds the city-area name and featured flag.
     */
    @NonNull
    public static PointOfInterest2 fromCursorForList(
            boolean compact,
            boolean basicColumnsOnly,
            boolean includeCityArea,
            @NonNull Cursor cursor,
            @NonNull DatabaseAccessor db
    ) {

        int poiId = g_2.H("_id", cursor);
        int priceRange = 0;
        double distance = -1.0;

        PointOfInterest2 poi = new PointOfInterest2(poiId);
        poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);

        // The distance comes from ZA_ZDISTANCE through GeoUtils.angleToDistance; without that
        // column amount stays -1 and distanceText "".
        int distanceIndex = cursor.getColumnIndex("ZA_ZDISTANCE");
        if (distanceIndex != -1) {
            distance = GeoUtils.angleToDistance(cursor.getDouble(distanceIndex));
        }
        Context ctx = db.context;
        poi.distanceText = "";
        poi.amount = distance;
        if (distance > -1.0) {
            poi.distanceText = GeoUtils.formatDistance(distance, compact, ctx);
        }

        poi.name = g_2.L("ZA_ZNAME", cursor);

        poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
        if (includeCityArea) {
            poi.category2 = g_2.L("ZCITYAREA_ZNAME", cursor);
            poi.active3 = g_2.H("ZA_ZFEATURED", cursor) == TRUE;
        }

        poi.picture = g_2.X("ZA_ZPICTURE", cursor);

        // Coordinates are only read in this full branch, so a basic-columns POI keeps the default
        // b and a values.
        if (basicColumnsOnly == false) {
            int priceRangeIndex = cursor.getColumnIndex("ZA_ZPRICERANGE");
            priceRange = priceRangeIndex > -1 ? cursor.getInt(priceRangeIndex) : 0;
            poi.rating = g_2.J(cursor);
            poi.enabled = g_2.z(cursor);
            poi.priceRange = priceRange;
            poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
            poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
            poi.symbol = g_2.L("ZSYMBOL", cursor);
            poi.municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);
            poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) == TRUE;
            poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == TRUE;
            poi.cityKey = g_2.L("ZCITY_ZSKU", cursor);
            poi.hidden2 = g_2.H("ZSHOW_PICTURE", cursor) == TRUE;
            poi.pictureId = g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
            poi.mainColor = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));
            poi.usedInCurrentPeriod = g_2.H("ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", cursor) == TRUE ? 1 : 0;
            poi.creatorId = g_2.H("ZVISIT_ZCREATORID", cursor);
            poi.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", cursor);
            poi.active2 = g_2.H("ZVISIT_ZISLOCAL", cursor) == TRUE;
            poi.b = g_2.E("ZA_ZLATITUDE", cursor);
            poi.a = g_2.E("ZA_ZLONGITUDE", cursor);
        }
        return poi;
    }

    /**
     * True when queryFavoritePoiIds returns a row; any exception gives false.
     */
    public static boolean hasRows(@NonNull TripDatabase db) {
        try (Cursor cursor = queryFavoritePoiIds(db)) {
            return cursor != null
                    && cursor.getCount() > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Negative keys give null; any key of 0 or more is queried, and only key, b and a are filled.
     */
    @Nullable
    public static PointOfInterest2 loadLocation(int pkzPoi, @NonNull DatabaseAccessor db) {

        if (pkzPoi < 0) {
            return null;
        }
        String whereClause = " ZPOI.Z_PK=" + pkzPoi + " LIMIT 1";
        try (Cursor cursor = db.queryTable("ZPOI",
                null,
                new String[]{
                        "ZPOI.Z_PK",
                        "ZPOI.zlatitude",
                        "ZPOI.zlongitude"},
                whereClause,
                new String[0],
                null
        )) {
            if (cursor != null
                    && cursor.moveToFirst()) {
                PointOfInterest2 poi = new PointOfInterest2(cursor.getInt(0));
                poi.b = cursor.getDouble(1);
                poi.a = cursor.getDouble(2);
                return poi;
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns zidlocal of the first row with that share id, "" when none or on failure; a NULL
     * zidlocal comes back as null from getString.
     */
    @NonNull
    public static String getLocalIdByShareId(int shareId, @NonNull TripDatabase db) {
        try (Cursor cursor = db.query2("ZPOI",
                new String[]{
                        "ZPOI.zidlocal"
                },
                " zidshare =  " + shareId,
                null,
                null
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Returns active, visible POIs inside the box around location, optionally limited to one
     * subject, with the lowest price-category price; a null location returns null without a query.
     */
    @Nullable
    public static Cursor queryGuidePois(
            int subjectType,
            @Nullable GeoCoordinate location,
            int statisticsId,
            int guideId,
            @NonNull DatabaseAccessor db
    ) {
        if (location == null) {
            return null;
        }
        RegionBounds bb = GeoUtils.createBounds(location, AppSettings.getInstance(db.context).maxDistance);
        String languageCode = UserPrefs.getLanguageCode(db.context);
        String[] args = buildArgs(location, PoiSqlQueries.poiBasicColumns);
        // guideId above 0 pins the city with that id and the city region type; otherwise the
        // selected guide's city join is used.
        String tables = (guideId > 0 ? " LEFT JOIN ZCITY CITY ON CITY.ZIDMTRIP= " + guideId + " and CITY.ZREGIONTYPE=" + DatabaseAccessor.regionTypeSubquery("city") : DatabaseAccessor.joinGuideCity())
                + " LEFT JOIN ZPOI on ZPOI.ZCITY=CITY.zidmtrip "
                + DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode)
                + " left join zsubject ON ZPOI.zsubject=zsubject.zidmtrip "
                + " left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip "
                + " left join ZCATEGORY ON "
                + "ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY "
                + DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode)
                + DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode)
                + " LEFT JOIN zpoipricecategory ON zpoipricecategory.zpoi=zpoi.zidmtrip "
                + " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ";

        String bounds = " AND  (ZPOI.ZLATITUDE BETWEEN "
                + bb.minLat + " AND " + bb.maxLat
                + " AND ZPOI.zlongitude BETWEEN "
                + bb.minLon
                + " AND " + bb.maxLon + ")";
        // One row per POI, so min(zprice) of the price-category join is that POI's lowest price.
        bounds += " group by _id";
        StringBuilder guideCondition = new StringBuilder();
        // statisticsId above 0 ties the guide to the city's guide and leaves that POI out;
        // otherwise the selected guide is used.
        if (statisticsId > 0) {
            guideCondition.append(" ZGUIDE.ZIDMTRIP = CITY." + "ZGUIDE" + "" + " AND ZPOI.Z_PK!=")
                    .append(statisticsId);
        }
        else {
            guideCondition.append(" ZGUIDE.ZISSELECTED = 1 ");
        }
        guideCondition.append(" AND ZPOI.ZISACTIVE=1 AND zpoi.ZHIDDEN  = 0 ");
        String subjectCondition = subjectType > 0 ? " AND zpoi.zsubject = " + subjectType : "";

        // A valid coordinate orders by ZA_ZDISTANCE descending, any other by name ascending.
        return db.queryTable(
                "ZGUIDE",
                tables,
                args,
                guideCondition + subjectCondition + bounds,
                new String[0],
                (GeoUtils.isValidCoordinate(location)) ? "ZA_ZDISTANCE DESC " : "ZA_ZNAME ASC ");
    }

    /**
     * Builds a user POI from server JSON: it is marked dirty, private and already suggested,
     * shareId comes from "id" and tripId from "poi_id", both -1 when absent, and the description
     * goes to descriptionHtml.
     */
    @NonNull
    public static PointOfInterest2 fromJson(@NonNull JSONObject json) {

        PointOfInterest2 poi = new PointOfInterest2();
        poi.categoryId = json.optInt("category_id");
        poi.cityId = json.optInt("city_id");
        poi.email = json.optString("email");

        poi.dirty = true;
        poi.isPrivate = true;
        poi.houseNumber = json.optString("house_no");
        poi.shareId = AppUtils.optIntOr(-1, "id", json);
        poi.localId = json.optString("id_local");
        poi.b = json.optDouble("latitude");
        poi.a = json.optDouble("longitude");
        poi.name = json.optString("name");
        poi.phone = json.optString("phone");
        poi.tripId = AppUtils.optIntOr(-1, "poi_id", json);
        poi.street = json.optString("street");
        poi.subjectId = json.optInt("subject_id");
        poi.zip = json.optString("zip");
        poi.descriptionHtml = json.optString("description");
        poi.userId = json.optInt("user_id");
        poi.alreadySuggested = true;
        return poi;
    }

    /**
     * true asks queryAdjacentVisitLocation for the previous visit of the current period, false for
     * the next; null when there is none or the query fails.
     */
    public static GeoCoordinate loadCenter(boolean addUsedInTrip, @NonNull DatabaseAccessor db) {
        try (Cursor visits = queryAdjacentVisitLocation(addUsedInTrip, db);) {
            if (visits != null && visits.moveToFirst()) {
                return new GeoCoordinate(visits.getDouble(0), visits.getDouble(1));
            }
        } catch (Exception localException) {
        }
        return null;
    }

    /**
     * Returns an empty list for null or empty input without a query; otherwise the values are
     * handed to queryPoisByCategories, which compares them with ZCATEGORY.zidmtrip, and each row
     * becomes a summary POI.
     */
    @NonNull
    public static ArrayList<PointOfInterest2> fetchPoisByIds(
            @Nullable ArrayList poiIds,
            @NonNull DatabaseAccessor db
    ) {
        ArrayList<PointOfInterest2> pois = new ArrayList<>();
        if (AppUtils.isNullOrEmpty(poiIds)) {
            return pois;
        }
        try (Cursor cursor = queryPoisByCategories(poiIds, db)) {
            while (cursor != null
                    && cursor.moveToNext()) {
                PointOfInterest2 poi = fromCursorSummary(cursor);
                pois.add(poi);
            }
        } catch (Throwable e) {
        }
        return pois;
    }

    /**
     * Reads the row built by queryPoiDetails with five arguments, whose aliases such as
     * ZA_HAS_NEAR_BY and ZACCO_ZIDMTRIP_CHAINCODE exist only there.
     */
    @NonNull
    public static PointOfInterest2 fromFullCursor(@NonNull Cursor cursor, @NonNull TripDatabase db) {
        Context context = db.context;
        int poiId = g_2.H("_id", cursor);


        PointOfInterest2 poi = new PointOfInterest2(poiId);

        if (AppUtils.nonNullOr(g_2.X("ZCITY_ZSKU", cursor), "").contains("_mtrip")) {
            poi.priceRange = -1;
        }
        else {
            poi.priceRange = g_2.H("ZA_ZPRICERANGE", cursor);
        }

        poi.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
        poi.b = g_2.E("ZA_ZLATITUDE", cursor);
        poi.a = g_2.E("ZA_ZLONGITUDE", cursor);
        poi.street = g_2.L("ZA_ZSTREET", cursor);
        poi.userId = g_2.H("ZA_ZUSERID", cursor);
        poi.localId = g_2.L("ZA_ZIDLOCAL", cursor);
        poi.houseNumber = g_2.L("ZA_ZHOUSE_NUMBER", cursor);

        // Line breaks are stripped from the phone number and null becomes "".
        poi.phone = AppUtils.nonNullOr(g_2.L("ZA_ZPHONE", cursor), "").replace("\n", "");
        poi.rating = g_2.J(cursor);
        poi.enabled = g_2.z(cursor);
        poi.showFullDescription = g_2.H("ZSHOW_FULL_DESCRIPTION", cursor) == 1;
        poi.name = g_2.L("ZA_ZNAME", cursor);
        poi.translatedName = AppUtils.nonNullOr(g_2.L("ZA_ZNAME_TRADUCTION", cursor), poi.name);
        poi.picture = g_2.L("ZA_ZPICTURE", cursor);
        poi.pictureId = g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
        // Only POIs without a guide id keep the picture share URL.
        if (poi.tripId < 1) {
            poi.pictureShareUrl = g_2.L("ZA_ZPICTURE_SHARE_URL", cursor);
        }
        poi.hasReview = g_2.H("ZA_HAS_REVIEW", cursor) > 0;
        poi.favorite = g_2.H("ZA_ZFAVORITE", cursor) == TRUE;

        poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
        poi.mainColor = AppUtils.parseColorOr(0, g_2.L("ZA_MAINCOLOR", cursor));
        poi.symbol = g_2.L("ZSYMBOL", cursor);
        poi.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
        poi.municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);

        String translatedCategory = g_2.L("ZCATEGORYTRANSLATION_zname", cursor);
        if (AppUtils.isBlank(translatedCategory)) {
            poi.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
        }
        else {
            poi.categoryName = translatedCategory;
        }
        poi.email = g_2.L("ZA_ZEMAIL", cursor);
        poi.duration = g_2.I("ZA_ZDURATION", cursor);
        poi.address3 = readFirstAddressPart("ZA_ZADDRESS_PATERN", cursor);
        poi.hasValidPeriod = g_2.H("ZA_HAS_VALID_PERIOD", cursor) > 0;
        poi.homepage = g_2.L("ZA_ZHOMEPAGE", cursor);
        poi.numberOfVotes = g_2.H("ZA_ZNUMBEROFVOTES", cursor);
        poi.displayOrder = g_2.H("ZA_ZNUMBEROFROOMS", cursor);
        poi.shareId = g_2.H("ZA_ZIDSHARE", cursor);
        // ZA_ZUSEDINTRIP holds a visit key in that query, so any positive value marks the POI as
        // in the trip.
        poi.usedInTrip = g_2.H("ZA_ZUSEDINTRIP", cursor) > 0;

        poi.hasNearBy = g_2.H("ZA_HAS_NEAR_BY", cursor) > 0;

        poi.hasTourPass = g_2.H("ZA_HAS_TOUR_PASS", cursor) > 0;

        poi.active = g_2.H("ZA_HAS_BOOKING_INFO", cursor) > 0;
        poi.cityAreaLabel = g_2.L("ZCITYAREA_ZNAME", cursor);
        poi.cityName = g_2.L("ZCITY_ZNAME", cursor);
        poi.cityId = g_2.H("ZCITY_zidmtrip", cursor);
        poi.sortKey = "";
        String transportMetro = g_2.L("TRANSPORT_METRO", cursor);

        // Without metro text the transport list is used as is; with it, the localised line label
        // is prefixed to the metro text.
        if (AppUtils.isBlank(transportMetro)) {
            poi.sortKey = AppUtils.nonNullOr(g_2.X("ZA_TRANSPORT_INFO", cursor), "");
        }
        else {
            //metro
            poi.sortKey = poi.sortKey
                    + context.getString(R.string.Line_s__tow_points_)
                    + transportMetro;
        }
        poi.comments = g_2.F("ZVISIT_ZCOMMENTS", cursor ,context);
        poi.descriptionHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);
        String bookingUrl = g_2.L("visit_booking_url", cursor);
        bookingUrl = AppUtils.urlOrEmpty(bookingUrl);
        poi.bookingUrl = AppUtils.replaceUserPlaceholders(context, bookingUrl);
        poi.creatorId = g_2.H("ZVISIT_ZCREATORID", cursor);
        poi.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", cursor);
        poi.active2 = g_2.H("ZVISIT_ZISLOCAL", cursor) == TRUE;
        poi.analyticsCategory = g_2.L("analytics_zcategory_zname", cursor);
        // "57###XY" splits into "57" and "XY"; chainId and chainCode are filled from those parts
        // only when AppUtils.allNonBlank rejects the array, and otherwise keep their defaults.
        String chainCode = AppUtils.nonNullOr(g_2.X("ZACCO_ZIDMTRIP_CHAINCODE", cursor), "")
                ;
        String joined[] = chainCode.split("###");

        if (!AppUtils.allNonBlank(joined)) {
            String chainCodeId = "";
            if (joined != null && joined.length - 1 >= 0) {
                String joined0 = joined[0];
                chainCodeId = AppUtils.nonNullOr(joined0 != null ? joined0.toString() : "", "");
            }
            poi.chainId = AppUtils.toIntOrMinusOne(chainCodeId);

            String chainCodeValues = "";
            if (joined != null && 1 <= joined.length - 1) {
                String joined1 = joined[1];
                chainCodeValues = AppUtils.nonNullOr(joined1 != null ? joined1.toString() : "", "");
            }
            poi.chainCode = AppUtils.nonNullOr(chainCodeValues, "");
        }
        poi.reviewable = g_2.H("ZA_REVIEWABLE", cursor) == 1;
        // contactInfo, itineraryInfo and tagIds mirror sortKey, usedInTrip and tripId as they
        // stand at this point.
        poi.contactInfo = poi.sortKey;
        poi.itineraryInfo = poi.usedInTrip;
        poi.tagIds = poi.tripId;
        return poi;
    }

    /**
     * Same as loadAll, using try-with-resources to close the cursor.
     */
    @NonNull
    public static ArrayList<PointOfInterest2> loadAll2(@NonNull DatabaseAccessor db) {
        ArrayList<PointOfInterest2> pois = new ArrayList<>();
        try (Cursor cursor = queryFavoritePois(db);
        ) {
            while (cursor != null
                    && cursor.moveToNext()) {
                PointOfInterest2 poi = fromCursorSummary(cursor);
                pois.add(poi);
            }
        } catch (Throwable ex) {
        }
        return pois;
    }

    /**
     * Writes 1 or 0 to zfavorite of the row with that Z_PK and reports whether a row changed; ids
     * below 1 return false without an update.
     */
    public static boolean setFavorite(int poiId, @NonNull TripDatabase db, boolean favorite) {
        boolean hasUpdated = false;
        if (poiId >= 1) {
            ContentValues values = new ContentValues();
            values.put("zfavorite", (favorite ? PointOfInterest2.TRUE : PointOfInterest2.FALSE));

            hasUpdated = db.updateRows("ZPOI", "ZPOI.Z_PK=" + poiId, values, null) > 0;
        }

        return hasUpdated;
    }

    /**
     * Lists POIs for a subject filter (cityId goes to buildFilterClause against zsubject.zidmtrip)
     * with an optional name search, ordered by the sort key cityAreaId. lightweight returns a
     * smaller projection over fewer joins; includeCategoryFilter adds the travel-tag join and the
     * tag rule in place of the selected-category condition.
     */
    public static Cursor queryPois(final int cityId, final String search, final String cityAreaId, final boolean includeCategoryFilter, final boolean lightweight, final DatabaseAccessor db) {
        String joinVisits = "";
        // The travel-tag join is shared by both join sets, so either projection can filter on
        // ZMODELTRAVELTAG.
        if (includeCategoryFilter) {
            final StringBuilder builder = new StringBuilder();
            builder.append(" LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare ");
            builder.append("AND ZMODELTRAVELTAG.ZMODELIDSHARE=zpoi.zidshare ");
            builder.append(" AND ZMODELTRAVELTAG.zmodelid=zpoi.zidmtrip ");
            builder.append("AND ZMODELTRAVELTAG.zmodeltype='poi' ");
            joinVisits = builder.toString();
        }
        final String languageCode = UserPrefs.getLanguageCode(db.context);
        final StringBuilder builder2 = new StringBuilder();
        builder2.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        builder2.append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ");
        builder2.append(DatabaseAccessor.joinGuideCity());
        builder2.append(" left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject ");
        builder2.append(" LEFT JOIN ZCATEGORY ON ZCATEGORY.zidmtrip=ZPOI.ZCATEGORY ");
        builder2.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        builder2.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        builder2.append(DatabaseAccessor.joinCityTranslation(languageCode));
        builder2.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        builder2.append(" LEFT JOIN ztrip ON ztrip.zismain=1 ");
        builder2.append(DatabaseAccessor.joinVisitRelations(true, false));
        builder2.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
        builder2.append(joinVisits);
        final String poiTable = builder2.toString();
        final StringBuilder builder3 = new StringBuilder();
        builder3.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        builder3.append(" left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf ");
        builder3.append(DatabaseAccessor.joinGuideCity());
        builder3.append(" left join zpoi on zpoi.zcity=city.zidmtrip and zsubject.zidmtrip=zpoi.zsubject ");
        builder3.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        builder3.append(!includeCategoryFilter ? "" : " LEFT JOIN ztrip ON ztrip.zismain=1 ");
        builder3.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        builder3.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        builder3.append(joinVisits);
        final String lightPoiTable = builder3.toString();
        // Mode 900001 keeps POIs whose category is not selected
        boolean allCategories = cityId == 900001;
        String selection;
        final StringBuilder baseBuilder = new StringBuilder();
        baseBuilder.append(" zguide.zisselected=1");
        baseBuilder.append(DatabaseAccessor.buildFilterClause(cityId, "zsubject.zidmtrip"));
        baseBuilder.append(" AND ZPOI.zsubject=zsubject.zidmtrip ");
        baseBuilder.append(" AND ZPOI.ZISACTIVE=1");
        baseBuilder.append(" AND zpoi.ZHIDDEN  = 0  ");
        if (!AppUtils.isBlank(search)) {
            baseBuilder.append(" AND ");
            baseBuilder.append(DatabaseAccessor.buildPoiNameFilter(search));
        }
        selection = baseBuilder.toString();
        String orderByClause;
        if (includeCategoryFilter) {
            // Tours always pass; other subjects pass only with a selected tag when the voyage has tags
            selection = selection + selectedTagRule(cityId);
        } else if (!allCategories) {
            selection = (String.valueOf(selection) + " AND zcategory.ZISSELECTED=1 ");
        }
        StringBuilder selectionBuilder = new StringBuilder(selection);
        // The order text is appended to the selection, with lightweight passed on as
        // orderByForSortNoLocation's last flag.
        orderByClause = PoiSqlQueries.orderByForSortNoLocation(cityAreaId, db.context.getString(com.globus.avalon.guides.R.string.Others), lightweight);
        selectionBuilder.append(orderByClause);
        selection = selectionBuilder.toString();
        // The light projection depends on the sort: city-area or municipality sorts need the trip
        // columns, others only the picture columns.
        if (lightweight) {
            String[] projection;
            if (PoiSqlQueries.isCityAreaOrMunicipalitySort(cityAreaId)) {
                projection = PoiSqlQueries.poiTripColumns;
            } else {
                projection = PoiSqlQueries.poiPictureOnlyColumns;
            }
            return db.queryTable("ZSUBJECT", lightPoiTable, projection, selection, new String[0], null);
        }
        String table;
        table = poiTable;
        final String[] columns = {
                  "ZPOI.Z_PK AS _id"
                  , "ZPOI.ZIDMTRIP AS ZA_ZIDMTRIP"
                  , "ZPOI.ZLATITUDE AS ZA_ZLATITUDE"
                  , "ZPOI.ZLONGITUDE AS ZA_ZLONGITUDE"
                  , "ZPOI.ZRATING AS ZA_ZRATING"
                  , "ZPOI.ZPOPULARITYRANK AS ZA_ZPOPULARITYRANK"
                  , PoiSqlQueries.poiNameColumn()
                  , DatabaseAccessor.selectPictureFilename() + " AS ZA_ZPICTURE"
                  , "ZPOI.ZCITYAREA AS ZA_ZCITYAREA"
                  , "ZPOI.ZCATEGORY as ZA_ZCATEGORY_ZIDMTRIP"
                  , PoiSqlQueries.categoryNameColumn()
                  , "ZPOI.ZNUMBEROFVOTES AS ZA_ZNUMBEROFVOTES"
                  , "ZPOI.ZPRICERANGE AS ZA_ZPRICERANGE"
                  , "CITY.ZSKU AS ZCITY_ZSKU"
                  , "ZPOI.ZFAVORITE AS ZA_ZFAVORITE"
                  , "ZSUBJECT.ZIDMTRIP AS ZSUBJECT_ZIDMTRIP"
                  , "ZPOI.ZFEATURED AS ZA_ZFEATURED"
                  , "ZSUBJECTCONFITEM.ZSHOW_PICTURE AS ZSHOW_PICTURE"
                  , "ZSUBJECTCONFITEM.ZSHOW_RATING as ZSHOW_RATING"
                  , "ZSUBJECT.ZTYPE AS ZSUBJECT_ZTYPE"
                  , "zpicture.zidmtrip AS ZA_ZPICTURE_IDMTRIP"
                  , " coalesce(NULLIF(ZCATEGORY.ZSYMBOL,''),ZSUBJECT.ZSYMBOL) as ZSYMBOL"
                  , " coalesce(NULLIF(ZCATEGORY.ZCOLOR,''),ZSUBJECT.ZCOLOR) AS ZA_MAINCOLOR"
                    , " CASE WHEN ZTI_VISIT_RELATION.rowid not null THEN 1 ELSE 0 END AS ZA_ZUSEDINTRIP"
                    , " CASE WHEN ZTI_VISIT_RELATION.rowid not null  " +
                    "AND ZVISIT.zdaynumber=ztrip.ZCURRENTDAYNUMBER  " +
                    "AND ZVISIT.zperiodType=ztrip.ZCURRENTPERIOD THEN 1 ELSE 0 " +
                    " END AS ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD"
                    , "ZVISIT.ZCREATORID AS ZVISIT_ZCREATORID"
                    , "ZVISIT.ZCREATORTYPE as ZVISIT_ZCREATORTYPE"
                    , "ZVISIT.ZISLOCAL as ZVISIT_ZISLOCAL"
                  , PoiSqlQueries.cityAreaNameColumn()
                  , " ifnull( ZPOI.zmunicipality , '') AS ZA_ZMUNICIPALITY"
                  , " ''  AS ZCATEGORYTRANSLATION_zname"
                };
        return db.queryTable("ZSUBJECT", table, columns, selection, new String[0], null);
    }

    /**
     * Marks the POI with that guide id as favourite; ids of 0 or less do nothing.
     */
    public static void markFavorite(int tripId, TripDatabase db) {
        if (tripId > 0) {
            ContentValues cv = new ContentValues();
            cv.put("zfavorite", Integer.valueOf(1));
            db.updateRows("ZPOI",
                    "zidmtrip=" + tripId,
                    cv, null);
        }
    }

    /** Tours always pass; other subjects pass only with a selected tag when the voyage has tags. */
    private static String selectedTagRule(int cityId) {
        // When the SQL f_2.P(cityId, -1, false, true) returns is above 0, a non-tour POI must have
        // a ZMODELTAG row whose tag is selected; otherwise every POI passes.
        return new StringBuilder(" AND case when zsubject.ztype='tour' then  1=1 ").append(" else  ").append("  case when (").append(com.bumptech.glide.f_2.P(cityId, -1,
                    false, true)).append(" )>          0 then  (    (     select ZMODELTAG.zmodelid from ZMODELTAG  left join ztag on ztag.zidmtrip=zmodeltag.ztag  where   ztag.zisselected = 1  AND ZMODELTAG.ZMODELIDSHARE = zpoi.zidshare  and ZMODELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTAG.zmodeltype ='poi'  limit 1   )>0  )  else 1=1 end ").toString() + " end  ";
    }

    /**
     * Works like queryPois but is ordered by distance from geo, and z3 adds the travel-tag join.
     * Unlike queryPois, it leaves out free_text subjects.
     */
    public static Cursor queryNearbyPois(final int cityId, final String search, final GeoCoordinate geo, final boolean z3, final boolean lightweight, final DatabaseAccessor accessor) {
        // geo must be non-null because its b and a feed the distance order. lightweight uses the
        // picture-only columns and the lighter join set; otherwise the city columns with the
        // distance column for geo.
        final String[] poiPictureColumns = lightweight
                ? PoiSqlQueries.poiPictureOnlyColumns
                : PoiSqlQueries.concatColumns(buildArgs(geo, PoiSqlQueries.poiCityColumns));
        final String languageCode = UserPrefs.getLanguageCode(accessor.context);

        final StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        stringBuilder2.append("left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf");
        stringBuilder2.append(DatabaseAccessor.joinGuideCity());
        stringBuilder2.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        stringBuilder2.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        stringBuilder2.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        stringBuilder2.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        stringBuilder2.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        stringBuilder2.append(" left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip ");
        stringBuilder2.append(" LEFT JOIN ztrip ON ztrip.zismain=1");
        stringBuilder2.append(DatabaseAccessor.joinVisitRelations(false, false));
        stringBuilder2.append(z3 ? " LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare " +
                " and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' " : "");
        final String gmtDate = stringBuilder2.toString();
        final StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(" left join ZSUBJECTCONFITEM on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject ");
        stringBuilder3.append("left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf");
        stringBuilder3.append(DatabaseAccessor.joinGuideCity());
        stringBuilder3.append(" left join zpoi on zpoi.zcity=city.zidmtrip ");
        stringBuilder3.append(" left join ZCATEGORY ON ZCATEGORY.ZIDMTRIP=ZPOI.ZCATEGORY ");
        stringBuilder3.append(DatabaseAccessor.joinCategoryTranslation("ZPOI.ZCATEGORY", languageCode));
        stringBuilder3.append(DatabaseAccessor.joinCityArea("ZPOI.ZCITYAREA", languageCode));
        stringBuilder3.append(DatabaseAccessor.joinPoiTranslation("ZPOI.ZIDMTRIP", languageCode));
        if (z3) {
            stringBuilder3.append(" LEFT JOIN ztrip ON ztrip.zismain=1 ");
            stringBuilder3.append(" LEFT JOIN ZMODELTRAVELTAG ON ZMODELTRAVELTAG.ZDESTINATIONID=ztrip.zidshare AND ZMODELTRAVELTAG.ZMODELIDSHARE = zpoi.zidshare " +
                    " and ZMODELTRAVELTAG.zmodelid = zpoi.zidmtrip   AND ZMODELTRAVELTAG.zmodeltype='poi' ");
        }
        final String gmtDateMonthType = stringBuilder3.toString();
        // The full join set adds pictures, the main trip and visit relations for the full
        // projection.
        String table = "";
        if (lightweight) {
            table = gmtDateMonthType;
        } else {
            table = gmtDate;
        }
        final StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append(" zguide.zisselected=1");
        // z3 (tours and tag subjects) takes queryPois' selected-tag rule instead of the category rule.
        stringBuilder4.append(z3 ? "" : " and zcategory.ZISSELECTED=1 ");
        stringBuilder4.append(" AND ZPOI.zsubject=zsubject.zidmtrip ");
        stringBuilder4.append(DatabaseAccessor.buildFilterClause(cityId, "zsubject.zidmtrip"));
        // free_text subjects are always left out here, whatever the other flags.
        stringBuilder4.append("  AND zsubject.ztype != 'free_text' ");
        if (z3) {
            stringBuilder4.append(selectedTagRule(cityId));
        }
        String searchFilter = !AppUtils.isBlank(search) ? " AND " + DatabaseAccessor.buildPoiNameFilter(search) : "";
        // Sorted by distance from the given coordinate
        final String where = new StringBuilder(stringBuilder4.append(searchFilter).append(" AND ZPOI.ZISACTIVE=1  AND zpoi.ZHIDDEN  = 0 ").toString())
                .append(PoiSqlQueries.buildOrderBy("distance", geo.b, geo.a, true,
                        accessor.context.getString(com.globus.avalon.guides.R.string.Others), lightweight))
                .toString();
        return accessor.queryTable("zsubject", table, poiPictureColumns, where, new String[0], null);
    }

    /**
     * Marks the POI with that share id as favourite; ids of 0 or less do nothing.
     */
    public static void markFavoriteByShare(int shareId, TripDatabase db) {
        if (shareId > 0) {
            ContentValues cv = new ContentValues();
            cv.put("zfavorite", Integer.valueOf(1));
            db.updateRows("ZPOI",
                    "zidshare=" + shareId, cv, null);
        }
    }

    /**
     * Recomputes ZUSEDINTRIP from whether any ZVISIT row has ZVISIT.ZPOI equal to the given
     * number, and writes it to the ZPOI row whose Z_PK is that same number; deleted also sets
     * ZMANUALLYDELETEDFROMTRIP to "1". Failures are swallowed.
     */
    public static void updateUsedInTrip(int zidmtrip, DatabaseAccessor db, boolean deleted) {
        try {
            String query = " SELECT CASE WHEN count(ZVISIT.z_pk)>0 THEN 1 ELSE 0 END  FROM ZVISIT  WHERE "
                    + " ZVISIT.ZPOI=" + zidmtrip + " LIMIT 1 ";
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int isUsedInTrip = cursor.getInt(0);
                        ContentValues cv = new ContentValues();
                        cv.put("ZUSEDINTRIP", Integer.valueOf(isUsedInTrip));
                        if (deleted) {
                            cv.put("ZMANUALLYDELETEDFROMTRIP", "1");
                        }
                        db.updateRows("ZPOI",
                                ("ZPOI.Z_PK=" + zidmtrip),
                                cv,
                                null);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Recomputes ZUSEDINTRIP for the POI with guide id tripId and writes it back to that row;
     * voyageShareId is not used in the query.
     */
    public static void refreshUsedInTrip(int tripId, int voyageShareId, TripDatabase db) {
        try {
            // Matches visits on the POI's id, share id and local id
            String query = " SELECT CASE WHEN count(ZVISIT.z_pk)>0 THEN 1 ELSE 0 END FROM ZVISIT  WHERE "
                    + (" ZVISIT.zpoi = ifnull((select zidmtrip FROM zpoi WHERE zidmtrip=" + tripId + " ),0)  AND ZVISIT.zpoiidshare = ifnull((select zidshare FROM zpoi WHERE zidmtrip=" + tripId + " ),0)  AND ZVISIT.zpoiidlocal = ifnull((select zidlocal FROM zpoi WHERE zidmtrip=" + tripId + " ),'') ")
                    + " LIMIT 1 ";
            try (Cursor cursor = db.rawQuery(query, null)) {
                ContentValues cv = new ContentValues();
                if (cursor != null && cursor.moveToFirst()) {
                    int inTrip = cursor.getInt(0);
                    cv.put("ZUSEDINTRIP", Integer.valueOf(inTrip));
                    db.updateRows("ZPOI",
                            "zidmtrip" + "=" + tripId, cv, null);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds and caches the display address. With address3 "12 High St", city area "Old Town" and
     * a blank municipality the result is "12 High St<br>Old Town"; with only a municipality it is
     * "12 High St, " followed by the municipality. A POI with nothing leaves address2 null, so the
     * next call tries again.
     */
    public final String getAddress() {
        try {
            if (this.address2 != null) {
                return this.address2;
            }
            String city = this.cityAreaLabel;
            String municipality = this.municipality;
            boolean cityBlank = AppUtils.isBlank(city);
            boolean municipalityBlank = AppUtils.isBlank(municipality);
            String poiAddress = "";
            if (!AppUtils.isBlank(this.address3)) {
                poiAddress = AppUtils.nonNullOr(this.address3, "");
            }
            // Without a street line the result is the city area, the municipality, or both joined
            // by " - ".
            if (AppUtils.isBlank(poiAddress)) {
                if (!cityBlank && !municipalityBlank) {
                    this.address2 = city + " - " + municipality;
                } else if (!cityBlank) {
                    this.address2 = city;
                } else if (!municipalityBlank) {
                    this.address2 = municipality;
                }
            } else if (!cityBlank && !municipalityBlank) {
                this.address2 = poiAddress + "<br>" + city + " - " + municipality;
            } else if (!cityBlank) {
                this.address2 = poiAddress + "<br>" + city;
            } else if (!municipalityBlank) {
                this.address2 = poiAddress + ", " + municipality;
            } else {
                this.address2 = poiAddress;
            }
        } catch (Exception unused) {
            this.address2 = "";
        }
        return this.address2;
    }

    /**
     * Formats the highest price of the POI's price categories, found by its guide id; with no row,
     * a NULL price or a failure, env.format receives -1.
     */
    public final String getPriceText(PriceFormatter env, TripDatabase db) {
        int itemId = this.tripId;
        double price = -1.0;
        try {
            // Highest price of the POI's price categories
            String zSql = " SELECT   zpoipricecategory.zprice  FROM zpoipricecategory  LEFT JOIN zguide ON " +
                    "zguide.zisselected=1  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  LEFT JOIN zcurrency ON" +
                    " zcurrency.zidmtrip=zcity.zcurrency  LEFT JOIN ZPOI ON ZPOI.zidmtrip=ZPOIpricecategory.ZPOI" +
                    "  WHERE  ZPOIpricecategory.ZPOI= "
                    + itemId + " order by zpoipricecategory.zprice  DESC limit 1";
            try (Cursor cursor = db.rawQuery(zSql, null)) {
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        if (cursor.getString(0) != null) {
                            price = cursor.getDouble(0);
                        }
                    }
                }
            }
        } catch (Throwable unused) {
        }
        return env.format(price);
    }

    /**
     * Returns the cached prices text when there is one, and also returns the cache, possibly null,
     * when context is null. Otherwise it loads the price categories, writes one line per category
     * and caches the text; any failure caches "".
     */
    public final String buildPricesText(Context context, TripDatabase db) {
        if (context == null) {
            return this.photoUrl;
        } else if (this.photoUrl != null) {
            return this.photoUrl;
        } else {
            try {
                loadPrices(db);
                Currency2 currency = Currency2.loadSelected(db);
                String result = photoUrl == null ? "" : this.photoUrl;
                String newString = result;
                // Price 0 writes the localised "Free", a positive price is formatted with the
                // selected currency, and a negative price (no price stored) adds only the category
                // name.
                for (Iterator iterator = extraRules.iterator(); iterator.hasNext(); ) {
                    PriceCategoryQuery pcat = (PriceCategoryQuery) iterator.next();
                    double doubleValue = pcat.price;
                    if (doubleValue < 0.0d) {
                        newString = newString + pcat.categoryName;
                    } else if (doubleValue == 0.0d) {
                        newString = newString + pcat.categoryName;
                        newString = newString + ": " + context.getString(com.globus.avalon.guides.R.string.Free);
                        newString = newString + "\n";
                    } else {
                        newString = newString + pcat.categoryName;
                        newString = newString + ": " + AppUtils.formatPrice(pcat.price, currency, db);
                        newString = newString + "\n";
                    }
                }
                this.photoUrl = newString;
            } catch (Exception unused) {
                this.photoUrl = "";
            }
            return this.photoUrl;
        }
    }

    /**
     * Loads the POI's price categories once: while extraRules holds entries it does nothing, and
     * an empty result leaves the list empty so the next call queries again.
     */
    public final void loadPrices(DatabaseAccessor accessor) {
        if (extraRules.isEmpty()) {
            int tripId2 = this.tripId;
            ArrayList arrayList = new ArrayList();
            try {
                Cursor cursor = PriceCategoryQuery.queryPoiPriceCategories(tripId2, accessor);
                while (cursor != null) {
                    try {
                        if (!cursor.moveToNext()) {
                            break;
                        }
                        // Column 2 holds the category name, 0 the price, 4 the subject type and 5
                        // the text tested for "_mtrip"; rows with a blank name are skipped.
                        String categoryName = cursor.getString(2);
                        if (!AppUtils.isBlank(categoryName)) {
                            PriceCategoryQuery priceCategory = new PriceCategoryQuery();
                            String strPrice = cursor.getString(0);
                            // Outside tours, categories marked "_mtrip" are skipped
                            if (!"tour".equalsIgnoreCase(cursor.getString(4))) {
                                if (AppUtils.nonNullOr(cursor.getString(5), "").contains("_mtrip")) {
                                    continue;
                                }
                            }
                            if (strPrice != null) {
                                priceCategory.price = cursor.getDouble(0);
                            } else {
                                priceCategory.price = -1.0;
                            }
                            priceCategory.categoryName = categoryName;
                            arrayList.add(priceCategory);
                        }
                    } catch (Throwable th) {
                        // A failure while reading closes the cursor and rethrows to the outer
                        // catch, which swallows it, so the categories read so far are still
                        // stored.
                        if (cursor != null) {
                            cursor.close();
                        }
                        throw th;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th2) {
            }
            extraRules = arrayList;
        }
    }

    /**
     * Requires the same class and GeoCoordinate's equals, then compares the displayed and stored
     * fields one by one, so a list item is redrawn when any of them changes; caches, rules and
     * price texts are not compared.
     */
    @Override
    public boolean areContentsTheSame(Object o) {
        if (this.getClass() != o.getClass() || !super.equals(o)) return false;
        PointOfInterest2 that = (PointOfInterest2) o;
        return localPoiId == that.localPoiId && poiId == that.poiId && Float.compare(that.scale, scale) == 0 && numberOfVotes == that.numberOfVotes && favorite == that.favorite && isPrivate == that.isPrivate && cityId == that.cityId && cityAreaId == that.cityAreaId && categoryId == that.categoryId && subjectId == that.subjectId && mainColor == that.mainColor && enabled == that.enabled && ratingCount == that.ratingCount && Double.compare(that.amount, amount) == 0 && priceRange == that.priceRange && usedInTrip == that.usedInTrip && colorIndex == that.colorIndex && iconIndex == that.iconIndex && flagA == that.flagA && flagB == that.flagB && active == that.active && marked == that.marked && slotIndex == that.slotIndex && Double.compare(that.duration, duration) == 0 && createdAt == that.createdAt && displayOrder == that.displayOrder && dirty == that.dirty && restricted == that.restricted && remoteId == that.remoteId && isCreated == that.isCreated && alreadySuggested == that.alreadySuggested && manuallyDeleted == that.manuallyDeleted && position == that.position && hidden == that.hidden && userId == that.userId && hasInternetAccess == that.hasInternetAccess && allDay == that.allDay && isObjectCheckboxShown == that.isObjectCheckboxShown && hasValidPeriod == that.hasValidPeriod && usedInCurrentPeriod == that.usedInCurrentPeriod && connected == that.connected && count == that.count && distance == that.distance && active2 == that.active2 && flagged == that.flagged && Double.compare(that.endLatitude, endLatitude) == 0 && Double.compare(that.endLongitude, endLongitude) == 0 && Objects.equals(name, that.name) && Objects.equals(subtitle, that.subtitle) && Objects.equals(title, that.title) && Objects.equals(label, that.label) && Objects.equals(note, that.note) && Objects.equals(shortName, that.shortName) && Objects.equals(picture, that.picture) && Objects.equals(category, that.category) && Objects.equals(info, that.info) && Objects.equals(municipality, that.municipality) && Objects.equals(email, that.email) && Objects.equals(distanceText, that.distanceText) && Objects.equals(chainCode, that.chainCode) && Objects.equals(descriptionHtml, that.descriptionHtml) && Objects.equals(formattedDescription, that.formattedDescription) && Objects.equals(address, that.address) && Objects.equals(street, that.street) && Objects.equals(houseNumber, that.houseNumber) && Objects.equals(columns, that.columns) && Objects.equals(category2, that.category2) && Objects.equals(localId, that.localId) && Objects.equals(lastModified, that.lastModified) && Objects.equals(symbol, that.symbol) && Objects.equals(subjectType, that.subjectType) && Objects.equals(prefix, that.prefix) && Objects.equals(pattern, that.pattern) && Objects.equals(extraText, that.extraText) && Objects.equals(extraInfo, that.extraInfo) && Objects.equals(accessHint, that.accessHint) && Objects.equals(comments, that.comments) && Objects.equals(alias, that.alias) && Objects.equals(remarks, that.remarks) && Objects.equals(children, that.children) && Objects.equals(iconUrl, that.iconUrl) && Objects.equals(bookingUrl, that.bookingUrl) && Objects.equals(sortKey, that.sortKey) && Objects.equals(cityAreaLabel, that.cityAreaLabel) && Objects.equals(cityName, that.cityName) && Objects.equals(analyticsCategory, that.analyticsCategory) && Objects.equals(statusText, that.statusText) && Arrays.equals(items, that.items) && Objects.equals(shareId, that.shareId) && Objects.equals(utcOffset, that.utcOffset);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Decides whether the POI can be visited on the day of currentDateTime during windowPeriod's
     * whole hours, from startPeriod to endPeriod. Answers are cached per instant and period. Rules
     * are walked in order, and the first one matching the day with a decisive time range returns;
     * when none decides, the POI is open only if no rule at all declared it open.
     */
    public final boolean isAvailableAt(OffsetDateTime currentDateTime, DayPeriod windowPeriod, TripDatabase tripDatabase) {
        if (windowPeriod == null) return true;// treated as available without a period to check
        if (currentDateTime == null) return true;

        // The key is the instant in epoch seconds and the period id, so two periods on the same
        // instant are cached apart.
        String key = currentDateTime.toEpochSecond() + "_" + windowPeriod.id;
        boolean isAvailable = false;

        if (dateCache.containsKey(key))
            return (boolean) dateCache.get(key);

        // The rules are loaded for the instant itself; without any, the POI counts as available
        // only when OperationHours.hasOpenHours finds no opening hours for poiId.
        ArrayList poiHours = rulesBetween(currentDateTime, currentDateTime, tripDatabase);
        if (poiHours.isEmpty()) {
            isAvailable = !OperationHours.hasOpenHours(poiId, tripDatabase);
            dateCache.put(currentDateTime.toEpochSecond() + "_" + windowPeriod.id, isAvailable);
            return isAvailable;
        }

        boolean hasPoiHours = false;// set once any rule marks the poi as open
        int currentDay = currentDateTime.getDayOfMonth();
        int currentMonth = currentDateTime.getMonthValue();
        DayOfWeek dayOfWeek = currentDateTime.getDayOfWeek();

        for (Object item : this.openingHours) {
            OperationHours hour = (OperationHours) item;

            // An ON_DATE rule applies when day and month match, ignoring the year; an open one
            // marks hasPoiHours whatever the date.
            if (hour.rangeType == DateRangeType.ON_DATE) {

                int onDate = hour.onDate.getDayOfMonth();
                int onDateMonth = hour.onDate.getMonthValue();

                if (hour.stateValue == 1) {
                    hasPoiHours = true;
                }

                if (currentDay == onDate && currentMonth == onDateMonth && currentDay == onDate && currentMonth == onDateMonth) {
                    // No time (both hours -1) or 00:00 to 00:00 means the whole day, and the state
                    // answers directly.
                    if ((hour.endTimeHour <= -1 && hour.startTimeHour <= -1) || ((hour.endTimeHour == 0 && hour.startTimeHour == 0 && hour.endTimeMin == 0 && hour.startTimeMin == 0))) {
                        switch (hour.stateValue) {
                            case 0://closed at onDate

                                dateCache.put(key, false);
                                return false;
                            case 1://opened at onDate
                                dateCache.put(key, true);
                                return true;
                        }

                    } else if (hour.endTimeHour <= -1 && hour.startTimeHour > -1) {//this is only start hour

                        // Times are minutes since midnight, compared with the period's whole hours
                        // times 60: a 09:00 to 12:00 window spans 540 to 720.
                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;

                        switch (hour.stateValue) {
                            case 0:
                                if (startHour <= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;
                                }
                                break;
                            case 1:
                                if (startHour <= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour <= -1) {//this is only end hour

                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;

                        switch (hour.stateValue) {
                            case 0:
                                if (endHour >= windowPeriod.endPeriod * 60) {
                                    return false;
                                }
                                break;
                            case 1:
                                if (endHour >= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour > -1) {
                        // For closed dates a rule covering the whole window closes it when its
                        // clamped length reaches window length minus an hour: closed 09:00 to
                        // 12:00 in that window clamps to 540 to 720, 180 minutes against 120, so
                        // it is closed.
                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;
                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;
                        switch (hour.stateValue) {
                            case 0://closed at period

                                if (startHour <= windowPeriod.startPeriod * 60 && endHour >= windowPeriod.endPeriod * 60) {
                                    startHour = startHour <= (windowPeriod.startPeriod - 1) * 60 ? (windowPeriod.startPeriod - 1) * 60 : startHour;
                                    endHour = endHour >= (windowPeriod.endPeriod + 1) * 60 ? (windowPeriod.endPeriod + 1) * 60 : endHour;
                                    if ((endHour - startHour) >= (windowPeriod.endPeriod - windowPeriod.startPeriod - 1) * 60) {
                                        dateCache.put(key, false);
                                        return false;
                                    }
                                }
                                break;
                            case 1:

                                // An open rule overlapping the window counts once its span,
                                // clamped to an hour either side, reaches 60 minutes: open 11:30
                                // to 18:00 against 09:00 to 12:00 clamps to 690 to 780, 90
                                // minutes, so it is open.
                                if (startHour <= windowPeriod.endPeriod * 60 && endHour >= windowPeriod.startPeriod * 60) {
                                    startHour = startHour <= (windowPeriod.startPeriod - 1) * 60 ? (windowPeriod.startPeriod - 1) * 60 : startHour;
                                    endHour = endHour > (windowPeriod.endPeriod + 1) * 60 ? (windowPeriod.endPeriod + 1) * 60 : endHour;
                                    if ((endHour - startHour) >= 60) {
                                        dateCache.put(key, true);
                                        return true;
                                    }
                                }
                                break;
                        }
                    }
                }

            } else if (hour.rangeType == DateRangeType.FOR_PERIOD) {

                // A FOR_PERIOD rule needs both its weekday flag and its date range; an open one
                // marks hasPoiHours whatever the date.
                if (hour.stateValue == 1) {
                    hasPoiHours = true;
                }

                boolean dayMatches = false;
                switch (dayOfWeek) {

                    case SUNDAY:
                        dayMatches = hour.sunday == 1;
                        break;
                    case MONDAY:
                        dayMatches = hour.monday == 1;
                        break;
                    case TUESDAY:
                        dayMatches = hour.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        dayMatches = hour.wednesday == 1;
                        break;
                    case THURSDAY:
                        dayMatches = hour.thursday == 1;
                        break;
                    case FRIDAY:
                        dayMatches = hour.friday == 1;
                        break;

                    case SATURDAY:
                        dayMatches = hour.saturday == 1;
                        break;
                }

                // day and month of the current date against the rule's start and end dates, ignoring the year
                boolean inDateRange;
                // When the end is not before the start, a month strictly between start and end
                // months is in range, and the start and end months need the day at or after the
                // start day and at or before the end day; failing that, the full instant must lie
                // strictly between the two dates.
                if (hour.startDate != null && hour.endDate != null) {
                    int startDay = hour.startDate.getDayOfMonth();
                    int startMonth = hour.startDate.getMonthValue();
                    int endDay = hour.endDate.getDayOfMonth();
                    int endMonth = hour.endDate.getMonthValue();
                    if (hour.endDate.compareTo(hour.startDate) != ComparisonResult.LESS.id) {
                        boolean beforeStart = currentMonth <= startMonth && (currentMonth != startMonth || currentDay < startDay);
                        boolean afterEnd = currentMonth >= endMonth && (currentMonth != endMonth || currentDay > endDay);
                        inDateRange = !beforeStart && !afterEnd;
                        if (!inDateRange) {
                            inDateRange = currentDateTime.isAfter(hour.startDate) && currentDateTime.isBefore(hour.endDate);
                        }
                    } else {
                        // range running over the turn of the year
                        inDateRange = currentMonth < startMonth || currentMonth == startMonth && currentDay <= startDay
                                || currentMonth > endMonth || currentMonth == endMonth && currentDay >= endDay;
                    }
                } else if (hour.startDate != null) {
                    int startDay = hour.startDate.getDayOfMonth();
                    int startMonth = hour.startDate.getMonthValue();
                    inDateRange = currentMonth > startMonth || currentMonth == startMonth && currentDay >= startDay;
                } else if (hour.endDate == null) {
                    inDateRange = true;
                } else {
                    int endDay = hour.endDate.getDayOfMonth();
                    int endMonth = hour.endDate.getMonthValue();
                    inDateRange = currentMonth < endMonth || currentMonth == endMonth && currentDay <= endDay;
                }

                if (dayMatches && inDateRange) {

                    // A whole-day rule decides; a state other than 0 or 1 (such as 2, free text)
                    // is skipped.
                    if ((hour.endTimeHour <= -1 && hour.startTimeHour <= -1) || (hour.endTimeHour == 0 && hour.startTimeHour == 0 && hour.endTimeMin == 0 && hour.startTimeMin == 0)) {
                        switch (hour.stateValue) {
                            case 0:
                                dateCache.put(key, false);
                                return false;
                            case 1:
                                dateCache.put(key, true);
                                return true;
                        }
                        continue;
                    }

                    if (hour.endTimeHour <= -1 && hour.startTimeHour > -1) {//this is only start hour

                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;

                        switch (hour.stateValue) {
                            case 0:
                                if (startHour <= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;
                                }
                                break;
                            case 1:
                                if (startHour <= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour <= -1) {//this is only end hour

                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;
                        switch (hour.stateValue) {
                            case 0:
                                if (endHour >= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;
                                }
                                break;
                            case 1:
                                if (endHour >= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour > -1) {

                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;
                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;

                        switch (hour.stateValue) {

                            case 0://closed

                                // Here the covering closed rule must reach window length plus an
                                // hour: closed 08:00 to 13:00 against 09:00 to 12:00 clamps to 480
                                // to 780, 300 minutes against 240, so it is closed.
                                if (startHour <= windowPeriod.startPeriod * 60 && endHour >= windowPeriod.endPeriod * 60) {

                                    startHour = startHour <= (windowPeriod.startPeriod - 1) * 60 ? (windowPeriod.startPeriod - 1) * 60 : startHour;
                                    endHour = endHour >= (windowPeriod.endPeriod + 1) * 60 ? (windowPeriod.endPeriod + 1) * 60 : endHour;

                                    if ((endHour - startHour) >= ((windowPeriod.endPeriod - windowPeriod.startPeriod + 1) * 60)) {

                                        dateCache.put(key, false);
                                        return false;
                                    }
                                }

                                break;
                            case 1://open

                                if (startHour <= windowPeriod.endPeriod * 60 && endHour >= windowPeriod.startPeriod * 60) {
                                    startHour = startHour <= ((windowPeriod.startPeriod - 1) * 60) ? ((windowPeriod.startPeriod - 1) * 60) : startHour;
                                    endHour = endHour >= ((windowPeriod.endPeriod + 1) * 60) ? ((windowPeriod.endPeriod + 1) * 60) : endHour;

                                    if ((endHour - startHour) >= 60) {
                                        dateCache.put(key, true);
                                        return true;
                                    }
                                }

                                break;
                        }
                    }
                }

            } else if (hour.rangeType == DateRangeType.ALL_YEAR) {

                boolean dayMatches = false;
                switch (dayOfWeek) {

                    case SUNDAY:
                        dayMatches = hour.sunday == 1;
                        break;
                    case MONDAY:
                        dayMatches = hour.monday == 1;
                        break;
                    case TUESDAY:
                        dayMatches = hour.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        dayMatches = hour.wednesday == 1;
                        break;
                    case THURSDAY:
                        dayMatches = hour.thursday == 1;
                        break;
                    case FRIDAY:
                        dayMatches = hour.friday == 1;
                        break;

                    case SATURDAY:
                        dayMatches = hour.saturday == 1;
                        break;
                }

                // An open ALL_YEAR rule marks hasPoiHours even on weekdays it does not cover.
                if (hour.stateValue == 1) {
                    hasPoiHours = true;
                }

                if (!dayMatches) {
                    continue;
                }

                // A rule with a start or end time other than 00:00 to 00:00 is judged by minutes;
                // a rule without times decides by its state alone.
                if ((hour.endTimeHour > -1 || hour.startTimeHour > -1) && !(hour.endTimeHour == 0 && hour.startTimeHour == 0 && hour.endTimeMin == 0 && hour.startTimeMin == 0)) {

                    if (hour.endTimeHour <= -1 && hour.startTimeHour > -1) {//this is only start hour

                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;

                        switch (hour.stateValue) {
                            case 0:

                                if (startHour <= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;

                                }
                                break;
                            case 1:
                                if (startHour <= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;

                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour <= -1) {//this is only end hour

                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;
                        switch (hour.stateValue) {
                            case 0:

                                if (endHour >= windowPeriod.endPeriod * 60) {
                                    dateCache.put(key, false);
                                    return false;
                                }
                                break;
                            case 1:
                                if (endHour >= windowPeriod.startPeriod * 60) {
                                    dateCache.put(key, true);
                                    return true;
                                }
                                break;
                        }
                    } else if (hour.endTimeHour > -1 && hour.startTimeHour > -1) {

                        int startHour = hour.startTimeHour * 60 + hour.startTimeMin;
                        int endHour = hour.endTimeHour * 60 + hour.endTimeMin;

                        switch (hour.stateValue) {

                            case 0://closed

                                if (startHour <= windowPeriod.startPeriod * 60 && endHour >= windowPeriod.endPeriod * 60) {

                                    startHour = startHour <= (windowPeriod.startPeriod - 1) * 60 ? (windowPeriod.startPeriod - 1) * 60 : startHour;
                                    endHour = endHour >= (windowPeriod.endPeriod + 1) * 60 ? (windowPeriod.endPeriod + 1) * 60 : endHour;

                                    if ((endHour - startHour) >= ((windowPeriod.endPeriod - windowPeriod.startPeriod + 1) * 60)) {

                                        dateCache.put(key, false);
                                        return false;
                                    }
                                }

                                break;
                            case 1://open
                                // When the overlap test passes but the clamped span is under an
                                // hour the switch breaks; only when the overlap test fails is the
                                // past-midnight case tried.
                                if (startHour <= windowPeriod.endPeriod * 60 && endHour >= windowPeriod.startPeriod * 60) {

                                    startHour = startHour <= ((windowPeriod.startPeriod - 1) * 60) ? ((windowPeriod.startPeriod - 1) * 60) : startHour;
                                    endHour = endHour >= ((windowPeriod.endPeriod + 1) * 60) ? ((windowPeriod.endPeriod + 1) * 60) : endHour;

                                    if ((endHour - startHour) >= 60) {
                                        dateCache.put(key, true);
                                        return true;
                                    }
                                    break;
                                }

                                // opening hours that run past midnight
                                if (startHour > endHour && startHour <= (windowPeriod.startPeriod - 1) * 60) {
                                    // Example: open 22:00 to 02:00 with a 23 to 24 window fails
                                    // the overlap test, but 1320 is after 120 and not after 1320,
                                    // so it is open.
                                    dateCache.put(key, true);
                                    return true;
                                }

                                break;
                        }
                    }
                } else {
                    switch (hour.stateValue) {
                        case 0:
                            return false;
                        case 1:
                            dateCache.put(key, true);
                            return true;
                    }
                    continue;
                }
            }
        }

        // No rule decided: closed when any rule declared open hours, open when every rule was a
        // closure.
        boolean result = !hasPoiHours;
        dateCache.put(key, result);
        return result;
    }

    /**
     * Two POIs are equal when they share the first positive id among local key, poiId and
     * remoteId, or a non-blank local id ignoring case, and also have the same isCreated and
     * position. Only this object's ids are tested for positivity, so the id chosen depends on
     * which side equals is called on.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj instanceof PointOfInterest2) {
            PointOfInterest2 that = (PointOfInterest2) obj;

            if (this.localPoiId > 0 && this.localPoiId == that.localPoiId) {
                isEqual = true;
            } else if (this.poiId > 0 && this.poiId == that.poiId) {
                isEqual = true;
            } else if (this.remoteId > 0 && this.remoteId == that.remoteId) {
                isEqual = true;
            } else if (!AppUtils.isBlank(this.localId) && this.localId.equalsIgnoreCase(that.localId)) {
                isEqual = true;
            }

            return isEqual && this.isCreated == that.isCreated && this.position == that.position;
        }

        return isEqual;
    }

    /**
     * Check if the POI is available at the specific date time
     *
     * @param time  the date time to check
     * @param databaseAccessor the database accessor
     * @return the POI is available or not
     */
    public final boolean isAvailableAt(OffsetDateTime time, DatabaseAccessor databaseAccessor) {
        // Cached answers are returned first; without rules for the instant, the POI is available
        // only when no opening hours exist for its guide id.
        if (attributesByKey.containsKey(time)){
            return (boolean) attributesByKey.get(time);
        }
        if (rulesBetween(time, time, databaseAccessor).isEmpty()) {
            boolean result = !OperationHours.hasOpenHours(tripId, databaseAccessor);
            attributesByKey.put(time, result);
            return result;
        }
        int currentDay = time.getDayOfMonth();
        DayOfWeek dow = time.getDayOfWeek();
        int currentMonth = time.getMonthValue();
        boolean returnValue = false;
        boolean hasRule = false;

        // Rules are walked in list order: a full-day closure on the matching date or weekday
        // returns false at once even after an earlier open rule, while open rules only set the
        // pending answer.
        for (Object rule : rules) {
            OperationHours item = (OperationHours) rule;
            if (item.rangeType == DateRangeType.ON_DATE) {
                if (item.onDate == null) {
                    continue;
                }
                int onDay = item.onDate.getDayOfMonth();
                int onMonth = item.onDate.getMonthValue();
                // An ON_DATE rule applies by day and month only; an open one returns true at once,
                // a closed one only when both times are 00:00.
                if (currentDay == onDay && currentMonth == onMonth) {
                    if (item.stateValue == 0) {
                        if (item.endTimeHour == 0 && item.startTimeHour == 0 && item.endTimeMin == 0 && item.startTimeMin == 0) {
                            attributesByKey.put(time, false);
                            return false;
                        }
                    }else if (item.stateValue == 1) {
                        attributesByKey.put(time, true);
                        return true;
                    }
                }
                if (item.stateValue == 1) {
                    hasRule = true;
                }

            } else if (item.rangeType == DateRangeType.ALL_YEAR) {
                boolean result = false;
                switch (dow) {
                    case SUNDAY:
                        result = item.sunday == 1;
                        break;
                    case MONDAY:
                        result = item.monday == 1;
                        break;
                    case TUESDAY:
                        result = item.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        result = item.wednesday == 1;
                        break;
                    case THURSDAY:
                        result = item.thursday == 1;
                        break;
                    case FRIDAY:
                        result = item.friday == 1;
                        break;
                    case SATURDAY:
                        result = item.saturday == 1;
                        break;
                }
                // ALL_YEAR rules use only the weekday; an open match makes the result true without
                // returning, so a later full-day closure can still override it.
                if (result) {
                    if (item.stateValue == 1) {
                        returnValue = true;
                    } else if (item.stateValue == 0 && item.endTimeHour == 0 && item.startTimeHour == 0 && item.endTimeMin == 0 && item.startTimeMin == 0) {
                        attributesByKey.put(time, false);
                        return false;
                    }
                }
                if (item.stateValue == 1) {
                    hasRule = true;
                }
            } else if (item.rangeType == DateRangeType.FOR_PERIOD) {
                boolean result = false;
                boolean result2;
                switch (dow) {
                    case SUNDAY:
                        result = item.sunday == 1;
                        break;
                    case MONDAY:
                        result = item.monday == 1;
                        break;
                    case TUESDAY:
                        result = item.tuesday == 1;
                        break;
                    case WEDNESDAY:
                        result = item.wednesday == 1;
                        break;
                    case THURSDAY:
                        result = item.thursday == 1;
                        break;
                    case FRIDAY:
                        result = item.friday == 1;
                        break;
                    case SATURDAY:
                        result = item.saturday == 1;
                        break;
                }
                if (item.startDate != null && item.endDate != null) {
                    int start = item.startDate.getDayOfMonth();
                    int startMonth = item.startDate.getMonthValue();
                    int end = item.endDate.getDayOfMonth();
                    int endMonth = item.endDate.getMonthValue();
                    // end date lies before the start date
                    if (item.endDate.compareTo(item.startDate) == ComparisonResult.LESS.id) {
                        result2 = currentMonth < startMonth || currentMonth == startMonth && currentDay <= start
                                || currentMonth > endMonth
                                || currentMonth == endMonth && currentDay >= end;
                    } else {
                        result2 = !(currentMonth <= startMonth && (currentMonth != startMonth || currentDay < start)
                                || currentMonth >= endMonth
                                && (currentMonth != endMonth || currentDay > end));
                        if (!result2) {
                            result2 = time.isAfter(item.startDate) && time.isBefore(item.endDate);
                        }
                    }
                } else if (item.startDate != null) {
                    int start = item.startDate.getDayOfMonth();
                    int startMonth = item.startDate.getMonthValue();
                    result2 = currentMonth > startMonth || currentMonth == startMonth && currentDay >= start;
                } else if (item.endDate == null) {
                    result2 = true;
                } else {
                    int end = item.endDate.getDayOfMonth();
                    int endMonth = item.endDate.getMonthValue();
                    result2 = currentMonth < endMonth || currentMonth == endMonth && currentDay <= end;
                }

                // FOR_PERIOD rules need the weekday flag and the same month-and-day range test
                // used by the DayPeriod overload.
                if (result && result2) {
                    if (item.stateValue == 1) {
                        returnValue = true;
                    } else if (item.stateValue == 0 && item.endTimeHour == 0 && item.startTimeHour == 0 && item.endTimeMin == 0 && item.startTimeMin == 0) {
                        attributesByKey.put(time, false);
                        return false;
                    }
                }

                if (item.stateValue == 1) {
                    hasRule = true;
                }
            }
        }
        // If no rule declared open hours, the POI counts as available.
        if (hasRule == false) {
            attributesByKey.put(time, true);
            return true;
        }
        attributesByKey.put(time, returnValue);
        return returnValue;
    }

    /**
     * Drops the rules, the price categories and the cached texts. rules and extraRules become null
     * rather than empty.
     */
    public final void reset() {
        if (this.rules != null) {
            this.rules.clear();
            this.rules = null;
        }

        if (this.extraRules != null) {
            this.extraRules.clear();
            this.extraRules = null;
        }
        this.descriptionHtml = null;
        this.address2 = null;
        this.sortKey = null;
        this.photoUrl = null;
        this.description = null;
    }

    /**
     * Loads the rules for start and end only while the list is empty; once filled, later calls
     * return the same list whatever range they pass, so the first range used decides what is
     * cached.
     */
    public final ArrayList rulesBetween(OffsetDateTime start, OffsetDateTime end, DatabaseAccessor databaseAccessor) {
        if (this.rules.isEmpty()) {
            this.rules = OperationHours.loadOperationHours(tripId, start, end, databaseAccessor);
        }
        return this.rules;
    }

    /**
     * Hashes only isCreated and position, the fields equals always compares (the matching id may
     * be any of four). Loaded fields are left out, so loading fields, rules or
     * caching availability does not change the hash.
     */
    @Override
    public int hashCode() {
        Object[] data =
                {isCreated, position};
        return Objects.hash(data);
    }

    /**
     * Returns the local key, which list diffing uses as the item identity.
     */
    @Override
    public int id() {
        return localPoiId;
    }

    /**
     * Returns the opening-hours text trimmed, or null when it is empty or building it throws.
     */
    public final String formatText(TripDatabase tripDatabase) {
        try {
            StringBuilder builder = new StringBuilder();
            String slotInfo = describeValidity(tripDatabase.context, tripDatabase);
            if (slotInfo == null || slotInfo.isEmpty()) {
                return null;
            }
            builder.append(slotInfo.trim());
            String result = AppUtils.isBlank(builder.toString()) ? "" : builder.toString();
            if (builder.toString().endsWith("\n")) {
                try {
                    return result.substring(0, result.lastIndexOf("\n"));
                } catch (Exception e) {
                }
            }
            return result;
        } catch (Exception e2) {
            return null;
        }
    }

    /**
     * True when the POI has no creator, the current user id is below 1, or the visit is local;
     * only a visit created by a known user for a known current user is unrestricted.
     */
    public final boolean isRestricted(int currentUserId) {
        return this.creatorId < 1 || currentUserId < 1 || active2;
    }

    /**
     * The column names of {@link #toRowValues()}, in the same order: the aliases that
     * fromCursorForList reads each field from, and plain names for the fields no query selects.
     */
    public static final String[] ROW_COLUMNS = {"_id", "ZA_ZNAME", "ZA_ZRATING", "ZA_ZPICTURE", "ZA_ZPRICERANGE",
            "ZCATEGORY_ZNAME", "ZA_DISTANCE_TEXT", "ZA_ZUSEDINTRIP", "ZSUBJECT_ZIDMTRIP", "ZA_ZIDMTRIP", "ZA_ZFAVORITE",
            "ZCITYAREA_ZNAME", "ZA_ZMUNICIPALITY", "ZA_ZFEATURED", "ZSYMBOL", "ZSHOW_PICTURE", "ZSUBJECT_ZTYPE",
            "ZA_ZPICTURE_IDMTRIP", "ZA_ZUSEDINTRIP_IN_CURRENT_DAY_PERIOD", "ZA_MAINCOLOR", "ZCITY_ZSKU", "ZA_ISCREATED",
            "ZA_SECONDARY_ID", "ZA_SECONDARY_NAME", "ZA_VERSION", "ZA_ZLATITUDE", "ZA_ZLONGITUDE", "ZSHOW_RATING",
            "ZA_COLOR_INDEX", "ZA_POSITION"};

    /**
     * Values must stay in the exact order of ROW_COLUMNS; enabled fills the ZSHOW_RATING slot,
     * category2 the ZCITYAREA_ZNAME slot, active3 ZA_ZFEATURED and hidden2 ZSHOW_PICTURE,
     * mirroring what fromCursorForList reads, and booleans become 1 or 0.
     */
    public final Object[] toRowValues() {
        return new Object[]{Integer.valueOf(this.localPoiId), this.name, Float.valueOf(this.rating), this.picture, Integer.valueOf(this.priceRange), this.categoryName, this.distanceText, Integer.valueOf(this.usedInTrip ? 1 : 0), Integer.valueOf(this.subjectId), Integer.valueOf(this.tripId), Integer.valueOf(this.favorite ? 1 : 0), this.category2, this.municipality, Integer.valueOf(this.active3 ? 1 : 0), this.symbol, Integer.valueOf(this.hidden2 ? 1 : 0), this.subjectType, Integer.valueOf(this.pictureId), Integer.valueOf(this.usedInCurrentPeriod), Integer.valueOf(this.mainColor), this.cityKey, Integer.valueOf(this.isCreated ? 1 : 0), Integer.valueOf(this.secondaryId), this.secondaryName, Integer.valueOf(this.version), Double.valueOf(this.b), Double.valueOf(this.a), Integer.valueOf(this.enabled ? 1 : 0), Integer.valueOf(this.colorIndex), Integer.valueOf(this.position)};
    }

    /**
     * Builds the form JSON sent for a new place, with the local id from columns as iphone_poi_id;
     * it returns null only if the JSON library throws.
     */
    public final String toJsonForm() {
        JSONObject json = new JSONObject();

        try {
            json.put("iphone_poi_id", columns);
            json.put("subject_id", subjectId);
            json.put("category_id", categoryId);
            json.put("latitude", b);
            json.put("longitude", a);
            json.put("name", name);
            json.put("description", descriptionHtml);
            json.put("phone", phone);
            json.put("zip", zip);
            json.put("street", street);
            json.put("email", email);
            json.put("house_no", houseNumber);
            return json.toString();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * A null coordinate gives 0 rather than a distance.
     */
    public final double distanceTo(GeoCoordinate coordinates) {
        if(coordinates == null) {
            return 0;
        }
        return GeoUtils.distanceMeters(b, a, coordinates.b, coordinates.a);
    }

    /**
     * Builds the sync JSON. "id" is added only for a positive share id, created_at falls back to
     * the current epoch seconds, and user_id is authorId, not this object's userId; a
     * JSONException gives null.
     */
    public final JSONObject toJsonObject(int authorId) {
        JSONObject json = new JSONObject();
        try {
            json.put("id_local", columns);

            if (shareId > 0) {
                json.put("id", shareId);
            }

            json.put("subject_id", subjectId);
            json.put("category_id", categoryId);

            long timestamp = createdAt > 0 ? createdAt : TimeUtils.currentEpochSeconds();
            json.put("created_at", timestamp);

            json.put("city_id", cityId);
            json.put("name", name);
            json.put("latitude", b);
            json.put("longitude", a);
            json.put("house_number", houseNumber);
            json.put("street", street);
            json.put("zip", zip);
            json.put("phone", phone);
            json.put("email", email);
            json.put("isPrivate", isPrivate);
            json.put("usedInTrip", usedInTrip);
            json.put("alreadySuggested", alreadySuggested);
            json.put("manuallyDeletedFromTrip", manuallyDeleted);
            json.put("description", descriptionHtml);
            json.put("user_id", authorId);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * poiPoint must be non-null.
     */
    public final double distanceFrom(PointOfInterest2 poiPoint) {
        return GeoUtils.distanceMeters(b, a, poiPoint.b, poiPoint.a);
    }

    /**
     * The snippet is eight comma-separated fields: local key, rating, subject, colour, symbol, -1,
     * then the picture file name when the flag is true or the name otherwise, and the guide id;
     * key 12, rating 4.0, subject 3 give a snippet starting "12,4.0,3,".
     */
    public final MarkerOptions buildMarker(BitmapDescriptor icon, boolean distanceText) {
        return markerOptionsAt(icon)
                .snippet(localPoiId + "," + rating + "," + subjectId + "," + mainColor + "," + symbol + "," + -1 + "," + (distanceText ? picture : name) + "," + tripId)
                .title(name);
    }

    /**
     * The 0.5, 0.5 anchor centres the icon on the position rather than placing its bottom edge
     * there.
     */
    public final MarkerOptions markerOptionsAt(
            BitmapDescriptor icon
    ) {
        return new MarkerOptions().position(new LatLng(b, a)).icon(icon).anchor(0.5F, 0.5F);
    }

    @Override
    public final String toString() {
        return name;
    }

    /**
     * Writes the same fields the Parcel constructor reads, in the same order; booleans go as 1 or
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(subjectType);
        dest.writeString(picture);
        dest.writeString(categoryName);
        dest.writeString(symbol);
        dest.writeInt(localPoiId);
        dest.writeInt(subjectId);
        dest.writeInt(mainColor);
        dest.writeInt(position);
        dest.writeInt(creatorId);
        dest.writeString(creatorType);
        dest.writeInt(active2 ? 1 : 0);
        dest.writeInt(favorite2 ? 1 : 0);
        dest.writeDouble(b);
        dest.writeDouble(a);
        dest.writeDouble(endLatitude);
        dest.writeDouble(endLongitude);
        dest.writeString(iconUrl);
        dest.writeStringList(this.children);
    }

    /**
     * Builds the opening-hours text, caching it in description. Rules load with a null range on
     * first use, an empty rule list or null context gives "", and a cached text is returned as is.
     */
    public final String describeValidity(final Context context, final DatabaseAccessor db) {
        this.hours = rulesBetween(null, null, db);
        if (context == null || hours == null || hours.isEmpty()) return "";
        String desc = description;
        if (desc != null) return desc;
        try {
            StringBuilder hoursDesc = new StringBuilder();
            // hours is the same list object as rules, so this sort reorders rules too.
            Collections.sort(hours);
            final String lang = UserPrefs.getLocale(context).getLanguage();
            String temp1 = "";
            String temp2 = "";
            String temp3 = "";

            for (int i = 0; hours != null && i < hours.size(); i++) {
                final OperationHours hour = hours.get(i);
                // Open rules: coupons show "Valid from … to …" only for a period rule with both
                // dates, without a line break; other subjects get the formatted hours and a line
                // break.
                if (hour.isOpen()) {
                    if ("coupon".equalsIgnoreCase(subjectType)) {
                        AppUtils.languageCode = lang;
                        String discount = "";
                        DateRangeType rangeType = hour.rangeType;
                        if (rangeType == DateRangeType.FOR_PERIOD) {
                            final OffsetDateTime start = hour.startDate;
                            final OffsetDateTime finish = hour.endDate;
                            if (start != null && finish != null) {
                                discount = context.getString(R.string.Valid_from_STRING_to_STRING,
                                        start.format(AppUtils.getLongDateFormatter(context)),
                                        finish.format(AppUtils.getLongDateFormatter(context)));
                            }
                        }
                        hoursDesc.append(discount);
                    } else {
                        hoursDesc.append(AppUtils.formatOpeningHoursText(hour, lang, context) + "\n");
                    }
                } else {
                    // State 2 rules show their free text, skipped when blank.
                    if (hour.stateValue == 2) {
                        if (AppUtils.isBlank(hour.freeText)) continue;
                        hoursDesc.append(hour.freeText);
                        hoursDesc.append("\n");
                    } else {
                        DateRangeType rangeType = hour.rangeType;
                        if (rangeType == DateRangeType.FOR_PERIOD) {
                            hoursDesc.append(AppUtils.formatOpeningHoursText(hour, lang, context));
                            hoursDesc.append("\n");
                        } else if (rangeType == DateRangeType.ON_DATE) {
                            String weekHours = AppUtils.formatHours(db.context, hour);
                            if (AppUtils.isBlank(weekHours)) {
                                temp2 += hour.onDate.format(AppUtils.getMediumDateTimeFormatter(context));
                                temp2 += ", ";
                            } else {
                                temp3 += AppUtils.formatOpeningHoursText(hour, lang, context);
                                temp3 += ", ";
                            }
                        } else if (rangeType == DateRangeType.ALL_YEAR) {
                            temp1 += AppUtils.formatOpeningHoursText(hour, lang, context);
                        }
                    }
                }
            }
            // One trailing line break is removed before the closure lines are added.
            String text = hoursDesc.toString();
            int del = text.lastIndexOf("\n");
            if (del != -1 && del == text.length() - 1) {
                hoursDesc = new StringBuilder(hoursDesc.substring(0, del));
            }
            if (!temp1.isEmpty()) {
                if (hoursDesc.length() > 0) {
                    hoursDesc.append("\n");
                }
                hoursDesc.append(temp1);
                hoursDesc.append("\n");
            }
            // Two closed dates give "first date, second date: Closed" on a new line, with the
            // localised word.
            if (temp2.length() > 2) {
                temp2 = temp2.substring(0, temp2.length() - 2);
            }
            if (!temp2.isEmpty()) {
                hoursDesc.append("\n");
                hoursDesc.append(temp2);
                hoursDesc.append(": ");
                hoursDesc.append(db.context.getString(R.string.Closed));
            }
            if (temp3.length() > 2) {
                temp3 = temp3.substring(0, temp3.length() - 2);
            }
            // Closures with hours are appended directly after, without a separator.
            if (!temp3.isEmpty()) {
                hoursDesc.append(temp3);
            }
            desc = hoursDesc.toString();
            description = desc;

        } catch (Exception e) {
            description = "";
        }
        return description;
    }

    /** True when the POI has a usable position: a valid coordinate other than 0,0. */
    public final boolean hasCoordinates() {
        // Requires GeoCoordinate.isValid and rejects the exact point 0,0.
        return isValid() && (this.b != 0.0d || this.a != 0.0d);
    }

    /** Same as hasCoordinates: the POI can be shown on a map and routed to. */
    public final boolean hasLocation() {
        return hasCoordinates();
    }

    /** Same as hasCoordinates. */
    public final boolean isLocatable() {
        return hasCoordinates();
    }

    /** The position as a Google LatLng. */
    public final com.google.android.gms.maps.model.LatLng getLatLng() {
        return toLatLng();
    }

    /**
     * Whether the POI has a text of its own to show on its detail page: a description (plain or
     * HTML), opening-hour rules, or extra info / access hint / comments.
     */
    public final boolean hasDetails() {
        // Any of description, descriptionHtml, extraInfo, accessHint or comments with
        // non-whitespace text, or a non-empty rule list, counts; rules is read as loaded, not
        // loaded here.
        return !isBlankText(description) || !isBlankText(descriptionHtml)
                || (rules != null && !rules.isEmpty())
                || !isBlankText(extraInfo) || !isBlankText(accessHint) || !isBlankText(comments);
    }

    /**
     * Null, empty and whitespace-only text all count as blank.
     */
    private static boolean isBlankText(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Whether the POI's opening hours allow a visit at that time (see isAvailableAt). */
    public final boolean isOpenAt(OffsetDateTime time, DatabaseAccessor db) {
        return isAvailableAt(time, db);
    }

    /**
     * The POI's description HTML: the loaded descriptionHtml when there is one, else the stored
     * description of this POI (by its id, share id or local id), in the user's language first.
     * "" when there is none.
     */
    public final String getDescription(DatabaseAccessor db) {
        // The lookup matches the POI by guide id, share id or local id, each only when set, skips
        // empty texts and prefers the user's language, taking one row; any failure gives "".
        if (!AppUtils.isBlank(this.descriptionHtml)) {
            return this.descriptionHtml;
        }
        String language = UserPrefs.getLanguageCode(db.context);
        try (Cursor cursor = db.rawQuery2("SELECT ZTEXTHTML FROM ZDESCRIPTION WHERE ((ZPOI>0 AND ZPOI=?) OR (ZPOIIDSHARE>0 AND ZPOIIDSHARE=?) OR (ifnull(ZPOIIDLOCAL,'')!='' AND ZPOIIDLOCAL=?)) AND ifnull(ZTEXTHTML,'')!='' ORDER BY CASE WHEN ZLANGUAGE=? THEN 0 ELSE 1 END LIMIT 1",
                new String[]{String.valueOf(this.tripId), String.valueOf(this.shareId), this.localId == null ? "" : this.localId, language == null ? "" : language})) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The POI's access and transport info (ZA_TRANSPORT_INFO), which the loaders keep in sortKey. */
    public String contactInfo;
    /** The POI is in the current trip's itinerary. */
    public boolean itineraryInfo;
    /** The id the POI's source links are stored under. */
    public int tagIds;

    /** A POI created by this user. */
    public final boolean isOwnedBy(int userId) {
        // User ids of 0 or less never own a POI.
        return userId > 0 && this.creatorId == userId;
    }

    /** The opening-hours text of the POI; "" when it has none. */
    public final String getOpeningHours(Context context, TripDatabase db) {
        // The text is cached by describeValidity, so repeated calls return the same string until
        // reset.
        return describeValidity(context, db);
    }

    /** The POI's prices, one "category: price" line each; "" when none. */
    public final String getPriceInfo(Context context, TripDatabase db) {
        // Same caching as buildPricesText: the first built text is returned on later calls.
        return buildPricesText(context, db);
    }
}
