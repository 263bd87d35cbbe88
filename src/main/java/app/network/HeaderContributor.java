/*
 * Adds one fixed name/value header to an OkHttp request builder. Because addHeader appends, an
 * existing header with the same name is kept alongside it.
 */
package app.network;

import okhttp3.Request;

public final class HeaderContributor implements RequestContributor {
   public final String name;
   public final String value;

   public HeaderContributor(String name, String value) {
      this.name = name;
      this.value = value;
   }

   @Override
   public final void applyTo(Request.Builder builder) {
      builder.addHeader(this.name, this.value);
   }
}
