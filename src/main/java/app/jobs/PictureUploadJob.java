package app.jobs;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.services.s3.model.ObjectMetadata;

import app.config.ImageUrls;
import app.parcel.BackgroundTask;
import app.support.GuidePaths;
import app.util3.CloudClients;
import app.util3.UserSessionManager;

import java.io.File;

/**
 * Uploads one picture of a trip chat thread to the CDN, under the key the thread's delete uses
 * (user_pictures/share id/voyages/voyage id/threads/thread id/file). The listener hears when the
 * upload completes. A missing file or a failing upload is reported to the listener as an error.
 */
public final class PictureUploadJob extends BackgroundTask {
    public final int voyageId;
    public final String fileName;
    public final Context context;
    public final String threadId;
    /** The chat message the picture belongs to. */
    public final String messageKey;
    public final TransferListener listener;

    public PictureUploadJob(int voyageId, String fileName, Context context, String threadId, String messageKey,
                            TransferListener listener) {
        this.voyageId = voyageId;
        this.fileName = fileName;
        this.context = context;
        this.threadId = threadId;
        this.messageKey = messageKey;
        this.listener = listener;
    }

    @Override
    public Object run() {
        try {
            File file = new File(GuidePaths.getInstance(context).getChatPicturePath(voyageId) + "/" + fileName);
            String key = String.format(ImageUrls.US_LOCALE, "user_pictures/%d/voyages/%d/threads/%s/%s",
                    UserSessionManager.getShareId(context), voyageId, threadId, fileName);
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("image/jpeg");
            CloudClients.getTransferUtility(context).upload("cdn.example", key, file, metadata, null, listener);
        } catch (Exception e) {
            listener.onError(-1, e);
        }
        return null;
    }
}
