/*
 * Adapter for the booking-status list. It inflates every row from list_view_v3_item into a
 * RowViewHolder, passing along the click consumer it receives.
 */
package app.trip.book;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.guides.RowViewHolder;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

import ui.listadapter.BindingAdapter;
import ui.listadapter.Consumer2;

public final class TripViewFactory extends BindingAdapter {

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object obj) {
        // obj must be a Consumer2 for this cast to succeed. The holder's first argument is fixed
        // at 5.
        Consumer2 consumer = (Consumer2) obj;
        return new RowViewHolder(5, TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item), consumer);
    }

    public TripViewFactory (Object consumer) {
        super(consumer);
    }
}
