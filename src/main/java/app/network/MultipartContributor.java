/*
 * Contract for objects that add content to an OkHttp multipart body builder.
 */
package app.network;

import okhttp3.MultipartBody;

public interface MultipartContributor {
   void applyTo(MultipartBody.Builder builder);
}
