/*
 * Handles the response to a presigned upload request. A failed call is ignored. A 403 while the
 * worker is still running triggers a request for a new presigned URL for the same guide and media
 * item, followed by a new upload to that URL with the CloudFront URL. A blank URL in a successful
 * reply is logged as a non-fatal error, and nothing is retried.
 */
package app.presign;

import android.content.Context;

import app.config.ImageUrls;
import app.guide.sync.GuideSyncHelper;
import app.network.ApiResponse;
import app.remote.HttpExecutor;
import app.util3.AnalyticsLogger2;
import app.util3.StringUtils;

import com.velbevik.workers.BaseWorker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class PresignCallback implements Callback {
   public final BaseWorker worker;
   public final int tourguideId;
   public final int mediaId;
   public final boolean isCheerImage;
   public final Context context;
   public final String cloudFrontUrl;

   public PresignCallback(BaseWorker worker, int tourguideId, int mediaId, boolean isCheerImage,
                   Context context, String cloudFrontUrl) {
      this.worker = worker;
      this.tourguideId = tourguideId;
      this.mediaId = mediaId;
      this.isCheerImage = isCheerImage;
      this.context = context;
      this.cloudFrontUrl = cloudFrontUrl;
   }

   @Override
   public final void onFailure(Call call, IOException e) {
   }

   @Override
   public final void onResponse(Call call, Response response) {
      // The response is closed first; only its status code is read afterwards.
      response.close();
      // On 403 the presigned URL is requested again and the upload retried.
      if (response.code() == 403 && worker.isRunning()) {
         ApiResponse presignedUrl =
                 GuideSyncHelper.requestPresignedUrl(tourguideId, mediaId, isCheerImage, context);
         // The worker is checked again because it may have stopped while the presigned URL request
         // was running.
         if (ApiResponse.isNonNullSuccess(presignedUrl) && worker.isRunning()) {
            if (StringUtils.isBlank((String) presignedUrl.data)) {
               AnalyticsLogger2.logNonFatal(
                       String.format(ImageUrls.US_LOCALE, "error Presigned data empty:%d %d " + isCheerImage, tourguideId, mediaId));
               return;
            }
            // Passes null as the callback, so this instance does not receive the retried request's
            // response.
            HttpExecutor.executeWithCallback((String) presignedUrl.data,
                    cloudFrontUrl, null);
         }
      }
   }
}
