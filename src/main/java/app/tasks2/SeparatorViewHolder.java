/*
 * Holds the separator row's TextView and its empty-header image, both looked up by id once when
 * the holder is built.
 */
package app.tasks2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

public final class SeparatorViewHolder extends RecyclerView.ViewHolder {
    public final TextView separatorView;
    public final View emptyHeaderImage;

    public SeparatorViewHolder(View view) {
        super(view);
        this.emptyHeaderImage = view.findViewById(R.id.emptyHeaderIV);
        this.separatorView = (TextView) view.findViewById(R.id.separatorLL);
    }
}
