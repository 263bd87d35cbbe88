/*
 * Same two-step image fetch as the account variant, but keyed by trip. fetchInBackground builds
 * the trip thread message URL, requests it with JSON headers and, on success, passes the returned
 * URL and filePath to HttpExecutor.postAndCheck. onResult ignores the result unless the bubble's
 * tag still matches. It then either loads the image from the trip's picture folder or cancels the
 * load.
 */
package app.chat.ui2;

import android.content.Context;

import com.velbevik.view.component.ChatBubbleImageView;

import app.network.ApiResponse;

import journal.holder.InputDataBuilder;

import app.support.GuidePaths;

import app.dispatch2.MultiTypeHandler;

import app.util.AppHelpers;

import app.remote.HttpExecutor;

import app.widget.ImageLoader;

import app.parcel.BackgroundTask;

import app.config.ImageUrls;

import app.util3.AppUtils;

import org.json.JSONObject;

public final class TripImageTask extends BackgroundTask {
    public final InputDataBuilder holder;
    public final String filePath;
    public final String expectedTag;
    public final MultiTypeHandler callback;
    public final String imageKey;

    /**
     * Must be 0 or more for a request to be made. -1 or below skips the network call entirely.
     */
    public final int tripId;
    public final String threadId;
    public final String messageId;

    public TripImageTask(int tripId,
                  String threadId,
                  String messageId,
                  InputDataBuilder holder,
                  String filePath,
                  String expectedTag,
                  MultiTypeHandler callback,
                  String imageKey) {
        this.tripId = tripId;
        this.threadId = threadId;
        this.messageId = messageId;
        this.holder = holder;
        this.filePath = filePath;
        this.expectedTag = expectedTag;
        this.callback = callback;
        this.imageKey = imageKey;
    }

    @Override
    public Object fetchInBackground() {
        // The context comes from the bubble view because this task holds no context of its own.
        Context ctx = ((ChatBubbleImageView) holder.bubbleView).getContext();
        ApiResponse res = null;
        if (tripId > -1 && !AppUtils.isBlank(threadId) && !AppUtils.isBlank(messageId)) {
            // For example, tripId 42, thread t and message m give a path ending in
            // trips/42/thread/t/message/m/presigned_url.
            String url = String.format(ImageUrls.US_LOCALE, "%s://%s/v1/trips/%d/thread/%s/message/%s/presigned_url",
                    "https", "api.service.example", tripId, threadId, messageId);

            JSONObject headers = AppHelpers.buildJsonHeaders(ctx);
            res = org.slf4j.helpers.k_2.h("GET", url, headers, "", true, ctx);
        }

        // A skipped or failed request leaves res null or unsuccessful, and then nothing is
        // downloaded.
        if (ApiResponse.isNonNullSuccess(res)) {
            String tempUrl = (String) res.data;
            HttpExecutor.postAndCheck(tempUrl, filePath);
        }

        return res;
    }

    @Override
    public void onResult(Object data) {
        ApiResponse res = (ApiResponse) data;
        ChatBubbleImageView bubbleImage = (ChatBubbleImageView) holder.bubbleView;
        Object tag = bubbleImage.getTag();

        // A tag changed by a rebind means this result belongs to another item, so it is discarded.
        if (!expectedTag.equals(tag)) {
            return;
        }

        if (ApiResponse.isNonNullSuccess(res)) {
            bubbleImage.setImageCallBack(callback);
            String fileName = (String) res.data;
            // The picture folder is chosen by tripId here, where the account variant uses
            // accountId.
            String cacheFolder = GuidePaths.getInstance(bubbleImage.getContext()).getChatPicturePath(tripId);
            ImageLoader.loadImageAt(imageKey, fileName, cacheFolder, bubbleImage);
        } else {
            callback.cancelLoad();
        }
    }
}
