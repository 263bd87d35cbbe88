/*
 * Handles clicks on a VisitViewHolder, with the action chosen by the kind fixed in the
 * constructor. Kind 0 is the comment text, 1 the whole row, and any other value the delete button,
 * matching how VisitViewHolder wires them. Kinds 0 and 1 read the holder's visit fields at click
 * time and pass them to PoiDetailListener.updateLocation, and kind 0 first skips taps that leave a
 * text selection. The delete branch queues a DayRemoveTask only when the PoiDetailListener's own
 * kind is outside 0 to 2, and then its host must be an ItineraryDayFragment.
 */
package app.tasks2;

import android.view.View;
import android.widget.TextView;

import app.guide.poi.PoiDetailListener;
import app.task.TaskExecutor;
import itinerary.day.DayRemoveTask;
import itinerary.day.ItineraryDayFragment;

public final class VisitClickListener implements View.OnClickListener {
    public final PoiDetailListener callbacks;
    public final int kind;
    public final VisitViewHolder holder;

    public VisitClickListener(VisitViewHolder visitViewHolder, PoiDetailListener poiDetailListener, int i) {
        this.kind = i;
        this.holder = visitViewHolder;
        this.callbacks = poiDetailListener;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                VisitViewHolder visitViewHolder = this.holder;
                TextView textView = visitViewHolder.commentView;
                // Ignore clicks that end a text selection
                if (textView.getSelectionStart() == -1 && textView.getSelectionEnd() == -1) {
                    this.callbacks.updateLocation(visitViewHolder.id, visitViewHolder.dayPeriod,
                            visitViewHolder.dayNumber, visitViewHolder.sortOrder, ((BaseItemViewHolder) visitViewHolder).visitType,
                            visitViewHolder.durationMinutes, visitViewHolder.latitude, visitViewHolder.longitude,
                            visitViewHolder.timeText, visitViewHolder.marked, visitViewHolder.note);
                    return;
                }
                return;
            case 1:
                BaseItemViewHolder baseItemViewHolder = this.holder;
                // Forwards on every click, with no selection check, because this listener sits on
                // the whole row rather than on the comment text.
                this.callbacks.updateLocation(baseItemViewHolder.id, baseItemViewHolder.dayPeriod,
                        baseItemViewHolder.dayNumber, baseItemViewHolder.sortOrder, baseItemViewHolder.visitType,
                        baseItemViewHolder.durationMinutes, baseItemViewHolder.latitude, baseItemViewHolder.longitude,
                        baseItemViewHolder.timeText, baseItemViewHolder.marked, baseItemViewHolder.note);
                return;
            default:
                BaseItemViewHolder baseItemViewHolder2 = this.holder;
                int id = baseItemViewHolder2.id;
                int dayPeriod = baseItemViewHolder2.dayPeriod;
                PoiDetailListener poiDetailListener = this.callbacks;
                // Listener kinds 0, 1 and 2 make delete a no-op. Any other value, for example 3,
                // casts host to ItineraryDayFragment and removes the visit.
                switch (poiDetailListener.kind) {
                    case 0:
                    case 1:
                    case 2:
                        break;
                    default:
                        // Arguments are the fragment, the visit id, the row's dayPeriod and a
                        // false flag.
                        DayRemoveTask dayRemoveTask = new DayRemoveTask((ItineraryDayFragment) poiDetailListener.host, id, dayPeriod, false);
                        TaskExecutor.runOnIoThread(dayRemoveTask);
                        break;
                }
                return;
        }
    }
}
