/*
 * Copies the card fields a trip list needs from six holder types into one summary: ids, type,
 * kind, counts, state, labels, note and place. Each constructor reads its own holder. Only the
 * TripsHolder and TripCardHolder constructors supply member lists, kept in destinations and
 * dayItems; the others leave both null. Simple and small card holders give no status data and get
 * fixed defaults. findTitle then reads title, kind and those lists to choose a title to show.
 */
package app.trip;

import app.flights.ui.DestinationHolder;
import app.flights.ui.HotelCardHolder;
import app.flights.ui.SimpleCardHolder;
import app.flights.ui.SmallCardHolder;
import app.flights.ui.TripCardHolder;
import app.flights.ui.TripsHolder;
import app.guide.trip.DayItem;
import app.guide.trip.DayItem2;
import app.guide.trip.ExcursionItem;
import app.guide.trip.TripDay;
import app.model2.Place2;
import app.poi2.GuideQueries;

import java.util.ArrayList;

public final class ItemSummary {
    public final boolean allDay;
    public final int count;
    /**
     * Taken from voyageId for DestinationHolder and HotelCardHolder and from type for every other
     * holder.
     */
    public final int type;
    public final int categoryId;
    /**
     * Equals categoryId in every constructor except the HotelCardHolder one, which copies a
     * separate subcategoryId.
     */
    public final int subcategoryId;
    public final String title;
    /**
     * DayItem2 members read by findTitle when kind is 5; only the TripsHolder constructor assigns
     * it a holder list, the others set it to null.
     */
    public ArrayList destinations;
    public final int kind;
    public final int displayMode;
    public final String statusText;
    public final boolean pinned;
    public final Place2 location;
    /**
     * ExcursionItem members read by findTitle when kind is 4; only the TripCardHolder constructor
     * assigns it a holder list.
     */
    public ArrayList dayItems;
    public final int itemId;
    /**
     * rank and displayMode both copy holder.state, or are fixed at 10 for the simple and small
     * card holders.
     */
    public final int rank;
    public final String subtitle;
    public final boolean guideDocumentsAvailable;

    public ItemSummary(DestinationHolder holder) {
        this.allDay = holder.isDetailsHidden();
        this.count = holder.count;
        this.type = holder.voyageId;
        this.itemId = holder.destinationId;
        this.rank = holder.state;
        // The note is read only when tripInfo exists, so a holder without it yields a null
        // subtitle and a null location.
        this.subtitle = holder.tripInfo == null ? null : holder.tripInfo.note;
        this.guideDocumentsAvailable = holder.isPremium;
        this.categoryId = holder.pendingCount;
        this.subcategoryId = this.categoryId;
        this.kind = holder.kind;
        this.title = holder.statusText;
        this.destinations = null;
        this.dayItems = null;
        this.displayMode = holder.state;
        this.statusText = holder.label;
        this.pinned = holder.hasMap;
        DayItem item = holder.tripInfo;
        this.location = item == null ? null : item.picture;
    }

    public ItemSummary(TripsHolder holder) {
        this.allDay = holder.isDetailsHidden();
        this.count = holder.count;
        this.type = holder.type;
        this.itemId = holder.destinationId;
        this.rank = holder.state;
        this.subtitle = holder.tripInfo == null ? null : holder.tripInfo.note;
        this.guideDocumentsAvailable = holder.isPremium;
        this.categoryId = holder.pendingCount;
        this.subcategoryId = this.categoryId;
        this.kind = holder.kind;
        this.title = holder.statusText;
        this.destinations = holder.items;
        this.dayItems = null;
        this.displayMode = holder.state;
        this.statusText = holder.label;
        this.pinned = holder.hasMap;
        DayItem2 tripItem = holder.tripInfo;
        this.location = tripItem == null ? null : tripItem.place;
    }

