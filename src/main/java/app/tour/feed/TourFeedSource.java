/*
 * Loads a tour cursor for a tour id, subject filter, search text, time range and location. Two
 * constructors fix kind: 0 when built from an AppContextHolder and 1 when built from an
 * AppViewModel. load uses kind to choose where to take the Context for the trip database, then
 * wraps the resulting cursor in a CursorRecord.
 */
package app.tour.feed;

import android.location.Location;

import com.bumptech.glide.e_2;

import app.cursor2.CursorRecord;
import app.database.TripDatabase;
import app.poi2.SubjectItem;
import app.state3.BaseViewModel;
import app.state3.ViewStateObserver;
import app.viewmodel12.AppViewModel;

import java.time.OffsetDateTime;

/**
 * Loads the tour cursor for a subject, query, time range and location,
 * using the context of either an {@link AppContextHolder} or an {@link AppViewModel}.
 */
public final class TourFeedSource extends ViewStateObserver {
    /**
     * 0 means parent is an AppContextHolder and 1 means it is an AppViewModel; load casts parent
     * according to this value.
     */
    public final int kind;
    public final BaseViewModel parent;
    public final int tourId;
    public final SubjectItem filter;
    public final String query;
    public final OffsetDateTime startTime;
    public final OffsetDateTime endTime;
    public final Location location;

    public TourFeedSource(AppContextHolder parent, int tourId, SubjectItem filter, String query, OffsetDateTime startTime, OffsetDateTime endTime, Location location) {
        super(parent);
        this.kind = 0;
        this.parent = parent;
        this.tourId = tourId;
        this.filter = filter;
        this.query = query;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
    }

    public TourFeedSource(AppViewModel parent, SubjectItem filter, int tourId, String query, Location location, OffsetDateTime startTime, OffsetDateTime endTime) {
        super(parent);
        this.kind = 1;
        this.parent = parent;
        this.filter = filter;
        this.tourId = tourId;
        this.query = query;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final Object load() {
        switch (this.kind) {
            case 0 ->  {
                    SubjectItem filter = this.filter;
                    // This branch reads filter without a null check, so the AppContextHolder
                    // constructor needs a non-null filter. The filter is a tour when its type is
                    // "tour", ignoring case.
                    boolean isTour = "tour".equalsIgnoreCase(filter.type);
                    boolean isCategory = filter.hasCategoryTags();
                    TripDatabase localDb = TripDatabase.getInstance(((AppContextHolder) parent).appContext);
                    return CursorRecord.fromCursor(e_2.m(tourId, isTour, isCategory, query, startTime, endTime, null, false, location, localDb));
                }
            default ->  {
                    SubjectItem filter = this.filter;
                    // A null filter is allowed here and counts as neither a tour nor a category
                    // filter.
                    boolean isTour = filter != null && "tour".equalsIgnoreCase(filter.type);
                    boolean isCategory = filter != null && filter.hasCategoryTags();
                    TripDatabase localDb = TripDatabase.getInstance(((AppViewModel) parent).context);
                    return CursorRecord.fromCursor(e_2.m(tourId, isTour, isCategory, query, startTime, endTime, null, false, location, localDb));
                }
        }
    }
}
