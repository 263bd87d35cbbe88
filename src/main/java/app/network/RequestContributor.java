/*
 * Contract for objects that add settings to an OkHttp request builder before it is built.
 */
package app.network;

import okhttp3.Request;

public interface RequestContributor {
   void applyTo(Request.Builder builder);
}
