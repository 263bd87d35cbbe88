/*
 * Runs after the wall thread's last-read record has been updated, and then records the new
 * message's read status for this user and thread. ChatCompleteListener passes the user id as the
 * first constructor argument, so sectionId holds the user id.
 */
package app.chat;

import app.chat.data.ChatThread;

import com.google.android.gms.tasks.OnSuccessListener;

import org.apache.commons.lang3.function.NoOpListener;

public final class ReadStatusListener implements OnSuccessListener {

    public final int sectionId;
    public final String messageId;
    public final boolean isSameTravel;
    public final String threadId;

    @Override
    public final void onSuccess(final Object object)
    {
        ChatThread.updateReadStatus(threadId, sectionId, isSameTravel, messageId).addOnFailureListener(new NoOpListener(27));
    }

    public ReadStatusListener(int sectionId, String threadId, String messageId, boolean isSameTravel) {
        super();
        this.sectionId = sectionId;
        this.threadId = threadId;
        this.isSameTravel = isSameTravel;
        this.messageId = messageId;
    }
}
