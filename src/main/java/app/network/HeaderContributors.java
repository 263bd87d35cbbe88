/*
 * Collects HeaderContributor entries and, acting as a single RequestContributor, applies them to
 * one builder in insertion order. An empty list leaves the builder untouched.
 */
package app.network;

import java.util.ArrayList;

import okhttp3.Request;

public final class HeaderContributors implements RequestContributor {
   public final ArrayList headers = new ArrayList();

   @Override
   public final void applyTo(Request.Builder builder) {
      ArrayList headers = this.headers;
      // The size is read once, so entries added while applyTo runs are not applied in that pass.
      int size = headers.size();

      for (int i = 0; i < size; i++) {
         ((RequestContributor)headers.get(i)).applyTo(builder);
      }

   }

   public final void addHeader(String name, String value) {
      this.headers.add(new HeaderContributor(name, value));
   }
}
