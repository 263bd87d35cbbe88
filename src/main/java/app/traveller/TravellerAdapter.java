/*
 * Diff-based adapter for traveller rows in which each item's viewType picks both the row layout
 * and the TravellerViewHolder variant. View types 4, 5 and 6 each have their own layout and holder
 * type, and every other value falls back to the name row.
 */
package app.traveller;

import android.view.View;

import com.globus.avalon.guides.R;

import app.list.ClickableViewHolder;
import app.list2.DiffListAdapter;
import app.location.TravellerCallback;
import app.util3.AppUtils;

import java.util.List;

import ui.listadapter.DiffItem;

public final class TravellerAdapter extends DiffListAdapter {

    @Override
    public int getItemViewType(int position) {
        // The position must index the differ's current list, because a null item from
        // getListItemOrNull would throw when its viewType is read.
        return ((TravellerItem) AppUtils.getListItemOrNull(position, differ.getCurrentList())).viewType;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Each layout's root must match the holder's root cast: view type 4 pairs with holder type
        // 0, which casts the root to LinearLayout.
        if (viewType == 4) return R.layout.trip_transport_traveller_user_info_child_2line_row_holder;
        if (viewType == 5) return R.layout.trip_transport_traveller_user_info_child_row_holder;
        if (viewType == 6) return R.layout.trip_transport_traveller_user_info_collapse_row_holder;
        else return R.layout.trip_transport_traveller_user_name_child_row_holder;
    }

    @Override
    public ClickableViewHolder createViewHolder(View v, int viewType) {
        TravellerCallback cb = listener;
        // View types 4 and 5 get the callback so that their holders can report long presses. View
        // type 6 and the name row are built without it, as holder types 1 and 2.
        if (viewType == 4) return new TravellerViewHolder(v, cb, 0);
        if (viewType == 5) return new TravellerViewHolder(v, cb, 3);
        if (viewType == 6) return new TravellerViewHolder(v, 1);
        else return new TravellerViewHolder(v, 2);
    }

    public TravellerAdapter(List<DiffItem> items, TravellerCallback listener) {
        super(items, listener);
    }
}
