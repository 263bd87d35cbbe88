/*
 * Base adapter that keeps its items in an AsyncListDiffer using MultiTypeDiffCallback. The item
 * count and the item bound at each position both come from the differ's current list. Binding
 * casts each holder to ClickableViewHolder and hands it the DiffItem at that position.
 */
package app.list2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ui.listadapter.DiffItem;
import app.list.ClickableViewHolder;
import app.list.MultiTypeDiffCallback;
import app.location.TravellerCallback;
import app.util3.AppUtils;

public abstract class DiffListAdapter extends RecyclerView.Adapter {

    public final TravellerCallback listener;
    public final AsyncListDiffer differ;

    public DiffListAdapter(List items, TravellerCallback listener) {
        super();
        this.differ = new AsyncListDiffer(this, new MultiTypeDiffCallback(0));
        this.listener = listener;
        // The starting list goes through the differ like any later update, with no commit
        // callback.
        this.differ.submitList(items, null);
    }

    public abstract int getItemLayoutId(int position);

    public abstract ClickableViewHolder createViewHolder(View view, int type);

    @Override
    public final int getItemCount() {
        // The count follows the differ's current list, which changes once a submitted list is
        // committed.
        return AppUtils.sizeOrZero(differ.getCurrentList());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindViewHolder(ClickableViewHolder holder, int position) {
        holder.bindItem((DiffItem) AppUtils.getListItemOrNull(position, differ.getCurrentList()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ClickableViewHolder) holder, position);
    }
}
