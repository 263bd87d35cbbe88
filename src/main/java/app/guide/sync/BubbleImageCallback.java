package app.guide.sync;

import android.content.Context;

import com.velbevik.view.component.ChatBubbleImageView;

import app.chat.ui2.ProfileImageTask;
import app.chat.ui2.TripImageTask;
import app.dispatch2.MultiTypeHandler;
import app.support.GuidePaths;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.widget.ImageLoadCallback;
import journal.holder.InputDataBuilder;

/**
 * Load callback of a chat message's picture bubble. When the picture is not stored yet (the load
 * stops), it is fetched once through the thread's presigned URL into the chat picture folder of
 * ownerId: an account thread (accountThread) with ProfileImageTask, a trip chat with
 * TripImageTask. The bubble is tagged with the message key, so a row rebound meanwhile drops the
 * result. A failed fetch, or a message without picture, shows the default background
 * (MultiTypeHandler kind 17).
 */
public final class BubbleImageCallback implements ImageLoadCallback {
    public final int ownerId;
    public final String fileName;
    public final String threadId;
    public final String messageKey;
    public final boolean accountThread;
    public final InputDataBuilder holder;
    public boolean fetching;

    public BubbleImageCallback(int ownerId, String fileName, String threadId, String messageKey,
            boolean accountThread, InputDataBuilder holder) {
        this.ownerId = ownerId;
        this.fileName = fileName;
        this.threadId = threadId;
        this.messageKey = messageKey;
        this.accountThread = accountThread;
        this.holder = holder;
    }

    @Override
    public boolean cancelLoad() {
        MultiTypeHandler fallback = new MultiTypeHandler(new BubbleImageTarget(holder), 17);
        ChatBubbleImageView bubble = (ChatBubbleImageView) holder.bubbleView;
        if (fetching || bubble == null || AppUtils.isBlank(fileName) || AppUtils.isBlank(messageKey)) {
            return fallback.cancelLoad();
        }
        fetching = true;
        bubble.setTag(messageKey);
        Context context = bubble.getContext();
        String folder = GuidePaths.getInstance(context).getChatPicturePath(ownerId);
        new java.io.File(folder).mkdirs();
        String path = folder + "/" + fileName;
        if (accountThread) {
            TaskExecutor.runOnIoThread(new ProfileImageTask(threadId, messageKey, context, path, messageKey, holder,
                    fallback, fileName, ownerId));
        } else {
            TaskExecutor.runOnIoThread(new TripImageTask(ownerId, threadId, messageKey, holder, path, messageKey,
                    fallback, fileName));
        }
        return false;
    }

    @Override
    public void onLoadStart() {
    }
}
