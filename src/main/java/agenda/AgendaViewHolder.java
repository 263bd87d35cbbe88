/*
 * Shows one calendar event as a list row and lets the user pick its type. bindEvent draws the row
 * from the item: the pinned flag set by SelectionListener shows the check icon, the type radio
 * group and the selected background. The date line shows "All day" or a start-end time range,
 * followed by the location text when there is one. Row clicks go through a ClickDispatcher and
 * radio changes through an EventTypeListener, both created with the SelectionListener, and the
 * listener rebinds the row after a type change.
 */
package agenda;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import time.DateTimeUtils;
import app.ui.actions.ClickDispatcher;
import app.util3.AppUtils;
import com.globus.avalon.guides.R;
import items.ActivityItem;
import java.time.format.DateTimeFormatter;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class AgendaViewHolder extends BaseViewHolder {
    public final DateTimeFormatter timeFormatter;
    public final TextView nameView;
    public final TextView dateView;
    public final View selectedIcon;
    public final TextView descriptionView;
    public final RadioGroup eventTypeGroup;

    public AgendaViewHolder(final View view, final SelectionListener eventSource) {
        super(view, eventSource);
        view.setOnClickListener(new ClickDispatcher(this, eventSource, 19));
        timeFormatter = AppUtils.getTimeFormatter(view.getContext());
        nameView = (TextView) view.findViewById(R.id.agendaNameTV);
        dateView = (TextView) view.findViewById(R.id.dateTV);
        selectedIcon = view.findViewById(R.id.selectedIconTV);
        // Hidden until a pinned item is bound.
        selectedIcon.setVisibility(8);
        descriptionView = (TextView) view.findViewById(R.id.descriptionTV);
        eventTypeGroup = (RadioGroup) view.findViewById(R.id.evenTypeRG);
        eventTypeGroup.setOnCheckedChangeListener(new EventTypeListener(this, eventSource));
    }

    @Override
    public final void bind(final DiffItem obj) {
        bindEvent((ActivityItem) obj);
    }

    public final void bindEvent(final ActivityItem value) {
        item = value;
        selectedIcon.setVisibility(value.pinned ? View.VISIBLE : View.GONE);
        eventTypeGroup.setVisibility(value.pinned ? View.VISIBLE : View.GONE);
        // "restaurant" and "meeting" check their own buttons; any other type checks the activity
        // button.
        if (value.type.equals("restaurant")) {
            eventTypeGroup.check(R.id.restaurantRB);
        } else if (value.type.equals("meeting")) {
            eventTypeGroup.check(R.id.meetingRB);
        } else {
            eventTypeGroup.check(R.id.activityRB);
        }
        if (value.pinned) {
            itemView.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection_selected2);
        } else {
            itemView.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection);
        }
        AppUtils.setTextOrHide(nameView, value.name);
        // selected holds the all-day flag and color holds the location text, giving for example
        // "All day • Museum".
        if (value.selected) {
            dateView.setText(new StringBuilder(dateView.getContext().getString(R.string.All_day))
                    .append(!AppUtils.isBlank(value.color) ? (" \u2022 " + value.color) : "")
                    .toString());
        } else {
            // startTime carries the start from dtstart and endTime the end, both in epoch seconds.
            final long startEpoch = value.startTime;
            final long endEpoch = value.endTime;
            // A range needs two positive, different times: start 1000 and end 4600 give "start -
            // end", each formatted with the device time format. If both are equal, only the start
            // time is shown.
            if (startEpoch > 0 && endEpoch > 0 && startEpoch != endEpoch) {
                final String start = DateTimeUtils.epochToLocalDateTime(startEpoch).format(timeFormatter);
                final String end = DateTimeUtils.epochToLocalDateTime(endEpoch).format(timeFormatter);
                if (!AppUtils.isBlank(value.color)) {
                    dateView.setText(start + " - " + end + " " + "\u2022" + " " + value.color);
                } else {
                    dateView.setText(start + " - " + end);
                }
            } else if (startEpoch > 0) {
                dateView.setText(DateTimeUtils.epochToLocalDateTime(startEpoch).format(timeFormatter) + " " + (!AppUtils.isBlank(value.color) ? ("\u2022" + " " + value.color) : ("")) + " ");
            }
        }
        // note holds the event description.
        AppUtils.setTextOrHide(descriptionView, value.note);
    }
}
