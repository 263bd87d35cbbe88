package app.chat.ui2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.globus.avalon.guides.R;

import app.chat4.ChatItem;
import app.connectivity.PictureActions;
import app.util3.AppUtils;

/**
 * A {@link BaseMessageViewHolder} for a ChatItem that should have user information
 *
 * @see BaseMessageViewHolder
 * @see ChatItem
 */
public final class UserMessageViewHolder2 extends ChatItemViewHolder {

    public final TextView userNameView;
    public final TextView defaultIconView;

    /**
     * Creates a new ViewHolder
     *
     * @param view The view of this holder
     */
    public UserMessageViewHolder2(@NonNull View view, PictureActions callback) {
        super(view, callback);
        userNameView = view.findViewById(R.id.userNameTV);
        defaultIconView = view.findViewById(R.id.defaultIcon);
    }

    /**
     * Binds the icon & user name to the item
     *
     * @param item The item this view holder should bind to
     */
    @Override
    public final void bindContent(@NonNull ChatItem item, @NonNull String imagePath) {
        // Base content is bound first, then the icon and user name on top.
        super.bindContent(item, imagePath);

        if (!item.showAvatar) {
            // INVISIBLE rather than GONE keeps the icon's space, so the row stays aligned whether
            // or not the icon shows.
            defaultIconView.setVisibility(View.INVISIBLE);
        } else {
            // A tour leader and a traveller get two different fixed glyphs.
            defaultIconView.setText(item.creatorIsLeader ? "\u023d" : "R");
            defaultIconView.setVisibility(View.VISIBLE);
        }

        if (item.grouped) {
            // Inside a run of messages the name is removed entirely.
            userNameView.setVisibility(View.GONE);
        } else {
            AppUtils.setTextOrHide(userNameView, item.creatorName);
        }
    }


}
