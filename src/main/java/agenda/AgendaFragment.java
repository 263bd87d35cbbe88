/*
 * Builds a pickable list of calendar events from CalendarEvents.queryEvents for the calendar and
 * time window given in the fragment arguments. getDataList turns each cursor row into an
 * ActivityItem and, whenever an event starts on a day not seen before, first inserts a hidden
 * separator item showing that day. Hidden items get view type 0 and become separator rows and
 * sticky headers, while events get AgendaViewHolder rows wired to a SelectionListener.
 * SelectionListener and EventTypeListener share the selected list with this fragment and enable
 * the import button once it holds an item. onCreate must read the arguments before the data is
 * loaded, onViewCreated wires the views, and onDestroy drops them again.
 */
package agenda;

import android.content.Context;
import android.database.Cursor;
import android.location.Geocoder;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.decor.StickyHeaderItemDecoration;
import app.dispatch2.TaggedDelegate;
import time.DateTimeUtils;
import app.guide.poi.ClickDispatcher;
import app.list2.ItemAdapter;
import app.list2.ItemListController;
import app.support.TripHelper;
import app.ui.separator.SeparatorViewHolder;
import app.util3.AppUtils;
import v3.TripUtils;
import calendar2.CalendarEvents;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.WaitingButton;
import items.ActivityItem;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public class AgendaFragment extends ItemListController<Void, ActivityItem, BaseViewHolder, SelectionListener, StickyListHeadersRecyclerGridView> {
    public WaitingButton waitingButton;
    public View importButton;
    public Geocoder geocoder;
    public View emptyView;
    public int calendarId;
    public long startMillis;
    public long endMillis;
    /**
     * Items the user has toggled on; SelectionListener adds and removes them and EventTypeListener
     * edits their type.
     */
    public ArrayList selected;

    public AgendaFragment() {
        selected = new ArrayList();
    }

    @Override
    public final int getItemViewTypeForData(final DiffItem item) {
        if (((ActivityItem) item).hidden) {
            return 0;
        }
        return 1001;
    }

    @Override
    public final ItemAdapter createItemAdapter(final Consumer2 eventSource) {
        final SelectionListener listener = (SelectionListener) eventSource;
        return new AgendaAdapter(this, listener);
    }

    @Override
    public final BaseViewHolder createViewHolder(final ViewGroup group, final int viewType, final Consumer2 eventSource) {
        final SelectionListener listener = (SelectionListener) eventSource;
        // viewType 0 gives a separator row, any other value an event row that reports to the
        // listener.
        if (viewType == 0) {
            return new SeparatorViewHolder(TripHelper.inflateViewInGroup(group, R.layout.add_item_to_travel_header_holder));
        }
        return new AgendaViewHolder(TripHelper.inflateViewInGroup(group, R.layout.agenda_event_row), listener);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.agenda_event_list_dialog;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        // Without arguments the window and calendar id stay 0.
        if (arguments != null) {
            startMillis = arguments.getLong("dtstart");
            endMillis = arguments.getLong("dtend");
            calendarId = arguments.getInt("_id");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Resets the waiting button and empties the selection before dropping the view references.
        if (waitingButton != null) {
            waitingButton.reset();
            waitingButton = null;
        }
        if (selected != null) {
            selected.clear();
            selected = null;
        }
        importButton = null;
        geocoder = null;
        emptyView = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySystemMargin();
        emptyView = view.findViewById(R.id.noAgendaEventLL);
        ((StickyListHeadersRecyclerGridView) recyclerView).addItemDecoration(new StickyHeaderItemDecoration(), 0);
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 3));
        importButton = view.findViewById(R.id.importBtn);
        // Stays disabled until SelectionListener sees at least one selected item.
        importButton.setEnabled(false);
        waitingButton = (WaitingButton) view.findViewById(R.id.waitingValidationBtn);
        waitingButton.setWaitingTask(new TaggedDelegate(this, 6));
        final FragmentActivity context = getActivity();
        geocoder = new Geocoder(context, Locale.getDefault());
    }

    @Override
    public final BaseListAdapter createAdapter(final Consumer2 eventSource) {
        final SelectionListener listener = (SelectionListener) eventSource;
        return new AgendaAdapter(this, listener);
    }

    @Override
    public final Consumer2 createEventSource() {
        return new SelectionListener(this);
    }

    @Override
    public final List getDataList() {
        final int calendarId = this.calendarId;
        final long millis = startMillis;
        final long millis2 = endMillis;
        final Context context = getContext();
        final ArrayList events = new ArrayList();
        // The window bounds are multiplied by 1000 for the query, and row times are divided by
        // 1000 below, so item times use the same unit as startMillis and endMillis. The cursor is
        // closed by try-with-resources.
        try (final Cursor cursor = CalendarEvents.queryEvents(calendarId, millis * 1000L, millis2 * 1000L, context)) {
            final ArrayList<OffsetDateTime> offsetDateTimes = new ArrayList<>();

            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                final String stringByColumn2 = g_2.L("eventTimezone", cursor);
                final long longByColumn = g_2.I("dtstart", cursor) / 1000L;
                final long longByColumn2 = g_2.I("dtend", cursor) / 1000L;
                final boolean b2 = g_2.H("allDay", cursor) == 1;
                // The day key is the start time in the event's own zone truncated to the day.
                // OffsetDateTime.equals compares offsets too, so the same date reached in two
                // different offsets gives two separators.
                final OffsetDateTime offset = TripUtils.epochSecondsToOffsetInZone(longByColumn, stringByColumn2);
                final OffsetDateTime truncateToDay = DateTimeUtils.truncateToDay(offset);
                if (truncateToDay != null && !offsetDateTimes.contains(truncateToDay)) {
                    offsetDateTimes.add(truncateToDay);
                    // The separator id is the negated cursor position: row 0 gives 0, row 5 gives
                    // -5.
                    final ActivityItem event = new ActivityItem(-cursor.getPosition(), calendarId);
                    event.name = truncateToDay.format(AppUtils.getLongDateFormatter(context));
                    // hidden makes getItemViewTypeForData return 0 for this item.
                    event.hidden = true;
                    events.add(event);
                }
                final ActivityItem event = new ActivityItem(g_2.H("_id", cursor), g_2.H("calendar_id", cursor));
                // An event without a title is shown as the New_event string.
                event.name = AppUtils.nonNullOr(g_2.L("title", cursor), context.getString(R.string.New_event));
                // The columns go into fields with other names: location holds the start zone,
                // title the end zone, status the color, color the location text, note the
                // description and selected the all-day flag; AgendaViewHolder reads color,
                // selected and note.
                event.location = stringByColumn2;
                event.title = g_2.L("eventEndTimezone", cursor);
                event.status = g_2.H("eventColor", cursor);
                event.color = g_2.L("eventLocation", cursor);
                event.note = g_2.L("description", cursor);
                event.startTime = longByColumn;
                event.endTime = longByColumn2;
                event.selected = b2;
                final String stringByColumn3 = g_2.L("duration", cursor);
                // Without an end time, derive one from the duration (one hour if not positive)
                if (event.endTime < 1L && !AppUtils.isBlank(stringByColumn3)) {
                    try {
                        // Example: a duration parsed as 1800 seconds ends the event 1800 seconds
                        // after its start; a parse of 0 or less gives 3600. If parsing throws,
                        // endTime stays below 1.
                        int int1 = (int) items.DurationUtils.parseSeconds(stringByColumn3);
                        if (int1 <= 0) {
                            int1 = 3600;
                        }
                        event.endTime = longByColumn + int1;
                    } catch (Exception ex) {}
                }
                // subtitle keeps the raw duration text either way.
                event.subtitle = stringByColumn3;
                events.add(event);
            }
        } catch (Exception ex2) {}
        return events;
    }

    @Override
    public final void onDataEmpty() {
        // The empty view is shown when the presenter data is null or empty, and hidden otherwise.
        View v = emptyView;
        if (v != null) {
            List list = (List) presenterState.data;
            if (list == null) { list = new ArrayList(); }
            v.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** The key of the trip the picked events are added to: the current voyage's id. */
    public final String agendaKey() {
        return String.valueOf(app.voyage.VoyageDao.getCurrentVoyageId(getDatabase()));
    }
}
