/*
 * Concrete message holder that adds nothing of its own; it only passes the view and PictureActions
 * up to MessageViewHolder.
 */
package app.chat.ui2;

import android.view.View;

import app.connectivity.PictureActions;

public class ChatMessageViewHolder extends MessageViewHolder {

    public ChatMessageViewHolder(View itemView, PictureActions action) {
        super(itemView, action);
    }
}
