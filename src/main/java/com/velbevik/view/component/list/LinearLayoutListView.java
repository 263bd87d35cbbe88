package com.velbevik.view.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.list.ClickableViewHolder;

import app.list2.DiffListAdapter;

import ui.listadapter.DiffItem;

public class LinearLayoutListView<ITEM extends DiffItem, VIEW_HOLDER extends ClickableViewHolder> extends LinearLayout {

    public DiffListAdapter adapter;

    /**
     * On every change of the adapter the rows are built again: one inflated, bound child view per
     * item, in adapter order.
     */
    public final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuildRows();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebuildRows();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuildRows();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuildRows();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuildRows();
        }
    };

    public LinearLayoutListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * A null argument only detaches the observer from the previous adapter and returns. The field
     * keeps the old adapter.
     */
    public void setAdapter(DiffListAdapter adapter) {
        RecyclerView.Adapter existingAdapter = this.adapter;
        if (existingAdapter != null) {
            try {
                existingAdapter.unregisterAdapterDataObserver(adapterDataObserver);
            } catch (Exception ex) {
            }
        }

        if (adapter == null) {
            return;
        }
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(adapterDataObserver);
        // Fires one change notification so the observer also runs for data that was already in the
        // new adapter.
        adapter.notifyDataSetChanged();
    }

    public final void rebuildRows() {
        removeAllViews();
        DiffListAdapter rows = adapter;
        if (rows == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int position = 0; position < rows.getItemCount(); position++) {
            View row = inflater.inflate(rows.getItemLayoutId(rows.getItemViewType(position)), this, false);
            ClickableViewHolder holder = rows.createViewHolder(row, rows.getItemViewType(position));
            rows.bindViewHolder(holder, position);
            addView(row);
        }
    }
}
