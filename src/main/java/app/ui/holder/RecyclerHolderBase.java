package app.ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base view holder class for RecyclerView.
 */
public abstract class RecyclerHolderBase extends RecyclerView.ViewHolder {
    /**
     * Only forwards the item view to RecyclerView.ViewHolder and adds no state.
     */
    public RecyclerHolderBase(View view) {
        super(view);
    }
}
