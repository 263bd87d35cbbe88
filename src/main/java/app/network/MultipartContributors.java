/*
 * Collects multipart contributors and, acting as a single MultipartContributor, applies them in
 * insertion order. An empty list adds nothing to the body.
 */
package app.network;

import java.util.ArrayList;

import okhttp3.MultipartBody;

public final class MultipartContributors implements MultipartContributor {
   public final ArrayList parts = new ArrayList();

   @Override
   public final void applyTo(MultipartBody.Builder builder) {
      ArrayList parts = this.parts;
      int size = parts.size();

      for (int i = 0; i < size; i++) {
         ((MultipartContributor)parts.get(i)).applyTo(builder);
      }

   }

   public final void addPart(MultipartBody.Part part) {
      this.parts.add(new MultipartPartContributor(part));
   }
}
