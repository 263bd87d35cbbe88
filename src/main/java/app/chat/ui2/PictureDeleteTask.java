package app.chat.ui2;

import app.chat4.ChatItem;
import app.connectivity.PictureActions;
import app.waiting.WaitingTask;
import ui.viewholder.BaseViewHolder;

/**
 * The delete button of a picture message: removes the file from the CDN off the main thread, then
 * removes the message from its thread. A failed CDN delete leaves the message in place.
 */
public final class PictureDeleteTask extends WaitingTask {
    /** The message row; its item is the picture message. */
    public final BaseViewHolder holder;
    public final PictureActions actions;
    /** The picture message whose file the background step deleted. */
    private volatile ChatItem deletedItem;

    public PictureDeleteTask(BaseViewHolder holder, PictureActions actions) {
        this.holder = holder;
        this.actions = actions;
    }

    @Override
    public Object computeResult() {
        ChatItem item = (ChatItem) holder.item;
        deletedItem = item;
        return item != null && actions.deleteFromCdn(item);
    }

    @Override
    public boolean onResult(Object result) {
        ChatItem item = deletedItem;
        if (Boolean.TRUE.equals(result) && item != null) {
            actions.deletePicture(item);
        }
        return false;
    }
}
