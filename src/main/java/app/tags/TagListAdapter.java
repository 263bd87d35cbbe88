package app.tags;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a visit row as a horizontal list of labels. An entry is a TripTag (its name, or its
 * external label when the name is empty) or any other object (its string form).
 * submitList replaces all entries and then runs the commit callback.
 */
public final class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagCell> {

    private final List<Object> tags = new ArrayList<>();

    public void submitList(List list, Runnable commit) {
        tags.clear();
        if (list != null) {
            tags.addAll(list);
        }
        notifyDataSetChanged();
        if (commit != null) {
            commit.run();
        }
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    @NonNull
    @Override
    public TagCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        int pad = Math.round(6 * parent.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad / 2, pad, pad / 2);
        return new TagCell(label);
    }

    @Override
    public void onBindViewHolder(@NonNull TagCell holder, int position) {
        Object tag = tags.get(position);
        String text;
        if (tag instanceof TripTag) {
            // A tag's name; tags without one (the radius tag) show their external label.
            TripTag tripTag = (TripTag) tag;
            text = tripTag.roomType != null && !tripTag.roomType.isEmpty() ? tripTag.roomType : tripTag.reservationCode;
        } else {
            text = String.valueOf(tag);
        }
        holder.label.setText(text);
    }

    /** One tag label. */
    public static final class TagCell extends RecyclerView.ViewHolder {
        public final TextView label;

        public TagCell(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
