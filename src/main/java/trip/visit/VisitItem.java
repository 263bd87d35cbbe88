/*
 * A list row for one scheduled visit to a point of interest, built on PointOfInterest2. The cursor
 * constructor fills the base fields and this class's fields from one query row. In short mode it
 * skips most detail columns and leaves them empty. It derives the start, end and duration texts,
 * splits the picture, URL and document strings, and finally copies values into the aliases that
 * the journal and itinerary-day rows read. updateFromCursor refreshes a smaller set of fields from
 * a later row. equals and hashCode use the base identity plus itemId, while areContentsTheSame
 * also compares the detail fields.
 */
package trip.visit;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.bumptech.glide.g_2;

import app.parcel.ParcelableCreator;
import app.support.GuidePaths;
import app.travel.model.DayPeriod;
import app.poi2.PointOfInterest2;
import app.poi2.TalbeVo;
import app.util3.AppUtils;
import v3.TripUtils;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class VisitItem extends PointOfInterest2
{
    public static final Parcelable.Creator<VisitItem> CREATOR = (Parcelable.Creator) new ParcelableCreator(10);
    public String notes;
    public String travelType;
    public String travelNote;
    public String subtitle;
    /**
     * The tripId constructor argument, kept apart from tripId, which is filled from the cursor.
     */
    public int tripId3;
    public int ordinal;
    public double latitude;
    public double longitude;
    public boolean shared;
    public List<String> pictureUrls;
    public ArrayList<TalbeVo> documents;
    public List<String> relatedPois;
    public int itemId;
    /** The row's scheduled visit (its ZVISIT key), 0 when the POI has no visit. */
    public int scheduledVisits;
    /** The visit's subject type ("general", "activity", "tour", "accommodation"…). */
    public String visitType;
    /** The previously listed row of the same list, filled by the list loaders (-500 and -1: none). */
    public double previousLatitude = -500;
    public double previousLongitude = -500;
    public int previousScheduledVisits = -1;
    public String previousTitle;
    /** Journal rows: the tags shown, the row type, the day and the visit's start and end minutes of the day. */
    public ArrayList tags;
    public int listType;
    public int dayNumber;
    public int startMinute;
    public int endMinute;
    /** Itinerary day rows: the visit row, its order and period, and what the row shows. */
    public int visitId;
    public int sortIndex;
    public int dayPeriod;
    /** A period header whose day and period have points of interest. */
    public boolean hasPois;
    public boolean editMode;
    public String schedule;
    public int poiId;
    public int guideId;
    public String poiName;
    public String startTime;
    public String endTime;
    public String imageName;
    public String imageFolder;
    public String positionLabel;
    public String categoryIcon;

    public VisitItem(int itemId)
    {
        super(itemId);
        this.itemId = itemId;
    }


    public VisitItem(int colorIndex, int iconIndex, int tripId, boolean shortmode, boolean checkForReview, final boolean shared,
                     android.database.Cursor cursor, Context context)
    {
        // The row key is the cursor position offset by colorIndex, so position 3 with colorIndex
        // 100 gives itemId 103, which id() returns.
        final int KEY_ID = cursor.getPosition() + colorIndex;
        this.shared = shared;
        // The itinerary day list passes its edit flag here (PeriodListLoader); its rows read it as editMode.
        this.editMode = shared;
        this.itemId = KEY_ID;
        if (shortmode)
        {
            picture = g_2.L("ZA_ZPICTURE", cursor);
            pictureId = g_2.H("ZA_ZPICTURE_IDMTRIP", cursor);
        } else
        {
            // Picture stored as "name###id"
            String s = g_2.L("ZA_ZPICTURE", cursor);
            if (!AppUtils.isBlank(s))
            {
                // For example, "beach.jpg###42" gives picture "beach.jpg" and pictureId 42, while
                // a value without exactly one separator gives null and -1.
                String[] split = s.split("###");
                if (split.length == 2)
                {
                    picture = split[0];
                    pictureId = AppUtils.toIntOrMinusOne(split[1]);
                } else
                {
                    picture = null;
                    pictureId = -1;
                }
            } else
            {
                picture = null;
                pictureId = -1;
            }
        }
        localPoiId = g_2.H("_id", cursor);
        rating = g_2.G("ZA_ZRATING", cursor);
        categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
        mainColor = AppUtils.parseColorOr(0, g_2.X("ZA_MAINCOLOR", cursor));
        this.colorIndex = colorIndex;
        position = g_2.H("ZVISIT_ZPERIODTYPE", cursor);
        this.iconIndex = iconIndex;
        latitude = g_2.E("ZA_ZLATITUDE", cursor);
        longitude = g_2.E("ZA_ZLONGITUDE", cursor);
        sortOrder = g_2.H("ZVISIT_ZORDERINPERIOD", cursor);
        this.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
        category2 = g_2.L("ZCITYAREA_ZNAME", cursor);
        municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);
        subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
        categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
        this.symbol = g_2.L("ZSYMBOL", cursor);
        this.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
        this.shareId = g_2.H("ZA_ZIDSHARE", cursor);
        favorite2 = g_2.H("ZPERIODTYPE_ZISACCOMMODATION", cursor) == 1;
        if (shortmode)
        {
            title = g_2.L("ZA_ZNAME", cursor);
            descriptionHtml = "";
        } else
        {
            title = g_2.L("ZA_ZNAME", cursor);
            descriptionHtml = g_2.X("ZDESCRIPTION_ZTEXTHTML", cursor);
        }

        // Duration stays -1 in short mode, so a start time is still shown but no end time or
        // duration is derived.
        int duration = -1;
        LocalTime startTime = null;
        LocalTime endTime = null;
        String formattedDuration = "";

        if (!shortmode)
            duration = g_2.H("ZVISIT_ZVISIT_DURATION", cursor);

        startTime = TripUtils.parseLocalTime(g_2.L("ZVISIT_ZSTART_TIME", cursor));
        // A start of 09:30 with a duration of 90 gives an end of 11:00 and 5400 seconds for the
        // duration text.
        if (duration > 0 && startTime != null)
        {
            endTime = startTime.plusMinutes(duration);

            long seconds = TimeUnit.MINUTES.toSeconds(duration);
            formattedDuration = AppUtils.formatDurationSeconds(seconds, context).trim();
        }

        if (shortmode)
            comments = "";
        else
        {
            comments = g_2.F("ZVISIT_ZCOMMENTS", cursor, context);
        }

        // Line breaks become <br> so that the comments render as HTML.
        if (!AppUtils.isBlank(comments))
            this.comments = comments.replaceAll("\n", "<br>");

        // prefix, pattern and format hold the formatted start, end and duration; they are empty
        // strings, never null, when a value is missing.
        prefix = startTime == null ? "" : startTime.format(AppUtils.getTimeFormatter(context));
        pattern = endTime == null ? "" : endTime.format(AppUtils.getTimeFormatter(context));
        format = formattedDuration;

        // The category symbol is dropped for the "Not classified" category (in any letter case)
        // and in short mode.
        accessHint = !"Not classified".equalsIgnoreCase(categoryName) && !shortmode ? g_2.X("ZCATEGORY_ZSYMBOL", cursor) : "";
        extraInfo = shortmode ? "" : g_2.X("ZVISIT_ZRESERVATION_CODE", cursor);
        extraText = shortmode ? "" : g_2.X("ZVISIT_ZTYPE_OF_ROOM", cursor);
        alias = shortmode ? "" : g_2.X("ZVISIT_ZTAGS", cursor);

        String pictures = shortmode ? "" : g_2.X("ZPICTURE_CURSOR", cursor);
        // URLs are kept only for rows with a positive shareId. "a||b" gives [a, b], and a value
        // made only of separators, such as "||", splits into no parts and falls back to an empty
        // list; the Arrays.asList result has a fixed size.
        if (!AppUtils.isBlank(pictures) && this.shareId > 0)
        {
            String[] parts = pictures.split("\\|\\|");
            pictureUrls = parts.length > 0 ? Arrays.asList(parts) : new ArrayList<String>();
        } else
        {
            pictureUrls = new ArrayList<String>();
        }

        String relation = shortmode ? "" : g_2.X("ZPOI_RELATED_CURSOR", cursor);
        // Related POIs are split the same way, but only for rows that are not shared.
        if (!shared && this.shareId > 0 && !AppUtils.isBlank(relation))
        {
            String[] parts = relation.split("\\|\\|");
            relatedPois = parts.length > 0 ? Arrays.asList(parts) : new ArrayList<String>();
        } else
        {
            relatedPois = new ArrayList<String>();
        }

        String document = shortmode ? "" : g_2.X("ZPOI_DOCUMENT_CURSOR", cursor);
        documents = new ArrayList();
        // Documents need a non-short, non-shared row with a shareId of at least 1, and every entry
        // must split into at least five "##" fields for the index reads below.
        if (!shortmode && !shared && this.shareId >= 1 && !AppUtils.isBlank(document))
        {
            String[] parts = document.split("\\|\\|");
            if (parts.length > 0)
            {
                String graphicDirPath = GuidePaths.getInstance(context).getGraphicsDir();
                // Each entry: id##fileName##url##presignedUrl##sortIndex
                for (String part : parts)
                {
                    TalbeVo doc = new TalbeVo(0);
                    String[] arr = part.split("##");
                    doc.id = AppUtils.toIntOrMinusOne(arr[0]);
                    doc.fileName = AppUtils.nonNullOr(arr[1], "");
                    doc.cacheKey = "doc_" + doc.id;
                    // title holds the local folder for the file, and a negative id goes into its
                    // "/tmp" subfolder: id -1 gives the graphics dir plus "/tmp".
                    String localDir = graphicDirPath + (doc.id < 0 ? "/tmp" : "");
                    doc.title = localDir;
                    doc.url = AppUtils.nonNullOr(arr[2], "");
                    doc.presignedUrl = AppUtils.nonNullOr(arr[3], "");
                    doc.order = AppUtils.toIntOrMinusOne(arr[4]);

                    documents.add(doc);
                }
            }
        }

        this.tripId3 = tripId;

        String guideTypeData = shortmode ? "" : g_2.X("ZGUIDE_TRAVEL_TYPE", cursor);
        guideTypeData = AppUtils.nonNullOr(guideTypeData, "");

        reviewable = false;
        if (checkForReview && !shortmode)
            reviewable = g_2.H("ZA_REVIEWABLE", cursor) == 1;

        allDay = !shortmode && g_2.H("ZVISIT_ZISOPTIONEL", cursor) == 1;

        String url = shortmode ? "" : AppUtils.replaceUserPlaceholders(context, AppUtils.urlOrEmpty(g_2.X("ZVISIT_ZBOOKING_URL", cursor)));
        bookingUrl = url;

        // The travel data must split into exactly four "###" parts; anything else, including the
        // empty short-mode string, uses the defaults. Only parts 0 and 3 are kept.
        String[] typeData = guideTypeData.split("###");
        if (typeData.length != 4)
            typeData = new String[]{"", "", "-1", ""};

        this.travelType = typeData[0];
        this.travelNote = typeData[3];

        this.creatorId = g_2.H("ZVISIT_ZCREATORID", cursor);
        this.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", cursor);
        this.active2 = g_2.H("ZVISIT_ZISLOCAL", cursor) == 1;

        this.notes = "";
        this.scheduledVisits = g_2.H("ZVISIT_Z_PK", cursor);
        this.visitType = this.subjectType;
        this.dayNumber = g_2.H("ZVISIT_ZDAYNUMBER", cursor);
        // Minutes of the day: 09:30 gives 570 and 11:00 gives 660. A visit that runs past
        // midnight, such as 23:00 plus 120 minutes, ends at 60, which is below its start.
        this.startMinute = startTime == null ? 0 : startTime.getHour() * 60 + startTime.getMinute();
        this.endMinute = endTime == null ? 0 : endTime.getHour() * 60 + endTime.getMinute();
        this.visitId = this.scheduledVisits;
        this.sortIndex = this.sortOrder;
        this.dayPeriod = this.position;
        this.poiId = this.localPoiId;
        this.poiName = this.title;
        // Parcelled under name for the itinerary map's gallery page (PoiRowFragment), which shows name.
        this.name = this.title;
        this.startTime = this.prefix;
        this.endTime = this.pattern;
        // With both times this gives "09:30 – 11:00"; with no end time it is just the start time.
        this.schedule = AppUtils.isBlank(this.pattern) ? this.prefix : this.prefix + " \u2013 " + this.pattern;
        this.imageName = this.picture;
        this.categoryIcon = this.accessHint;
    }

    public static boolean isLocalOrWithoutCreator(int id, PointOfInterest2 poi)
    {
        // A row counts when its id is below 1, when it has no positive creator, or when it is
        // marked local.
        return id < 1 || poi.creatorId < 1 || poi.active2;
    }

    /** Whether the row may be edited: the user's own or local visits (the same in every mode). */
    public static boolean isEditable(int mode, VisitItem item)
    {
        // The mode is ignored, and the check uses the visit row id as its id.
        return isLocalOrWithoutCreator(item.visitId, item);
    }

    /**
     * True when the visit has any details to show; an otherwise empty visit
     * with travel type data counts only when it is a day activity.
     */
    public boolean isIncomplete()
    {
        // The negation makes this true as soon as any single field has content. A title is ignored
        // for "free_text" subjects, so a free-text visit with only a title still counts as empty.
        boolean iIncomplete = !(pictureId <= 0
                && !(rating > 0)
                && AppUtils.isBlank(picture)
                && AppUtils.isBlank(category2)
                && AppUtils.isBlank(municipality)
                && ("free_text".equalsIgnoreCase(subjectType) || AppUtils.isBlank(title))
                && AppUtils.isBlank(descriptionHtml)
                && AppUtils.isBlank(comments)
                && AppUtils.isBlank(prefix)
                && AppUtils.isBlank(pattern)
                && AppUtils.isBlank(format)
                && AppUtils.isBlank(extraInfo)
                && AppUtils.isBlank(extraText)
                && AppUtils.isBlank(alias)
                && AppUtils.isNullOrEmpty(pictureUrls)
                && AppUtils.isNullOrEmpty(relatedPois)
                && AppUtils.isNullOrEmpty(documents)
                && AppUtils.isBlank(bookingUrl)
                && AppUtils.isBlank(notes));
        if (!iIncomplete && !AppUtils.isBlank(travelNote) && !AppUtils.isBlank(travelType))
            iIncomplete = isDayActivity();
        return iIncomplete;
    }

    public void updateFromCursor(int colorIndex, int iconIndex, android.database.Cursor cursor)
    {
        // Only identity, place and creator fields are refreshed. Times, texts, lists and documents
        // keep their earlier values, and the visit key goes into count and visitId but not into
        // scheduledVisits.
        this.itemId = cursor.getPosition() + colorIndex;
        this.localPoiId = g_2.H("_id", cursor);
        this.rating = g_2.J(cursor);
        this.enabled = g_2.z(cursor);
        this.categoryName = g_2.L("ZCATEGORY_ZNAME", cursor);
        this.title = g_2.L("ZA_ZNAME", cursor);
        this.picture = g_2.X("ZA_ZPICTURE", cursor);
        this.colorIndex = colorIndex;
        this.position = g_2.H("ZVISIT_ZPERIODTYPE", cursor);
        this.iconIndex = iconIndex;
        this.latitude = g_2.E("ZA_ZLATITUDE", cursor);
        this.longitude = g_2.E("ZA_ZLONGITUDE", cursor);
        this.sortOrder = g_2.H("ZVISIT_ZORDERINPERIOD", cursor);
        this.tripId = g_2.H("ZA_ZIDMTRIP", cursor);
        this.category2 = g_2.L("ZCITYAREA_ZNAME", cursor);
        this.municipality = g_2.L("ZA_ZMUNICIPALITY", cursor);
        this.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
        this.symbol = g_2.L("ZSYMBOL", cursor);
        this.creatorId = g_2.H("ZVISIT_ZCREATORID", cursor);
        this.creatorType = g_2.L("ZVISIT_ZCREATORTYPE", cursor);
        this.active2 = g_2.H("ZVISIT_ZISLOCAL", cursor) == 1;

        this.count = g_2.H("ZVISIT_Z_PK", cursor);
        this.visitId = this.count;
        this.subjectType = g_2.L("ZSUBJECT_ZTYPE", cursor);
    }

    @Override
    public boolean areContentsTheSame(Object other)
    {
        // Stricter than equals, which checks only the base fields and itemId. The argument must
        // not be null, since getClass is called on it directly.
        if (VisitItem.class != other.getClass() || !super.equals(other))
            return false;

        VisitItem that = (VisitItem) other;
        return this.tripId3 == that.tripId3
                && this.iconIndex == that.iconIndex
                && Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.longitude, longitude) == 0
                && this.ordinal == that.ordinal
                && this.itemId == that.itemId
                && this.shared == that.shared
                && Objects.equals(this.notes, that.notes)
                && Objects.equals(this.pictureUrls, that.pictureUrls)
                && Objects.equals(this.documents, that.documents)
                && Objects.equals(this.relatedPois, that.relatedPois)
                && Objects.equals(this.travelType, that.travelType)
                && Objects.equals(this.travelNote, that.travelNote)
                && Objects.equals(this.subtitle, that.subtitle);
    }

    @Override
    public boolean equals(Object other)
    {
        // Two rows match when the base class matches and itemId is the same, and hashCode mixes
        // the same two values, so equal rows hash alike.
        if (other == null || VisitItem.class != other.getClass())
            return false;
        if (!super.equals(other))
            return false;

        VisitItem that = (VisitItem) other;
        return this.itemId == that.itemId;
    }

    @Override
    public int hashCode()
    {
        int left = super.hashCode();
        int right = this.itemId;
        return Objects.hash(left, right);
    }

    @Override
    public int id()
    {
        return this.itemId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // These fields follow the base class data, so any reader must take them in this same order
        // after the base fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.notes);
        dest.writeString(this.travelType);
        dest.writeString(this.travelNote);
        dest.writeString(this.subtitle);
        dest.writeInt(this.tripId3);
        dest.writeInt(this.ordinal);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.shared ? 1 : 0);
        dest.writeInt(this.iconIndex);

    }

    public boolean isDayActivity()
    {
        // A day activity is an "activity" subject placed first (order 0) in the DayPeriod.DAY
        // period.
        return "activity".equalsIgnoreCase(subjectType)
                && position == DayPeriod.DAY.id
                && sortOrder == 0;
    }

    public VisitItem()
    {
    }

    public VisitItem(Parcel in)
    {
        super(in);
    }
}
