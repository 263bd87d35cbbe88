package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.listadapter.DiffItem;

public abstract class ClickableViewHolder extends RecyclerView.ViewHolder {
	public Object item;

	public ClickableViewHolder(View n) {
		super(n);
		// Every row view gets a type 0 click handler when the holder is created.
		n.setOnClickListener(new ClickHandler(ClickableViewHolder.this));
	}

	/**
	 * Binds an ui diff item to the receiver; null is ignored.
	 */
	public void bindItem(DiffItem ui) {
		// A null item leaves the previously bound item in place on a recycled holder.
		if (null == ui) return;
		item = ui;
	}
}
