package app.binding;

import android.view.View;
import android.widget.TextView;

import app.util3.AppUtils;

/**
 * Binds the shared parts of the itinerary's visit rows (DayVisitAdapter): the description text,
 * the schedule line and the edit-state marker. Every method takes the row's view as a plain View
 * (rows that lack the part pass null, which is ignored) and shows or hides it, so a recycled row
 * never keeps the previous item's text.
 */
public final class VisitViewBinder {

    private VisitViewBinder() {
    }

    /** Shows the description (a TextView), hidden when blank; in edit mode it is not clickable. */
    public static void bindDescription(View view, String description, boolean editMode) {
        bindText(view, description, editMode);
    }

    /** Shows the schedule line (e.g. "10:00 – 12:00"), hidden when blank or while editing disables it. */
    public static void bindSchedule(View view, String schedule, boolean disabled) {
        if (view == null) {
            return;
        }
        if (disabled || AppUtils.isBlank(schedule)) {
            view.setVisibility(View.GONE);
            return;
        }
        bindText(view, schedule, false);
    }

    /** The edit marker shows only in the given state. */
    public static void bindEditState(View view, boolean editMode) {
        if (view != null) {
            view.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
    }

    private static void bindText(View view, String text, boolean editMode) {
        if (view == null) {
            return;
        }
        if (AppUtils.isBlank(text)) {
            if (view instanceof TextView) {
                ((TextView) view).setText(null);
            }
            view.setVisibility(View.GONE);
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        view.setClickable(!editMode);
        view.setVisibility(View.VISIBLE);
    }
}
