/*
 * Tracks the S3 transfers of one journal entry and counts a shared CountDownLatch down when the
 * entry's last transfer completes or fails, so a waiting thread can resume. The mode field, fixed
 * by which constructor is called, picks the behaviour. In mode 0 the listener watches the first
 * upload. When that upload completes, a "video" entry starts a second upload of its video file
 * under a mode 1 listener that shares the same latch, and any other entry is marked uploaded at
 * once. In mode 1 the entry is marked uploaded when its transfer completes.
 */
package cloud.zallario;

import android.content.Context;

import app.database.DatabaseAccessor;
import app.journal4.JournalEntry;
import app.poi2.JournalQueries;
import app.support.GuidePaths;
import app.util3.CloudClients;
import app.util3.UserSessionManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.util.Md5Utils;

import java.io.File;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class UploadListener implements TransferListener {
    /**
     * 0 for the entry's first upload and 1 for the chained video upload; only the constructor sets
     * it.
     */
    public final int mode;
    public final JournalEntry entry;
    public final DatabaseAccessor task;
    public final CountDownLatch latch;

    /**
     * Taking the latch before the task is what selects mode 0.
     */
    public UploadListener(JournalEntry entry, CountDownLatch latch, DatabaseAccessor task) {
        this.mode = 0;
        this.entry = entry;
        this.latch = latch;
        this.task = task;
    }

    /**
     * Taking the task before the latch selects mode 1; the mode 0 path uses this constructor to
     * chain the video upload.
     */
    public UploadListener(JournalEntry entry, DatabaseAccessor task, CountDownLatch latch) {
        this.mode = 1;
        this.entry = entry;
        this.task = task;
        this.latch = latch;
    }

    @Override
    public final void onError(int id, Exception ex) {
        // Both modes count down on error, which releases the waiter without marking the entry
        // uploaded.
        switch (mode) {
            case 0 -> latch.countDown();
            default -> latch.countDown();
        }
    }

    @Override
    public final void onStateChanged(int id, TransferState state) {
        switch (mode) {
            case 0 -> {
                // Only COMPLETED acts; in-progress and other states are ignored.
                if (state == TransferState.COMPLETED) {

                    final JournalEntry entry = this.entry;
                    boolean kv = "video".equalsIgnoreCase(entry.entryType);
                    final CountDownLatch latch = this.latch;
                    final DatabaseAccessor task = this.task;

                    if (kv) {
                        final String remoteName = entry.videoFileName;
                        // The chained listener shares this latch, so the latch is released only
                        // after the video upload ends, not after this first upload.
                        final TransferListener listener0 = new UploadListener(entry, task, latch);
                        final Context context = task.context;
                        final GuidePaths guidePaths = GuidePaths.getInstance(context);
                        // Upload video to "videos" folder
                        final File file = new File(guidePaths.getJournalPicPath(remoteName));
                        try {
                            final ObjectMetadata metadata = new ObjectMetadata();
                            // The content length and the Base64-encoded MD5 digest let S3 check
                            // the uploaded body against the file.
                            metadata.setContentLength(file.length());
                            metadata.setContentMD5(
                                    Base64.getEncoder().encodeToString(
                                            Md5Utils.computeMD5Hash(file)));
                            final String folderId = String.valueOf(UserSessionManager.getShareId(context));
                            final String pathToken = "videos";
                            // For share id 42 and remote name "Clip.MP4" this builds
                            // "user_pictures/42/journal/videos/Clip.MP4", which is lowercased
                            // below to ".../clip.mp4".
                            final String key = "user_pictures/" + folderId + "/journal/" + pathToken + "/" + remoteName;
                            final TransferUtility transferUtility = CloudClients.getTransferUtility(context);
                            transferUtility.upload(
                                    "cdn.example",
                                    key.toLowerCase(Locale.getDefault()), file, metadata, null, listener0);
                        } catch (final Exception ex) {
                            // If hashing the file or starting the upload throws, the chained
                            // listener never runs, so the latch is released here and the entry
                            // stays unmarked.
                            latch.countDown();
                        }
                    }
                    else {
                        // Non-video entries need only the first upload.
                        JournalQueries.markUploaded(entry.idLocal, task);
                        latch.countDown();
                    }
                }
            }
            default -> {
                if (state == TransferState.COMPLETED) {
                    JournalQueries.markUploaded(entry.idLocal, task);
                    latch.countDown();
                }
            }
        }
    }

    @Override
    public final void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    private void reportProgressStub(int id, long bytesCurrent, long bytesTotal) {
    }

    private void reportBytesStub(int id, long bytesCurrent, long bytesTotal) {
    }
}
