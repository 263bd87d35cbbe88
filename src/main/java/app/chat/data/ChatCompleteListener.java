package app.chat.data;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs once the per-user like flag write finishes; when it succeeded, adjusts the message's
 * likesCount. liked is the state before the toggle.
 */
public final class ChatCompleteListener implements OnCompleteListener {
    public final int kind;
    public final boolean liked;
    public final String threadId;
    public final String messageId;

    public ChatCompleteListener(int kind, String threadId, String messageId, boolean liked) {
        this.kind = kind;
        this.liked = liked;
        this.threadId = threadId;
        this.messageId = messageId;
    }

    @Override
    public final void onComplete(Task task) {
        // 0 targets agent threads, anything else user threads
        switch (kind) {
            case 0: {
                String messageId = this.messageId;
                AgentChatThread.applyLikeUpdate(this.liked, threadId, messageId, task);
                return;
            }
            default: {
                String messageId = this.messageId;
                ChatThread.applyLikeUpdate(this.liked, threadId, messageId, task);
                return;
            }
        }
    }
}
