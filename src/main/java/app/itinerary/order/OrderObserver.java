/*
 * Reacts to LiveData updates for the trip-order dialog, with kind fixed at construction. Kind 0
 * receives a Trip and keeps the dialog's header and pager position in step with it. Any other kind
 * receives a day list and hands it to the pager adapter. The dialog creates one of each kind,
 * registers kind 0 through observeMapData and the other on its view model, and detaches both when
 * it is destroyed.
 */
package app.itinerary.order;

import app.dispatch.DispatchRunnable;

import app.days.DayPagerAdapter;

import android.view.View;

import androidx.lifecycle.Observer;

import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBaseUpper;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import app.poi2.Trip;

public final class OrderObserver implements Observer {

    public final int kind;

    public final VisitOrderSwitchDialog fragment;

    public OrderObserver(VisitOrderSwitchDialog dialog, int kind) {
        this.kind = kind;
        this.fragment = dialog;
    }

    @Override
    public final void onChanged(Object payload) {
        switch (kind) {
            case 0:
                Trip trip = (Trip) payload;
                VisitOrderSwitchDialog dialog = fragment;
                // The first Trip seen starts a load through locationHelper2. From then on
                // tripOrder is non-null, so later Trips only move the pager to the trip's current
                // day.
                if (dialog.tripOrder == null) {
                    dialog.locationHelper2.scheduleLoad(trip);
                } else {
                    dialog.scrollToDay(trip);
                }
                dialog.tripOrder = trip;
                ((IconTextView) dialog.binding.mapIcon).setVisibility(trip != null && trip.hasVisitInCd ? View.VISIBLE : View.GONE);
                if (dialog.dateFormatter == null
                        || dialog.dayNameFormatter == null
                        || dialog.binding == null) {
                } else {
                    Trip tripOrder = dialog.tripOrder;
                    if (tripOrder == null) {
                        return;
                    } else {
                        // The current date is the start date truncated to the day plus
                        // currentDayNumber - 1 days, so day 1 shows the start date itself and day
                        // 4 the date three days later. With no start date the header text is left
                        // unchanged.
                        OffsetDateTime currentDate = tripOrder.startDate == null ? null : dates.DateUtils.truncateToDay(tripOrder.startDate).plusDays(tripOrder.currentDayNumber - 1);
                        if (currentDate == null) {
                            return;
                        } else {
                            // The short weekday text goes into dateView and the day-of-month text
                            // into dayNumberView.
                            Object dataProvider = dialog.binding.dateView;
                            ((TextViewStyleBaseUpper) dataProvider).setText(currentDate.format(dialog.dayNameFormatter));
                            ((TextViewStyleBaseUpper) dialog.binding.dayNumberView).setText(currentDate.format(dialog.dateFormatter));
                        }
                    }
                }
                break;

            default:
                ArrayList days = (ArrayList) payload;
                VisitOrderSwitchDialog parent = fragment;
                DayPagerAdapter pagerAdapter = parent.pagerAdapter;
                DispatchRunnable resultCtx = new DispatchRunnable(parent, 27);
                pagerAdapter.dayList.submitList(days, resultCtx);
        }
    }
}
