package app.chat.thread;

import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import app.chat4.ChatUser;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import ui.viewholder.BaseViewHolder;

/**
 * A fellow traveller's row in the contacts list (kind 1): the user's name; a tap hands the user to
 * the list's callback, which opens the conversation with them.
 */
public final class ChatThreadViewHolder extends BaseViewHolder<ChatUser> {
    public final int kind;
    public final TextView nameView;

    public ChatThreadViewHolder(int kind, View view, Consumer2 callback) {
        super(view, callback);
        this.kind = kind;
        this.nameView = view.findViewById(R.id.userNameTV);
    }

    @Override
    public void bind(DiffItem item) {
        super.bind(item);
        ChatUser user = this.item;
        if (nameView != null && user != null) {
            nameView.setText(user.userName);
        }
    }
}
