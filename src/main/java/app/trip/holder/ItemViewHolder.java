/*
 * Holds one list row view; the kind set at construction decides whether bind forwards each
 * DiffItem to BaseViewHolder or ignores it.
 */
package app.trip.holder;

import android.view.View;

import ui.viewholder.BaseViewHolder;

import ui.listadapter.DiffItem;

public final class ItemViewHolder extends BaseViewHolder {
    public final int kind;

    public ItemViewHolder(final View view, final int kind) {
        super(view);
        this.kind = kind;
    }

    @Override
    public void bind(DiffItem item) {
        // Kind 0 skips the base binding.
        switch (this.kind) {
            default: {
                super.bind(item);
                return;
            }
            case 0: 
        }
    }
}
