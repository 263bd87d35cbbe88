/*
 * Plain chat item view holder that passes its view and picture callback unchanged to
 * BaseChatMessageViewHolder and adds nothing of its own.
 */
package app.chat.ui2;

import android.view.View;

import androidx.annotation.NonNull;

import app.connectivity.PictureActions;

/**
 * Basic Chat Item ViewHolder
 */
public class ChatItemViewHolder extends BaseChatMessageViewHolder {

    public ChatItemViewHolder(@NonNull View itemView, PictureActions callback) {
        super(itemView, callback);
    }

}
