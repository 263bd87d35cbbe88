/*
 * Turns one click into one of five actions, chosen by the kind fixed at construction. host and
 * target are stored untyped, and each kind casts them to the types it expects, so a mismatched
 * pair throws ClassCastException on the first click. Kinds 0 to 2 read a holder's visit fields
 * when the click happens and pass them to PoiDetailListener.updateLocation. Kind 3 sends a time
 * picker's hour and minute to a DatePickListener. Any other kind gives a ResultCallback the
 * position minus one and a list.
 */
package app.tasks2;

import android.view.View;
import android.widget.TextView;

import app.guide.poi.PoiDetailListener;
import app.ui2.ActivityHolder;
import app.poi.holder.PoiViewHolder;
import app.util.DatePickListener;
import callbacks.ResultCallback;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. 0 expects a ClickableViewHolder host, 1 an ActivityHolder and 2
     * a PoiViewHolder, each with a PoiDetailListener target. 3 expects a DatePickListener host
     * with a MaterialTimePicker target. Any other value expects a ResultCallback host with an
     * ArrayList target.
     */
    public final int kind;
    public final Object host;
    /**
     * For kinds 1 and 2 a position of 10 turns the click into a no-op, and for kind 0 so does 5.
     * Kind 3 passes it through unchanged, and other kinds pass it reduced by one.
     */
    public final int position;
    public final Object target;

    public ActionClickListener(Object obj, int i, Object obj2, int i2) {
        this.kind = i2;
        this.host = obj;
        this.position = i;
        this.target = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ClickableViewHolder clickableViewHolder = (ClickableViewHolder) this.host;
                PoiDetailListener poiDetailListener = (PoiDetailListener) this.target;
                // This is the view wrapped by the holder's MultiDispatchCallback, which is the
                // same view ClickableViewHolder attaches this listener to.
                TextView textView = (TextView) clickableViewHolder.viewBinder.target;
                // Ignore clicks that end a text selection
                if (textView.getSelectionStart() == -1 && textView.getSelectionEnd() == -1 &&
                        this.position != 10 && this.position != 5) {
                    // Both selection ends report -1 only when the text has no selection, so a tap
                    // that leaves a selection does not move the location.
                    poiDetailListener.updateLocation(clickableViewHolder.id,
                            clickableViewHolder.dayPeriod, clickableViewHolder.dayNumber,
                            clickableViewHolder.sortOrder,
                            clickableViewHolder.visitType,
                            clickableViewHolder.durationMinutes,
                            clickableViewHolder.latitude, clickableViewHolder.longitude,
                            clickableViewHolder.timeText, clickableViewHolder.marked, clickableViewHolder.note);
                    return;
                }
                return;
            case 1:
                ActivityHolder activityHolder = (ActivityHolder) this.host;
                PoiDetailListener poiDetailListener2 = (PoiDetailListener) this.target;
                if (this.position != 10) {
                    poiDetailListener2.updateLocation(activityHolder.id, activityHolder.dayPeriod,
                            activityHolder.dayNumber, activityHolder.sortOrder, activityHolder.visitType,
                            activityHolder.durationMinutes, activityHolder.latitude, activityHolder.longitude,
                            activityHolder.timeText, activityHolder.marked, activityHolder.note);
                    return;
                }
                return;
            case 2:
                PoiViewHolder poiViewHolder = (PoiViewHolder) this.host;
                PoiDetailListener poiDetailListener3 = (PoiDetailListener) this.target;
                if (this.position != 10) {
                    poiDetailListener3.updateLocation(poiViewHolder.id, poiViewHolder.dayPeriod,
                            poiViewHolder.dayNumber, poiViewHolder.sortOrder, poiViewHolder.visitType,
                            poiViewHolder.durationMinutes, poiViewHolder.latitude, poiViewHolder.longitude,
                            poiViewHolder.timeText, poiViewHolder.marked, poiViewHolder.note);
                    return;
                }
                return;
            case 3:
                DatePickListener datePickListener = (DatePickListener) this.host;
                // The hour is reduced modulo 24 (25 becomes 1); the minute is passed unchanged.
                com.google.android.material.timepicker.MaterialTimePicker picker =
                        (com.google.android.material.timepicker.MaterialTimePicker) this.target;
                // Arguments go in the order position, hour, minute; for example position 2 with
                // 14:30 picked calls onDateSelected(2, 14, 30).
                datePickListener.onDateSelected(this.position, picker.getHour() % 24, picker.getMinute());
                return;
            // Covers every kind other than 0 to 3; for example position 3 reaches the callback as
            // index 2, together with the target list.
            default:
                ((ResultCallback) this.host).onItemsLoaded(this.position - 1, (ArrayList) this.target);
                return;
        }
    }
}
