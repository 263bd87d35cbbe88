package viewmodel3;

import app.proto.TripUtils;

import java.time.OffsetDateTime;

import app.database.TripDatabase;

import app.cursor2.CursorRecord;
import app.state3.ViewStateObserver;

/**
 * Loader bound to an ApplicationViewModel that queries guide items for a key between two offset
 * date-times and wraps the resulting cursor in a CursorRecord.
 */
public final class DateRangeLoader extends ViewStateObserver {

    public final ApplicationViewModel provider;

    public final String key;
    public final OffsetDateTime start;
    public final OffsetDateTime end;

    public DateRangeLoader(ApplicationViewModel viewModel, String str, OffsetDateTime offsetDateTime, OffsetDateTime offsetDateTime2) {
        super(viewModel);
        provider = viewModel;
        key = str;
        start = offsetDateTime;
        end = offsetDateTime2;
    }

    @Override
    public final Object load() {
        // The database comes from the view model's application context rather than from any
        // activity.
        TripDatabase helper = TripDatabase.getInstance(provider.context);

        return CursorRecord.fromCursor(TripUtils.queryGuideItems(key, start, end, null, false, helper));
    }
}
