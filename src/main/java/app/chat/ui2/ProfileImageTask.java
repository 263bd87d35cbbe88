/*
 * Fetches a message picture in two steps. fetchInBackground requests a presigned URL for the
 * message from the account thread API and, on success, passes that URL and filePath to
 * HttpExecutor.postAndCheck. onResult then changes the bubble only if its tag still equals
 * expectedTag. On success it installs the callback and loads the image under imageKey from the
 * account's chat picture folder; on failure it calls callback.cancelLoad.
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

import app.text.Concat;

import app.config.ImageUrls;

import app.util3.AppUtils;

import java.util.Locale;

public final class ProfileImageTask extends BackgroundTask {
    public final String filePath;
    /**
     * Compared with the bubble's current tag in onResult, so results that arrive after the view
     * was rebound are dropped.
     */
    public final String expectedTag;
    public final MultiTypeHandler callback;
    public final InputDataBuilder holder;
    public final Context context;
    public final String threadId;
    public final String messageId;
    public final int accountId;
    public final String imageKey;

    public ProfileImageTask(String threadId,
                     String messageId,
                     Context context,
                     String filePath,
                     String expectedTag,
                     InputDataBuilder holder,
                     MultiTypeHandler callback,
                     String imageKey, int accId) {
        this.threadId = threadId;
        this.messageId = messageId;
        this.context = context;
        this.filePath = filePath;
        this.expectedTag = expectedTag;
        this.holder = holder;
        this.callback = callback;
        this.imageKey = imageKey;
        this.accountId = accId;
    }

    @Override
    public Object fetchInBackground() {
        ApiResponse res = null;
        // With a blank thread id or message id no request is made. res stays null, and onResult
        // treats that as a failure and cancels the load.
        if (!AppUtils.isBlank(threadId) && !AppUtils.isBlank(messageId)) {
            Locale locale = ImageUrls.US_LOCALE;
            String url = Concat.of("https://api.service.example/v1/account_threads/", threadId, "/message/", messageId, "/presigned_url");
            res = org.slf4j.helpers.k_2.h("GET", url, AppHelpers.buildJsonHeaders(context), "", true, context);
        }

        if (ApiResponse.isNonNullSuccess(res)) {
            String tempUrl = (String) res.data;
            // Runs on the background side before onResult and uses the response data as the URL.
            HttpExecutor.postAndCheck(tempUrl, filePath);
        }

        return res;
    }

    @Override
    public void onResult(Object data) {
        ApiResponse res = (ApiResponse) data;
        ChatBubbleImageView bubbleImage = (ChatBubbleImageView) holder.bubbleView;
        Object tag = bubbleImage.getTag();

        // Any mismatch, including a tag cleared to null by a rebind, discards the result, so a
        // stale task does not write into a reused bubble.
        if (!expectedTag.equals(tag)) {
            return;
        }

        if (ApiResponse.isNonNullSuccess(res)) {
            bubbleImage.setImageCallBack(callback);
            // The same data string used as the request URL in fetchInBackground is passed here as
            // the file name.
            String fileName = (String) res.data;
            // The picture folder is chosen by accountId.
            String cacheFolder = GuidePaths.getInstance(context).getChatPicturePath(accountId);
            ImageLoader.loadImageAt(imageKey, fileName, cacheFolder, bubbleImage);
        } else {
            callback.cancelLoad();
        }
    }
}
