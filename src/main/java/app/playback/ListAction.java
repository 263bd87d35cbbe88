/*
 * Holds one list and serves as both a listener event and a controller task. As a task, it passes
 * the list to core.setItems for the given controller whatever its kind. As an event, kind 0 calls
 * onItemsChanged on a PlayerListener, and any other kind only null-checks a
 * PlaybackMetricsCollector.
 */
package app.playback;

import analytics.EventStamp;
import analytics.PlaybackMetricsCollector;
import collect.FrozenList;
import media.PlayerListener;
import session.ControllerEntry;
import session.ControllerTask;
import session.SessionCore;
import util.ListenerEvent;

import java.util.List;

public final class ListAction implements ListenerEvent, ControllerTask {

    public final int kind;
    public final List list;

    public ListAction(int n, FrozenList items) {
        this.kind = n;
        this.list = items;
    }

    /**
     * The EventStamp is not stored, and this form always yields kind 1.
     */
    public ListAction(EventStamp eventStamp, List list) {
        this.kind = 1;
        this.list = list;
    }

    @Override
    public Object execute(SessionCore core, ControllerEntry controller, int n) {
        switch (this.kind) {
            case 2:
                return core.setItems(controller, this.list);
            default:
                return core.setItems(controller, this.list);
        }
    }

    @Override
    public void invoke(Object object) {
        switch (this.kind) {
            case 0: {
                List list = this.list;
                ((PlayerListener)object).onItemsChanged(list);
                return;
            }
            default: {
                ((PlaybackMetricsCollector)object).getClass();
                return;
            }
        }
    }
}
