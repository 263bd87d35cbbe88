/*
 * Builds the requests behind trip documents and attachments: two cache-aware fetchers, a
 * presigned-URL lookup, a multipart upload and a delete. Both fetchers take the same path. A
 * non-positive id returns the cached URL at once. A non-blank cached URL is tried first against
 * destinationPath. A fresh presigned URL is requested only when there was no URL or that attempt
 * came back 403, and the new URL is then tried against the same path and returned. Each request
 * built here is passed to a k_2 method with headers from AppHelpers.
 */
package app.remote;

import android.content.Context;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.slf4j.helpers.k_2;

import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.voyage.VoyageDao;
import app.database.TripDatabase;
import app.network.ApiResponse;
import app.network.HeaderContributor;
import app.network.MultipartContributors;
import app.guide.sync.GuideSyncHelper;
import app.util.AppHelpers;
import app.util3.AppUtils;

public abstract class DocumentApi extends AppHelpers {
    /**
     * Returns the cached URL with responseCode 200 when the shortcut applies. Otherwise it returns
     * getAttachmentPresignedUrl's response when that is a non-null success, and null in every
     * other case. A non-positive attachmentId returns the cached URL, which may be null, without
     * any k_2 call and with no response code set.
     */
    public static ApiResponse fetchAttachmentWithCache(int attachmentId, int tripId, Context context, String cachedUrl, String destinationPath) {
        if(attachmentId <= 0) {
            ApiResponse response = new ApiResponse();
            response.data = cachedUrl;
            return response;
        }
        // reuse the cached URL unless it is missing or has expired (403)
        if(!AppUtils.isBlank(cachedUrl) && k_2.j(cachedUrl, null, destinationPath, context).responseCode != 403) {
            ApiResponse response = new ApiResponse();
            response.data = cachedUrl;
            response.responseCode = 200;
            return response;
        }
        // Only a non-null, successful presigned response reaches k_2.j; any other outcome falls
        // through to null.
        ApiResponse presigned = DocumentApi.getAttachmentPresignedUrl(attachmentId, context, tripId);
        if(ApiResponse.isNonNullSuccess(presigned)) {
            // The fresh URL is tried against destinationPath before it is returned, and the result
            // of that call isn't checked.
            k_2.j(((String)presigned.data), null, destinationPath, context);
            return presigned;
        }
        return null;
    }

    /**
     * Follows the same flow as fetchAttachmentWithCache, but the new URL comes from
     * GuideSyncHelper and the cached-URL shortcut leaves responseCode unset.
     */
    public static ApiResponse fetchWithCache(int itemId, String cachedUrl, String destinationPath, boolean withVoyage, Context context) {
        if(itemId <= 0) {
            ApiResponse response = new ApiResponse();
            response.data = cachedUrl;
            return response;
        }
        // reuse the cached URL unless it is missing or has expired (403)
        if(!AppUtils.isBlank(cachedUrl) && k_2.j(cachedUrl, null, destinationPath, context).responseCode != 403) {
            ApiResponse response = new ApiResponse();
            response.data = cachedUrl;
            return response;
        }
        // With withVoyage true, the first main voyage id from the trip database is passed along;
        // otherwise -1 is passed. For example, fetchWithCache(12, null, p, false, ctx) requests
        // with (12, -1, false).
        ApiResponse presigned = GuideSyncHelper.requestPresignedUrl(itemId, (withVoyage ? VoyageDao.loadFirstMainVoyageId(TripDatabase.getInstance(context)) : -1), withVoyage, context);
        if(ApiResponse.isNonNullSuccess(presigned)) {
            k_2.j(((String)presigned.data), null, destinationPath, context);
            return presigned;
        }
        return null;
    }

    /**
     * Nothing is sent unless both ids are at least 1. For example, attachmentId 5 with tripId 0
     * yields new ApiResponse(-450) directly. With valid ids the GET path is
     * /v1/trips/{tripId}/attachments/{attachmentId}/presigned_url.
     */
    public static ApiResponse getAttachmentPresignedUrl(int attachmentId, Context context, int tripId) {
        if(attachmentId >= 1 && tripId >= 1) {
            return k_2.h("GET", String.format(ImageUrls.US_LOCALE, "%s://%s/v1/trips/%d/attachments/%d/presigned_url", "https", "api.travelguide.example", tripId, attachmentId), AppHelpers.buildJsonHeaders(context), "", true, context);
        }
        return new ApiResponse(-450);
    }

    /**
     * Builds a two-part multipart body, with the file under "document" using its own name and MIME
     * type, and documentName under "name". It sends this to {GUIDES_PATH}/{voyageId}/documents
     * with an Authorization header from AppHelpers.buildBasicAuthHeader. Any throwable, including
     * one from MediaType.get on a malformed type, is recorded and turns into null.
     */
    public static ApiResponse uploadDocument(int voyageId, String documentName, File file, Context context) {
        try {
            MultipartContributors parts = new MultipartContributors();
            String mimeType = AppUtils.getMimeType(file);
            // A file with no detectable MIME type is never sent, and the returned response carries
            // the file name in data.
            if(AppUtils.isBlank(mimeType)) {
                // unknown file type
                ApiResponse response = new ApiResponse(-490);
                response.data = file.getName();
                return response;
            }
            String fileName = file.getName();
            RequestBody body = RequestBody.create(file, MediaType.get(mimeType));
            MultipartBody.Part part = MultipartBody.Part.Companion.createFormData("document", fileName, body);
            parts.addPart(part);
            // The name part has a null filename and a null media type, so it goes as a plain form
            // field rather than a file.
            parts.addPart(MultipartBody.Part.Companion.createFormData("name", null, RequestBody.Companion.create(documentName, null)));
            return k_2.v(String.format(ImageUrls.US_LOCALE, "%s://%s/%d/documents", "https", ApiEndpoints.GUIDES_PATH, voyageId), new HeaderContributor("Authorization", AppHelpers.buildBasicAuthHeader(context)), parts, false, context);
        }
        catch(Throwable throwable) {
            AppUtils.recordCrash(throwable, true);
            return null;
        }
    }

    /** Deletes one of the user's own documents from voyageId's documents. */
    public static ApiResponse deleteDocument(int voyageId, int documentId, Context context) {
        // Unlike getAttachmentPresignedUrl, this method has no id checks, so any voyageId and
        // documentId are formatted into the path as given.
        return k_2.h("DELETE", String.format(ImageUrls.US_LOCALE, "%s://%s/%d/documents/%d", "https", ApiEndpoints.GUIDES_PATH, voyageId, documentId), AppHelpers.buildJsonHeaders(context), "", false, context);
    }
}
