package com.velbevik.view.travel.segment.flight;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.list.ListHelper;

/**
 * Shows the airline suggestions only while the search has any.
 */
public final class AirlineListObserver extends RecyclerView.AdapterDataObserver {
    public final ListHelper helper;

    public AirlineListObserver(ListHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onChanged() {
        RecyclerView list = (RecyclerView) helper.recyclerView;
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) helper.adapter;
        list.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
