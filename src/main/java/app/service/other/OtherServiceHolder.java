/*
 * Fills one row of other services from a TimeSlot. The constructor looks up five text views once,
 * and bind copies the slot's fields into them. The note, city and label go through
 * AppUtils.setTextOrHide, while the title and subtitle are set directly.
 */
package app.service.other;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.guide.trip.TimeSlot;

import app.util3.AppUtils;

public final class OtherServiceHolder {
    public final View rootView;
    public final TextView iconView;
    public final TextView titleView;
    public final TextView commentView;
    public final TextView airportNameView;
    public final TextView dateView;

    public OtherServiceHolder(View view) {
        this.rootView = view;
        iconView = (TextView) view.findViewById(R.id.iconOtherServiceTV);
        titleView = (TextView) view.findViewById(R.id.titleOtherServiceTV);
        commentView = (TextView) view.findViewById(R.id.commentOtherServiceTV);
        airportNameView = (TextView) view.findViewById(R.id.airportNameTV);
        dateView = (TextView) view.findViewById(R.id.dateOnlyTV);
    }

    public final void bind(TimeSlot slot) {
        // The slot's title goes into iconView and its subtitle into titleView, so the view names
        // do not match the fields they show.
        iconView.setText(slot.title);
        titleView.setText(slot.subtitle);
        AppUtils.setTextOrHide(commentView, slot.note);
        AppUtils.setTextOrHide(airportNameView, slot.city);
        AppUtils.setTextOrHide(dateView, slot.label);
    }
}
