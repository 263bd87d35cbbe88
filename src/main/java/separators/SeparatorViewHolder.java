package separators;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

/**
 * RecyclerView holder that looks up the separator TextView once at construction, so binding code
 * sets its text without repeating findViewById.
 */
public final class SeparatorViewHolder extends RecyclerView.ViewHolder {
    public final TextView separatorArea;

    public SeparatorViewHolder(@NonNull View itemView) {
        super(itemView);
        separatorArea = itemView.findViewById(R.id.separatorAreaTextView);
    }
}
