/*
 * Finds where the item with a given id sits in a list, as a BackgroundTask. doInBackground scans
 * items from the start and returns the first index whose id() equals selectedId, or -1. onResult
 * passes that Integer to the PositionListener. kind only decides whether the list is read as
 * VisitItem (0) or CursorRecord (any other value); apart from that the two branches behave the
 * same.
 */
package app.trip.position;

import app.cursor2.CursorRecord;
import app.parcel.BackgroundTask;
import trip.visit.VisitItem;

import java.util.List;

public final class PositionFinder extends BackgroundTask {
    public final int kind;
    public final PositionListener listener;
    public final List items;
    public final int selectedId;

    public PositionFinder(List list, int i, PositionListener positionListener, int i2) {
        super();
        this.kind = i2;
        this.items = list;
        this.selectedId = i;
        this.listener = positionListener;
    }

    @Override
    public final Object doInBackground() {
        Integer num;
        switch (this.kind) {
            // Example: ids 4, 7 and 9 with selectedId 7 return 1, while selectedId 5 or an empty
            // list returns -1.
            case 0: {
                int i = 0;
                for (VisitItem visitItem : (List<VisitItem>) this.items) {
                    if (visitItem.id() == this.selectedId) {
                        num = Integer.valueOf(i);
                        return num;
                    }
                    i++;
                }
                num = -1;
                return num;
            }
            default: {
                int i = 0;
                for (CursorRecord cursorRecord : (List<CursorRecord>) this.items) {
                    if (cursorRecord.id() == this.selectedId) {
                        num = Integer.valueOf(i);
                        return num;
                    }
                    i++;
                }
                num = -1;
                return num;
            }
        }
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 0:
                Integer num = (Integer) obj;
                // doInBackground always returns a non-null Integer, which unboxes to the int the
                // listener takes.
                this.listener.onPositionSelected(num);
                return;
            default:
                Integer num2 = (Integer) obj;
                this.listener.onPositionSelected(num2);
                return;
        }
    }
}
