/*
 * Shows one comment row: the holder finds its four views once when built, and each bind casts the
 * incoming diff item to a ListItem and copies its key, label and detail into the text views.
 */
package comment;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.listitem.ListItem;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

public final class CommentViewHolder extends BaseViewHolder {

    public final TextView commentView;
    public final TextView postedDateView;
    public final TextView userNameView;
    public final View sourceIcon;

    public CommentViewHolder(View itemView) {
        super(itemView);

        commentView = itemView.findViewById(R.id.commentTV);
        userNameView = itemView.findViewById(R.id.userNameTV);
        postedDateView = itemView.findViewById(R.id.postedDateTV);
        sourceIcon = itemView.findViewById(R.id.sourceTypeITV);
    }

    @Override
    public final void bind(DiffItem diffItem) {
        // Any other DiffItem subtype fails here with a ClassCastException.
        bindComment((ListItem) diffItem);
    }

    public final void bindComment(ListItem item) {
        this.item = item;
        commentView.setText(item.key);
        userNameView.setText(item.label);

        postedDateView.setText(item.detail);

        // GONE rather than INVISIBLE, so an unchecked item leaves no gap where the icon sits.
        int visibility = item.checked ? View.VISIBLE : View.GONE;
        sourceIcon.setVisibility(visibility);
    }
}