    public ItemSummary(TripCardHolder holder) {
        this.allDay = holder.isDetailsHidden();
        this.count = holder.count;
        this.type = holder.type;
        this.itemId = holder.destinationId;
        this.rank = holder.state;
        this.subtitle = holder.excursion == null ? null : holder.excursion.note;
        this.guideDocumentsAvailable = holder.isPremium;
        this.categoryId = holder.categoryId;
        this.subcategoryId = this.categoryId;
        this.kind = holder.kind;
        this.title = holder.statusText;
        this.dayItems = holder.items;
        this.destinations = null;
        this.displayMode = holder.state;
        this.statusText = holder.label;
        this.pinned = holder.hasMap;
        ExcursionItem item = holder.excursion;
        this.location = item == null ? null : item.picture;
    }

    public ItemSummary(HotelCardHolder holder) {
        this.allDay = holder.isDetailsHidden();
        this.count = holder.count;
        this.type = holder.voyageId;
        this.itemId = holder.destinationId;
        this.rank = holder.state;
        this.subtitle = holder.day == null ? null : holder.day.note;
        this.guideDocumentsAvailable = holder.isPremium;
        this.categoryId = holder.categoryId;
        // Only this holder type supplies its own subcategory id.
        this.subcategoryId = holder.subcategoryId;
        this.kind = holder.kind;
        this.title = holder.statusText;
        this.destinations = null;
        this.dayItems = null;
        this.displayMode = holder.state;
        this.statusText = holder.label;
        this.pinned = holder.hasMap;
        TripDay item = holder.day;
        this.location = item == null ? null : item.picture;
    }

    public ItemSummary(SimpleCardHolder holder) {
        // Simple and small cards carry no status data, so both use fixed values: all-day, count
        // -1, rank and display mode 10, no title or status text, and unpinned.
        this.allDay = true;
        this.count = -1;
        this.type = holder.type;
        this.itemId = holder.destinationId;
        this.rank = 10;
        this.subtitle = holder.excursion == null ? null : holder.excursion.note;
        this.guideDocumentsAvailable = holder.isPremium;
        this.categoryId = holder.categoryId;
        this.subcategoryId = this.categoryId;
        this.kind = holder.kind;
        this.title = null;
        this.destinations = null;
        this.dayItems = null;
        this.displayMode = 10;
        this.statusText = null;
        this.pinned = false;
        ExcursionItem item = holder.excursion;
        this.location = item == null ? null : item.picture;
    }

    public ItemSummary(SmallCardHolder holder) {
        this.allDay = true;
        this.count = -1;
        this.type = holder.type;
        this.itemId = holder.destinationId;
        this.rank = 10;
        this.subtitle = holder.excursion == null ? null : holder.excursion.note;
        this.guideDocumentsAvailable = holder.isPremium;
        this.categoryId = holder.categoryId;
        this.subcategoryId = this.categoryId;
        this.kind = holder.kind;
        this.title = null;
        this.destinations = null;
        this.dayItems = null;
        this.displayMode = 10;
        this.statusText = null;
        this.pinned = false;
        ExcursionItem item = holder.excursion;
        this.location = item == null ? null : item.picture;
    }

    /**
     * Returns this card's own title unless {@link GuideQueries#isNoGuideSku(String)} rejects it.
     * Cards of kind 5 and kind 4 then fall back to the first accepted source among their member
     * items; otherwise there is nothing to show.
     */
    @androidx.annotation.Nullable
    public String findTitle() {
        // The card's own title wins whenever it is accepted; the member lists are consulted only
        // after a rejection.
        if (!GuideQueries.isNoGuideSku(this.title)) return this.title;
        if (this.kind == 5 && this.destinations != null) {
            for (Object element1 : this.destinations) {
                // The cast assumes the list holds only DayItem2; any other element throws
                // ClassCastException.
                DayItem2 item = (DayItem2) element1;
                if (!GuideQueries.isNoGuideSku(item.source)) {
                    // Members are scanned in list order, so the first accepted source wins even if
                    // later ones are accepted too.
                    return item.source;
                }
            }
        } else if (this.kind == 4 && this.dayItems != null) {
            for (Object element2 : this.dayItems) {
                ExcursionItem item = (ExcursionItem) element2;
                if (!GuideQueries.isNoGuideSku(item.source)) {
                    return item.source;
                }
            }
        }
        // Reached when the title is rejected and the kind is neither 4 nor 5, its list is null, or
        // no member source is accepted.
        return null;
    }
}
