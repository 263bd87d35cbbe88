package com.velbevik.view.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f2_2;

import app.list.ClickableViewHolder;

import app.list2.DiffListAdapter;

import ui.listadapter.DiffItem;

public class LinearLayoutListView<ITEM extends DiffItem, VIEW_HOLDER extends ClickableViewHolder> extends LinearLayout {

    public DiffListAdapter adapter;

    public final f2_2 adapterDataObserver = new f2_2(this, 2);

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

}
