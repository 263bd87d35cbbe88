package app.chat.ui2;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.connectivity.PictureActions;

import app.chat4.ChatItem;

import ui.listadapter.DiffItem;

import app.util3.AppUtils;

public final class UserMessageViewHolder extends ChatMessageViewHolder {
    public final TextView userNameView;
    public final TextView defaultIconView;

    public UserMessageViewHolder(View itemView, PictureActions action) {
        super(itemView, action);
        userNameView = itemView.findViewById(R.id.userNameTV);
        defaultIconView = itemView.findViewById(R.id.defaultIcon);
    }

    @Override
    public void bind(DiffItem item) {
        // bindDate is overridden, so this also binds the icon and user name.
        bindDate((ChatItem) item);
    }

    @Override
    public void bindDate(ChatItem ci) {
        super.bindDate(ci);

        if(ci.grouped) {
            // INVISIBLE rather than GONE keeps the icon's space, so continuation bubbles stay
            // aligned under the first message.
            defaultIconView.setVisibility(View.INVISIBLE);
        } else {
            // The icon glyph is chosen by whether the sender is the group leader.
            String icon = ci.creatorIsLeader ? "\u023D" : "R";
            defaultIconView.setText(icon);
            defaultIconView.setVisibility(View.VISIBLE);
        }

        // showAvatar is false only on the first message of a run (bubble styles 1 and 2), the
        // one that carries the sender's name.
        if(ci.showAvatar) {
            userNameView.setVisibility(View.GONE);
        } else {
            // An empty user name hides the view.
            AppUtils.setTextOrHide(userNameView, ci.creatorName);
        }
    }
}
