/*
 * RecyclerView holder that builds an OtherServiceHolder over the same item view, so rows are
 * filled through content.bind.
 */
package app.service.other;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class OtherServiceViewHolder extends RecyclerView.ViewHolder {
    public final OtherServiceHolder content;

    public OtherServiceViewHolder(View view) {
        super(view);

        content = new OtherServiceHolder(view);
    }
}
