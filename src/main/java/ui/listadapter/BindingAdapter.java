/*
 * Binds each row by handing the item at its position to BaseViewHolder.bindItem; every holder must
 * be a BaseViewHolder, or the cast in onBindViewHolder fails.
 */
package ui.listadapter;

import androidx.recyclerview.widget.RecyclerView;

import ui.viewholder.BaseViewHolder;

public abstract class BindingAdapter extends BaseListAdapter {

    public BindingAdapter(Object actionListener) {
        super(actionListener);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        holder.bindItem(getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

}
