package video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** Video helpers for journal media. */
public final class VideoUtils {
    private VideoUtils() {
    }

    /** A frame near the start of the video file, null when it can't be read. */
    public static Bitmap getVideoThumbnail(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
