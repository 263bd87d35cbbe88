/*
 * Uploads one chat file from the local per-user, per-group picture folder as a multipart request
 * in the background. On success it tells a GroupUploadListener that the transfer completed.
 * doInBackground runs first and returns an ApiResponse or null, and onPostExecute receives that
 * value. onPostExecute then reuses the listener's COMPLETED path with an id of -1, so the same
 * agent-thread follow-up runs as after an S3 transfer.
 */
package app.remote;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import app.config.ImageUrls;
import app.network.ApiResponse;
import app.network.HeaderContributor;
import app.network.MultipartContributors;
import app.parcel.BackgroundTask;
import app.support.GuidePaths;
import app.util.AppHelpers;
import app.util3.AppUtils;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.slf4j.helpers.k_2;

public final class FileUploadTask extends BackgroundTask {
    public final Context context;
    public final int groupId;
    public final GroupUploadListener listener;
    public final String messageId;
    public final String fileName;
    public final int userId;

    /**
     * messageId is a string and goes into the URL as is. userId and groupId both select the local
     * folder and form the thread key through UserGroupKeys.
     */
    public FileUploadTask(final int userId, final int groupId, final String fileName, final Context context, final String messageId, final GroupUploadListener listener) {
        super();
        this.userId = userId;
        this.groupId = groupId;
        this.fileName = fileName;
        this.context = context;
        this.messageId = messageId;
        this.listener = listener;
    }

    @Override  // app.parcel.BackgroundTask
    public final Object doInBackground() {
        // The file is looked up as <chat AR picture path for userId and groupId>/fileName, and a
        // missing file returns null without any request.
        File file = new File((GuidePaths.getInstance(this.context).getChatArPicturePath(this.userId, this.groupId) + "/" + this.fileName));
        if(file.exists()) {
            String messageId = this.messageId;
            try {
                MultipartContributors parts = new MultipartContributors();
                String mimeType = AppUtils.getMimeType(file);
                // Returns a -490 response with the file name in data, and no request is made.
                if(AppUtils.isBlank(mimeType)) {
                    // unknown file type
                    ApiResponse response = new ApiResponse(-490);
                    response.data = file.getName();
                    return response;
                }
                String name = file.getName();
                RequestBody body = RequestBody.create(file, MediaType.get(mimeType));
                MultipartBody.Part part = MultipartBody.Part.Companion.createFormData("file", name, body);
                parts.addPart(part);
                Locale locale = ImageUrls.US_LOCALE;
                // For example, userId 7 and groupId 3 give the key user_7_group_3, so the URL ends
                // in .../account_threads/user_7_group_3/message/<messageId>/upload_file.
                return k_2.v(("https://api.travelguide.example//v1/account_threads/" + UserGroupKeys.formatGroupKey(this.userId, this.groupId) + "/message/" + messageId + "/upload_file"), new HeaderContributor("Authorization", AppHelpers.buildBasicAuthHeader(this.context)), parts, false, this.context);
            }
            catch(Throwable throwable) {
                // The failure is recorded and falls through to return null, which onPostExecute
                // does not act on.
                AppUtils.recordCrash(throwable, true);
            }
        }
        return null;
    }

    @Override  // app.parcel.BackgroundTask
    public final void onPostExecute(final Object result) {
        // Only a non-null, successful response fires the listener; null or unsuccessful responses
        // fire nothing.
        if(ApiResponse.isNonNullSuccess(((ApiResponse)result))) {
            this.listener.onStateChanged(-1, TransferState.COMPLETED);
        }
    }
}
