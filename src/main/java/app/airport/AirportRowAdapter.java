/*
 * Creates the view holders for airport list rows. Each holder gets the airport row layout inflated
 * into the parent, plus this adapter's list key, which the holder uses as its image fallback key.
 */
package app.airport;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import app.poi5.SelectionListener;
import app.support.TripHelper;

import ui.listadapter.BindingAdapter;
import ui.listadapter.Consumer2;

public final class AirportRowAdapter extends BindingAdapter {
    public final String listKey;

    public AirportRowAdapter(String listKey, SelectionListener selectionListener) {
        super(selectionListener);
        this.listKey = listKey;
    }

    @Override // ui.listadapter.BindingAdapter
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int viewType, Object obj) {
        // The extra createViewHolder argument must be a Consumer2. It is passed to the holder
        // unchanged, and any other type throws ClassCastException here.
        Consumer2 consumer2 = (Consumer2) obj;
        View view = TripHelper.inflateViewInGroup(viewGroup, R.layout.guide_browser_list_airport_row);
        return new AirportRowHolder(this.listKey, view, consumer2);
    }
}
