/*
 * Holds the views of a transfer row. Two TransferClickListener instances share this holder: mode 0
 * on the whole row forwards the bound transfer, and mode 1 on the map-route button starts a route
 * from its departure. Both read transfer when tapped, so it must be bound before the row is used.
 * The transport logo image gets a callback bound to the holder with code 29.
 */
package app.flights.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.trip.TransportItem;
import app.dispatch6.MultiDispatchCallback;
import app.fensaria.FensaRiaHandler;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public final class TransferHolder extends RecyclerView.ViewHolder {
    public final TextView startTimeView;
    public final View durationLayout;
    public final View mapRouteButton;
    public final LinearLayout othersServiceLayout;
    public final TextView arrivalView;
    public final TextView endTimeView;
 public final TextView departureView;
    public final TextView dateView;
    public final TextView iconSubjectView;
    public final TextView durationView;
    public final TextView jetLagView;
    public final ImageViewWithCallBack transportLogo;

    public TransportItem transfer;

    public TransferHolder(View view, FensaRiaHandler handler) {
        super(view);

        view.setOnClickListener(new TransferClickListener(this, handler, 0));
        this.departureView = (TextView)view.findViewById(R.id.departureTV);
        this.arrivalView = (TextView)view.findViewById(R.id.arrivalTV);
        this.startTimeView = (TextView)view.findViewById(R.id.startTimeTV);
        this.jetLagView = (TextView)view.findViewById(R.id.jetLagCountTV);
        this.endTimeView = (TextView)view.findViewById(R.id.endTimeTV);
        this.dateView = (TextView)view.findViewById(R.id.dateTV);
        this.iconSubjectView = (TextView)view.findViewById(R.id.iconSubject1ITV);
        // The logo view must be an ImageViewWithCallBack, or the cast throws ClassCastException
        // when the holder is built.
        this.transportLogo = (ImageViewWithCallBack)view.findViewById(R.id.transportLogoIV);
        this.transportLogo.setImageCallBack(new MultiDispatchCallback(this, 29));
        this.durationView = (TextView)view.findViewById(R.id.transportDurationTV);
        this.durationLayout = view.findViewById(R.id.durationLL);
        this.mapRouteButton = view.findViewById(R.id.mapRouteBtn);
        // This button's listener reads transfer.details at click time, so a bound transfer with
        // null details fails here rather than at bind time.
        this.mapRouteButton.setOnClickListener(new TransferClickListener(this, handler, 1));
        // The other-services container is cast to LinearLayout, so the row layout must use that
        // type for othersServiceCV.
        this.othersServiceLayout = (LinearLayout)view.findViewById(R.id.othersServiceCV);
    }

}
