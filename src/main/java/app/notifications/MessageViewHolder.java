/*
 * Holds the views of one notification message row and the message most recently bound to it. The
 * row's root view must be a WaitingButton, which gets a waiting task tied to this holder and the
 * dialog reference. The delete button gets a click listener tied to this holder and starts hidden;
 * the adapter shows it only in edit mode.
 */
package app.notifications;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.surface.TaggedHolder;
import app.login2.MultiActionClickListener;
import app.notification.dialog.DialogRef;
import app.notification.message.NotificationMessage;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public final TextView messageText;
    public final TextView dateText;
    public final TextView iconText;
    public final View deleteButton;
    public final TextView infoText;
    /**
     * Set by the adapter on bind and null until the first bind.
     */
    public NotificationMessage message;
    public String documentId;

    public MessageViewHolder(final View view, final DialogRef ref) {
        super(view);
        final WaitingButton btn = (WaitingButton) view;
        btn.setHideOnSearch(false);
        btn.setWaitingTask(new TaggedHolder(this, ref, 4));
        this.messageText = view.findViewById(R.id.msg_txt_tv);
        this.dateText = view.findViewById(R.id.dateMsg);
        this.iconText = view.findViewById(R.id.defaultIcon);
        this.deleteButton = view.findViewById(R.id.deleteBtn);
        this.infoText = view.findViewById(R.id.infoMsgTV);
        this.deleteButton.setOnClickListener(new MultiActionClickListener(this, 28));
        this.deleteButton.setVisibility(View.GONE);
    }
}
