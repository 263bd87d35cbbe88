/*
 * Base class for recycler rows that carry a circular download indicator. The constructor finds the
 * indicator and sends its taps, with the handler passed in, through a ClickDispatcher; subclasses
 * add their own views. Binding code fills the public state fields, then calls bindDownload.
 * bindDownload decides whether the indicator is hidden, spinning, stopped or showing a value, and
 * it asks the subclass's isDetailsHidden first.
 */
package app.flights.ui;

import android.view.View;

import app.fensaria.FensaRiaHandler;
import app.ui.actions.ClickDispatcher;
import app.ui.holder.RecyclerHolderBase;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.waiting.CircularDownloadProgressView;

public abstract class BaseTravelHolder extends RecyclerHolderBase {
    public  int count;
    public final FensaRiaHandler listener;
    public final CircularDownloadProgressView progressView;
    public int state;
    public int progress;
    public String statusText;
    public String label;
    /** The bound item's destination and guide, as the row's actions read them. */
    public int destinationId;
    public int guideId;
    public boolean isPremium;
    public boolean hasMap;
    /** 5: a group of destinations (TripsHolder.items), 4: a multi-day card (TripCardHolder.items), else 0. */
    public int kind;
    /** Day number of the bound item, -1 when none. */
    public int categoryId = -1;
    public BaseTravelHolder(View view, FensaRiaHandler handler) {
        super(view);
        this.progressView = view.findViewById(R.id.circularDownloadProgressView);
        this.progressView.setOnClickListener(new ClickDispatcher(this, handler, 14));
        this.listener = handler;
    }

    /**
     * Stores progress into count and keeps the status text. If details are hidden, the indicator
     * turns INVISIBLE but keeps its space. Otherwise it acts only when state is not 144, the text
     * is not blank, the stored progress is under 100 and statusCode is not 10. Code 4 makes it
     * visible with that value, code 2 starts spinning, and any other code stops spinning. If any
     * check fails it becomes GONE, except on a DestinationHolder, where it stays INVISIBLE.
     * Example: state 0, text "x", stored progress 40, code 4 shows 40.
     */
    public void bindDownload(int state, int progress, int statusCode, String statusText, boolean detailsHidden) {
        this.count = progress;
        this.statusText = statusText;

        boolean noText = AppUtils.isBlank(statusText);
        boolean inactive = detailsHidden;
        int GONE = View.GONE;
        int INVISIBLE = View.INVISIBLE;
        CircularDownloadProgressView view = progressView;

        if (inactive) {
            view.setVisibility(INVISIBLE);
            return;
        }

        // The indicator reflects the stored progress field, not the progress argument
        if (!(state == 144) && !noText && this.progress < 100 && statusCode != 10) {
            if (statusCode != 4) {
                if (statusCode == 2) {
                    view.startSpinning();
                } else {
                    view.stopSpinning();
                }
            } else {
                view.setVisibility(View.VISIBLE);
                view.setProgressValue(this.progress);
            }
        } else
            view.setVisibility(!(this instanceof DestinationHolder) ? GONE : INVISIBLE);
    }

    /**
     * Subclasses report whether their details area is hidden. True makes bindDownload set the
     * indicator INVISIBLE and skip every other check.
     */
    public abstract boolean isDetailsHidden();

}
