/*
 * Holds a label row whose root view is itself the TextView; any other view type fails the cast in
 * the constructor.
 */
package fenvoLio;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public LabelViewHolder(View itemView) {
        super(itemView);
        this.label = (TextView) itemView;
    }
}
