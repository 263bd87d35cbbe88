/*
 * Holds the views of a visit row in a trip list. The whole row and the document icon each get an
 * ItemClickHandler tied to this holder and the handler, with mode DEFAULT_MODE and mode 1. The
 * download indicator gets a ClickHandler built from 2 alone. item is filled by binding code rather
 * than here.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import app.guide.trip.VisitItem;
import app.list.ClickHandler;
import app.fensaria.FensaRiaHandler;
import app.ui.holder.RecyclerHolderBase;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.waiting.CircularDownloadProgressView;

public final class TripItemHolder extends RecyclerHolderBase {
    /**
     * The mode given to the whole-row click handler; the document icon uses 1 instead.
     */
    public static final int DEFAULT_MODE = 0;
    public final TextView addressView;
    public final TextView dateView;
    public final View bannerTimeView;
    public final CircularDownloadProgressView downloadProgressView;
    public final View documentIconView;
    public final TextView nameView;
    public final View timeSeparatorView;
    public final TextView subjectView;
    public VisitItem item;
    public TripItemHolder(View view, FensaRiaHandler handler) {
        super(view);
        view.setOnClickListener(new ItemClickHandler(this, handler, DEFAULT_MODE));
        this.nameView = (TextView)view.findViewById(R.id.nameTV);
        this.addressView = (TextView)view.findViewById(R.id.addressTV);
        this.dateView = (TextView)view.findViewById(R.id.dateTV);
        this.subjectView = (TextView)view.findViewById(R.id.iconSubject1ITV);
        TextView startTimeView = (TextView)view.findViewById(R.id.startTimeTV);
        TextView endTimeView = (TextView)view.findViewById(R.id.endTimeTV);
        this.bannerTimeView = view.findViewById(R.id.bannerTimeLL);
        this.timeSeparatorView = view.findViewById(R.id.timeSeparatorTV);
        TextView timeStartSeparatorView = (TextView)view.findViewById(R.id.timeStartSeparatorTV);
        this.documentIconView = view.findViewById(R.id.iconDocumentTV);
        // The document icon has its own listener, so tapping it triggers mode 1 instead of the
        // row's default mode.
        this.documentIconView.setOnClickListener(new ItemClickHandler(this, handler, 1));
        this.downloadProgressView = (CircularDownloadProgressView)view.findViewById(R.id.circularDownloadProgressView);
    // Unlike the two listeners above, this one gets no reference to the holder or the handler.
    this.downloadProgressView.setOnClickListener(new ClickHandler(2));
}
}
