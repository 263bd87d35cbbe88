/*
 * Starts a FlightStatusLoader on the IO thread whenever the view is clicked. The loader gets the
 * fragment, the fragment's context, the ancillary item and the five flight strings. Modes 0, 1 and
 * the default run identical code, so the mode value does not change what a click does.
 */
package app.trip2;

import android.content.Context;
import android.view.View;

import app.sync.db.Ancillary;
import app.task.TaskExecutor;

public final class FlightClickListener implements View.OnClickListener {
    public final int mode;

    public final FlightDetailsFragment2 fragment;

    public final Ancillary item;

    public final String name;

    public final String code;

    public final String number;

    public final String city;

    public final String type;

    public FlightClickListener(FlightDetailsFragment2 fragment, Ancillary item, String name, String code, String number, String city, String type, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.item = item;
        this.name = name;
        this.code = code;
        this.number = number;
        this.city = city;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                FlightDetailsFragment2 fragment = this.fragment;

                // The context is read at click time, not at construction, so it reflects the
                // fragment's attachment at that moment. A fragment's getContext returns null once
                // it is detached.
                Context context = fragment.getContext();
            // The loader's argument order is city, name, type, code, number. This differs from
            // this class's constructor order, so keep it in sync when either side changes.
            TaskExecutor.runOnIoThread(new FlightStatusLoader(fragment, context, item, city, name, type, code, number));
                break;
                  }
            case 1: {
                FlightDetailsFragment2 fragment = this.fragment;

                Context context = fragment.getContext();
            TaskExecutor.runOnIoThread(new FlightStatusLoader(fragment, context, item, city, name, type, code, number));
                break;
                  }
            default: {
                FlightDetailsFragment2 fragment = this.fragment;

                Context context = fragment.getContext();
            TaskExecutor.runOnIoThread(new FlightStatusLoader(fragment, context, item, city, name, type, code, number));
                break;
                  }
        }
    }
}
