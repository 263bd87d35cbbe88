package app.network;

import okhttp3.MultipartBody;

public final class MultipartPartContributor implements MultipartContributor {
   public final MultipartBody.Part part;

   public MultipartPartContributor(MultipartBody.Part part) {
      this.part = part;
   }

   @Override
   public final void applyTo(MultipartBody.Builder builder) {
      // Appends directly to the builder's parts list, without going through its addPart method.
      builder.parts.add(this.part);
   }
}
