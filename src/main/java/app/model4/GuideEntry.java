package app.model4;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.support.TripHelper;

import exif.ExifReader;

import java.time.OffsetDateTime;

import dates.DateUtils;
import app.util3.UserSessionManager;
import app.util3.AppUtils;

import app.poi2.PointOfInterest2;
import app.poi2.PoiDisplayName;

import app.poi2.TimestampedModel;

public final class GuideEntry extends TimestampedModel {

    public GuideEntry() { }

    /**
     * A null poi keeps the defaults from the (ordinal, source) constructor, but time is still set
     * to now.
     */
    public GuideEntry(PointOfInterest2 poi, int ordinal, String source) {
        this(ordinal, source);
        if(poi != null) {
            localId = poi.subjectId;
            b = poi.b;
            a = poi.a;
            dataUrl = poi.localId;
            cityId = poi.localPoiId;
            sortOrder = poi.tripId;
            category = poi.category;
            typeId = poi.shareId;
            // The journal save reads the place's ids under these names (a check-in at the place).
            poiId = poi.tripId;
            poiIdShare = poi.shareId;
            // Pictures are stored under a local name: "a.png" becomes "local_a.png", while blank
            // names and names already starting with "local" stay as they are.
            if(AppUtils.isBlank(poi.picture) || poi.picture.startsWith("local"))
                picture = poi.picture;
            else
                picture = "local_" + poi.picture;
        }
        // time is assigned directly rather than through setTime, so the inherited timestamp is not
        // updated here.
        time = OffsetDateTime.now();
    }

    public GuideEntry(Uri uri, int ordinal, String source, FragmentActivity act){
        this(ordinal, source);

        Context ctx = act.getApplicationContext();
        ExifReader meta = TripHelper.openMetadataReader(ctx, uri);
        updateFromExif(meta);
        // get photo creation date from the metadata
        OffsetDateTime when = TripHelper.parseExifDateTime(meta);
        // Without this guard a missing EXIF date would reset time to null.
        if(when != null)
            setTime(when);

        // fall back to a date derived from the uri
        if(super.timestamp == null) {
            OffsetDateTime fileDate = AppUtils.getFileDate(uri, OffsetDateTime.now(), act);
            setTime(fileDate);
        }

        // create unique local picture name
        picture = AppUtils.newLocalPngName();
        // see if we are loading a video
        if(ordinal == 7){
            // The video name mirrors the new picture name with an .mp4 extension, so "x.png"
            // becomes "x.mp4"; only ordinal 7 gets one.
            videoUrl = AppUtils.nonNullOr(picture, "").
                    replace(".png", ".mp4").
                    replace(".jpg", ".mp4");
        }

        loadAddress(ctx);
    }

    public int localId;
    public String dataUrl;
    public String source;
    public int type;
    public int ordinal;
    public int cityId;
    public String guid;
    public int regionId;
    public String title;
    public String address;
    public String picture;
    public String videoUrl;
    public String category;
    public int sortOrder;
    public int typeId;
    public int parentId;
    public String notes;
    public int flags;
    public OffsetDateTime startTime;
    public OffsetDateTime endTime;
    public OffsetDateTime time;

    // The journal-entry side of the record (a ZJOURNALENTRY row and the note / picture editors).
    public String idLocal;
    public int idShare = -1;
    public String journalId;
    public String journalIdLocal;
    public int journalIdShare = -1;
    public int poiId = -1;
    public int poiIdShare = -1;
    public String poiIdLocal = "";
    public String poiName;
    public String text;
    public String description;
    public String videoFileName;
    public String pictureUrl;
    public String mimeType;
    public int width;
    public int height;
    public int categoryId = -1;
    public int subjectId = -1;
    public int subjectColor;
    public String subjectSymbol;
    public int creatorId = -1;
    public String creatorName;
    public String locality;
    public String region;
    public String country;
    public OffsetDateTime date;
    public OffsetDateTime createdAt;
    public OffsetDateTime updatedAt;

    /**
     * Every entry gets a fresh guid; -1 marks ids not yet assigned, and empty strings keep text
     * fields non-null.
     */
    public GuideEntry(int ordinal, String source) {
        type = -1;
        guid = AppUtils.generateLocalId();
        title = "";
        picture = "";
        videoUrl = "";
        category = "";
        sortOrder = -1;
        cityId = -1;
        typeId = -1;
        parentId = -1;
        notes = "";
        flags = 0;
        this.ordinal = ordinal;
        this.source = source;
        // Every caller builds a journal entry here: the ordinal is its kind (1 picture, 2 note,
        // 7 video) and the source its journal's local id, which the journal code reads as type
        // and journalIdLocal.
        this.type = ordinal;
        this.journalIdLocal = source;
    }

    @Override
    public boolean equals(Object other) {
        // Identity is the guid compared without case, not the field values.
        return other instanceof GuideEntry  &&
            ((GuideEntry) other).guid.equalsIgnoreCase(guid);
    }

    @Override
    public int hashCode() {
        // Matches equals: the guid ignoring case.
        return AppUtils.hashIgnoreCase(guid);
    }

    public boolean isCurrent() {
        // True only for a type below 1 whose start and end fall on the same instant.
        return type < 1 && DateUtils.isSameInstant(startTime, endTime);
    }

    public void loadAddress(Context ctx) {
        PoiDisplayName displayName = UserSessionManager.getInstance(ctx).loadUserFromPrefs(ctx);
        regionId = displayName.id;
        String first = displayName.firstPart;
        String second = displayName.secondPart;
        // The address is the two name parts joined by one space; regionId comes from the same
        // stored record.
        address = (String.valueOf(first) + " " + second);
    }

    public void setTime(OffsetDateTime when) {
        time = when;
        // A null clears time but keeps the previous inherited timestamp.
        if(when == null) return;
        super.timestamp = when;
    }

    /** An entry not yet shared with the server. */
    public boolean isNew() {
        return idShare < 1;
    }

    /** The entry's day and time. */
    public void setDate(OffsetDateTime when) {
        date = when;
        setTime(when);
    }

    public OffsetDateTime getDateTime() {
        return date != null ? date : time;
    }

    /** The key the entry is stored under: its local id once saved, else its guid. */
    public String getEntryKey() {
        return idLocal != null && !idLocal.isEmpty() ? idLocal : guid;
    }

    public void setLocation(android.location.Location location) {
        if (location != null) {
            b = location.getLatitude();
            a = location.getLongitude();
        }
    }
}
