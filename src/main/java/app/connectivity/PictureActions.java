/*
 * Carries out picture and link actions from a chat message list for one of two owner types, chosen
 * by the action code: 0 casts the owner to ThreadFragment and any other value casts it to
 * ChatFragment. deletePicture asks AgentChatThread or ChatThread to delete the picture by item key
 * in the owner's thread. deleteFromCdn removes the stored file from S3 under a key built from the
 * session share id, voyage, thread and file name. onUrlClicked opens links with the owner's
 * activity.
 */
package app.connectivity;

import app.chat.ChatFragment;

import app.chat.data.AgentChatThread;
import app.chat.data.ChatThread;

import app.chat4.ChatItem;

import com.google.android.gms.tasks.OnCompleteListener;

import org.apache.commons.lang3.function.NoOpListener;

import app.dialog.SimpleInfoDialog;

import app.config.ImageUrls;

import util.AppUtils;

import app.util3.CloudClients;
import app.util3.UrlClickListener;
import app.util3.UserSessionManager;

/**
 * Picture and link actions for a chat thread, selected by the action code.
 */
public final class PictureActions implements UrlClickListener {

    /**
     * Selects the owner type for every method; an owner that does not match the type for its
     * action fails with ClassCastException on first use.
     */
    public final int action;
    public final SimpleInfoDialog owner;

    public PictureActions(SimpleInfoDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    private void ignorePicture(ChatItem item) {
    }

    /**
     * Returns without waiting for the delete task; only a NoOpListener is attached to it, so the
     * caller gets no result from this method.
     */
    public final void deletePicture(ChatItem item) {
        switch (action) {
            case 0:
                AgentChatThread.deletePicture(((ThreadFragment) owner).threadId, item.key).addOnCompleteListener((OnCompleteListener) new NoOpListener(13));
                return;
            default:
                ChatThread.deletePicture(((ChatFragment) owner).threadId, item.key).addOnCompleteListener((OnCompleteListener) new NoOpListener(18));
        }
    }

    /**
     * @param item - picture item of the chat thread
     * @return true - delete successful
     *         false - has error
     */
    public final boolean deleteFromCdn(ChatItem item) {
        // Example key: share id 42, voyage 7, thread "abc", file "p.jpg" gives
        // "user_pictures/42/voyages/7/threads/abc/p.jpg". ImageUrls.US_LOCALE fixes how the numbers are
        // written.
        String result;
        // Returns true once deleteObject returns without throwing. Any exception, such as a
        // network or permission failure, is caught and turned into false instead of reaching the
        // caller.
        return switch (action) {
            case 0:
                result = String.format(ImageUrls.US_LOCALE, "user_pictures/%d/voyages/%d/threads/%s/%s",
                        UserSessionManager.getShareId(((ThreadFragment) owner).getContext()), item.voyageId, ((ThreadFragment) owner).threadId, item.imageFileName);

                try {
                    CloudClients.getS3Client(((ThreadFragment) owner).getContext()).deleteObject("cdn.example", result);
                    yield true;
                } catch (Exception localException) {
                    yield false;
                }
            default:
                result = String.format(ImageUrls.US_LOCALE, "user_pictures/%d/voyages/%d/threads/%s/%s",
                        UserSessionManager.getShareId(((ChatFragment) owner).getContext()), item.voyageId, ((ChatFragment) owner).threadId, item.imageFileName);

                try {
                    CloudClients.getS3Client(((ChatFragment) owner).getContext()).deleteObject("cdn.example", result);
                    yield true;
                } catch (Exception localException) {
                    yield false;
                }
        };
    }

    @Override
    public final void onUrlClicked(final String url) {
        switch (action) {
            case 0:
                // Both branches pass -1 and four false flags; they differ only in which owner's
                // activity handles the link.
                AppUtils.handleUrlClick(url, -1, false, false, false, false, ((ThreadFragment) owner).getActivity());
                return;
            default:

                AppUtils.handleUrlClick(url, -1, false, false, false, false, ((ChatFragment) owner).getActivity());

        }
    }
}
