/*
 * Wraps one prebuilt multipart part. Each applyTo call adds it again, so applying twice puts it in
 * the body twice.
 */
package app.network;

import okhttp3.MultipartBody;

public final class MultipartPartContributor implements MultipartContributor {
   public final MultipartBody.Part part;

   public MultipartPartContributor(MultipartBody.Part part) {
      this.part = part;
   }

   @Override
   public final void applyTo(MultipartBody.Builder builder) {
      builder.addPart(this.part);
   }
}
