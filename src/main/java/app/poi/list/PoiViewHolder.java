/*
 * Row holder for the point-of-interest list. It looks up the title view once and sends clicks on
 * the whole row to a ClickDispatcher, which is built with this holder and the given
 * BaseFragmentHolder.
 */
package app.poi.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import app.guide.poi.BaseFragmentHolder;

import app.poi2.PointOfInterest2;

import app.ui.actions.ClickDispatcher;

public final class PoiViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public PointOfInterest2 selectionObserver;
    public int position;

    public PoiViewHolder(BaseFragmentHolder holder, View view) {
        super(view);

        titleView = (TextView) view.findViewById(R.id.titlePoiTv);
        view.setOnClickListener(new ClickDispatcher(this, holder, 25));
    }

}
