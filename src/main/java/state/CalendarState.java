package state;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import java.util.ArrayList;

import app.calendar.ui.DayListLoader;
import app.database.DatabaseAccessor;
import app.guide.nav.GuideNavigator;
import app.guide.nav.ListGuideNavigator;
import app.task.TaskExecutor;

/**
 * The day chooser of a dialog that adds something to the itinerary (AddToItineraryDialog): the
 * current trip's days, two pickers sharing the previous/next buttons of the dialog's date row
 * (R.id.dateInc: dateTV, dayNumberTV, previousDateBtn, nextDateBtn), and the chosen day range.
 * DayListLoader fills dates and the pickers off the main thread; until then ready is false.
 */
public final class CalendarState {
    /** The trip's dates (OffsetDateTime), empty for a template trip, which has numbered days. */
    public final ArrayList dates = new ArrayList();
    /** Index of the trip's current day in the lists, -1 when it is not among them. */
    public int selectedIndex = -1;
    /** The picker showing the day numbers (mode 0). */
    public GuideNavigator startPicker;
    /** The picker showing the week days (mode 1); it moves the range. */
    public GuideNavigator endPicker;
    /** The picker whose current index is the chosen day (the end picker once both exist). */
    public GuideNavigator selectedDay;
    /** True once DayListLoader has built both pickers. */
    public boolean ready;
    /** The chosen range of days, 1-based and inclusive; 0 before the first update. */
    public int rangeStart;
    public int rangeEnd;
    public final DayListLoader loader;
    /**
     * What a hosting fragment (ItineraryDateFragment) releases when it goes: the two pickers once
     * both are built (the start and end pickers), the loaded dates and a view model it attached.
     */
    public GuideNavigator firstPicker;
    public GuideNavigator secondPicker;
    public ArrayList items = dates;
    public app.viewmodel17.LegacyViewModel viewModel;

    /**
     * Finds the date row inside root and starts loading the current trip's days into it.
     * isDeparture and showDays are passed on to DayListLoader.
     */
    public CalendarState(boolean isDeparture, boolean showDays, View root, DatabaseAccessor db, Context context) {
        View dateRow = root.findViewById(R.id.dateInc);
        View container = dateRow != null ? dateRow : root;
        this.loader = new DayListLoader(this, context, isDeparture, db, root, container,
                container.findViewById(R.id.previousDateBtn), container.findViewById(R.id.nextDateBtn),
                (TextView) container.findViewById(R.id.dateTV), showDays,
                (TextView) container.findViewById(R.id.dayNumberTV));
        TaskExecutor.runOnDiskThread(this.loader);
    }

    /**
     * The last index the pickers can reach: the end picker's item count minus one, else the
     * number of dates minus one (-1 when there is nothing to choose).
     */
    public static int getLastIndex(CalendarState state) {
        GuideNavigator picker = state.endPicker;
        if (picker instanceof ListGuideNavigator && ((ListGuideNavigator) picker).items != null) {
            return ((ListGuideNavigator) picker).items.size() - 1;
        }
        return state.dates.size() - 1;
    }

    /**
     * Sets the chosen range to start..end (1-based, end not before start) and makes the end
     * picker the chosen day. initial is true for the first update after loading.
     */
    public static void updateRange(CalendarState state, int start, int end, boolean initial) {
        if (initial) {
            state.firstPicker = state.startPicker;
            state.secondPicker = state.endPicker;
        }
        state.rangeStart = start;
        state.rangeEnd = Math.max(start, end);
        if (state.endPicker != null) {
            state.selectedDay = state.endPicker;
        }
        // An attached view model (ItineraryDateFragment's) hears the chosen day: its number, its
        // date (null for numbered days) and, on the first update, that its periods are to be loaded.
        if (state.viewModel != null) {
            java.time.OffsetDateTime date = start >= 1 && start <= state.dates.size()
                    ? (java.time.OffsetDateTime) state.dates.get(start - 1) : null;
            ((data.live.GatedMutableLiveData) state.viewModel.getLiveData(true))
                    .update(new app.sync4.SyncStamp(start, date, initial));
        }
    }
}
