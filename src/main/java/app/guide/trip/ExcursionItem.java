/*
 * Builds one excursion row of a trip's item list. The first constructor copies its labels, status
 * values and flags from an existing TripDay, and can attach the city's id, name and symbol from an
 * Ancillary record. The second makes a row for a destination without a TripDay, with blank labels
 * and no guide or link. Both pick the picture with pickPicture, load the Title0 typeface, build
 * the caption and date text through inherited methods, and settle visible through resolveEnabled,
 * which reads isAccessible, the options and showLock. equals and hashCode extend those of
 * TripSegment.
 */
package app.guide.trip;

import android.content.Context;
import android.graphics.Typeface;

import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;

import app.config.ImageUrls;
import app.guide.TripOptions;
import app.model2.Place2;
import app.sync.db.Ancillary;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import app.util3.FontCache;

import java.time.OffsetDateTime;
import java.util.Objects;

public final class ExcursionItem extends TripSegment {

    public final Typeface typeface;
    public final Place2 picture;
    public final String caption;
    public final String label2;
    public int cityId;
    public final boolean visible;
    public final boolean showLock;
    public final boolean alwaysVisible;
    public final boolean hasLink;
    public final boolean hasOwnGuide;
    public String cityName;
    public String citySymbol;
    /** An organized trip's day (as its TripDay). */
    public boolean isPremium;
    /** The destination's guide id; -1 when the day has none. */
    public int guideId = -1;
    /** The date text shown under the caption (the start-end range). */
    public String details;

    public ExcursionItem(TripOptions options, TripDay dayTrip, boolean showLock, VisitRecord city, int ship, int travelType, OffsetDateTime startTime, OffsetDateTime endTime, int excursionIndex, Ancillary dbCity, Context context) {
        // The lock flag is true only when options exist and their trip role is locked.
        super(
                dayTrip.tripItemId,
                dayTrip.rowId,
                ship,
                travelType,
                options != null && TripRole.isLocked(options.currency),
                startTime,
                endTime,
                dayTrip);

        String source = dayTrip.source;

        this.label = dayTrip.guideName;
        this.note = dayTrip.name;
        this.duration = dayTrip.duration;
        this.kind = dayTrip.kind;
        this.sequence = dayTrip.sequence;
        this.source = source;
        this.hasOwnGuide = dayTrip.hasMap;
        this.hasLink = dayTrip.hasData;
        this.alwaysVisible = true;
        this.cityId = -1;
        // Without a city record, cityId stays -1 and cityName and citySymbol stay null.
        if (dbCity != null) {
            cityId = dbCity.id;
            cityName = dbCity .name;
            citySymbol = dbCity.symbol;
        }

        // The day title is built from the excursion index and the visit record.
        this.label2 = TripUtils.getDayTitle(excursionIndex, null, city, context);
        this.picture = pickPicture(dayTrip, city, context);
        this.typeface = FontCache.loadFontFromAttr(R.style.Title0, context);
        this.caption = "" + buildCaption(context);
        // showLock is set before resolveEnabled runs below, because that method reads it.
        this.showLock = showLock;
        this.isPremium = dayTrip.isPremium;
        this.guideId = dayTrip.guideId;
        this.details = "" + formatDateRange(context);
        // A positive sortOrder makes stubVisible true, which rules out the accessible shortcut in
        // resolveEnabled; null options leave it false.
        boolean stubVisible = options != null && options.sortOrder > 0;
        this.visible = resolveEnabled(options, stubVisible);
    }

    public ExcursionItem(TripOptions options, VisitRecord city, int destinationIndex, int ship, OffsetDateTime arrivalTime, OffsetDateTime departureTime, int durationDays, Context context) {
        // This constructor reads options.rating and options.currency without a null check, so
        // options must be non-null here, unlike in the first constructor.
        super(
                destinationIndex,
                ship,
                arrivalTime,
                departureTime,
                options.rating,
                TripRole.isLocked(options.currency)
        );
        // Without a TripDay the row has no source, label or note, a fixed duration of 10, and no
        // guide or link; guideId keeps -1 and isPremium stays false.
        this.source = null;
        this.label = null;

        this.note =  null;
        this.duration = 10;
        this.hasOwnGuide = false;
        this.hasLink = false;
        this.alwaysVisible = true;

        this.cityId = -1;
        // Here the day title takes durationDays where the first constructor passes the excursion
        // index.
        this.label2 = TripUtils.getDayTitle(durationDays, null, city, context);
        this.picture = pickPicture(null, city, context);
        this.typeface = FontCache.loadFontFromAttr(R.style.Title0, context);
        this.caption = "" + buildCaption(context);
        this.details = "" + formatDateRange(context);
        // Locked when the trip role is locked, as the item itself.
        this.showLock = TripRole.isLocked(options.currency);
        boolean stubVisible = options.sortOrder > 0;
        this.visible = resolveEnabled(options, stubVisible);
    }

    /**
     * The visit's picture replaces the day picture only when both the link and the file name are
     * non-blank. A missing picture uri falls back to one built from the picture id and file name. A
     * null visit keeps the day picture, and null if there is none.
     */
    public static Place2 pickPicture(TripDay dayTrip, VisitRecord city, Context context) {
        Place2 result = null;
        if (city != null) {
            if (dayTrip != null) {
                result = dayTrip.picture;
            }
            final String slug = city.imageFileName;
            String link = city.pictureUri;
            if (AppUtils.isBlank(link)) {
                link = ImageUrls.originalImageUrl(city.pictureId, slug);
            }
            if (!AppUtils.isBlank(link) && !AppUtils.isBlank(slug)) {
                result = TripDay.createPicture(context, link);
            }
        } else if (dayTrip != null) {
            result = dayTrip.picture;
        }
        return result;
    }

    public boolean resolveEnabled(TripOptions options, boolean stubVisible) {
        // Ungated means stubVisible is false and isAccessible reports true; such an item is always
        // enabled.
        final boolean ungated = !stubVisible && isAccessible();
        if (ungated) {
            return true;
        }
        // && binds before ||, so the result is true when options exist, are synced and are not
        // locked, or when showLock is set; locked options with showLock false give false.
        return options != null && options.isSynced && !TripRole.isLocked(options.currency) || showLock;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = true;
        // The exact class and TripSegment's equality come first; isPremium, guideId and details
        // are not compared.
        if (object == null || ExcursionItem.class != object.getClass()) {
            result = false;
        } else if (!super.equals(object)) {
            result = false;
        } else {
            ExcursionItem that = (ExcursionItem) object;
            if (hasOwnGuide != that.hasOwnGuide || hasLink != that.hasLink || alwaysVisible != that.alwaysVisible ||
                    visible != that.visible || cityId != that.cityId || showLock != that.showLock ||
                    !Objects.equals(picture, that.picture) || !Objects.equals(caption, that.caption) ||
                    !Objects.equals(label2, that.label2) || !Objects.equals(typeface, that.typeface) ||
                    !Objects.equals(cityName, that.cityName) || !Objects.equals(citySymbol, that.citySymbol)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes super's hash, the compared fields and the inherited start and end times; the null
        // and false entries are constants and are the same for every item.
        return Objects.hash(super.hashCode(), picture, hasOwnGuide, startTime, endTime, null, hasLink, caption, false,
                false, label2, typeface, alwaysVisible, visible, cityId, cityName, citySymbol, showLock, false);
    }


}
