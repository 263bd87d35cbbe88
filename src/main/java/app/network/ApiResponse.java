/*
 * Holds an HTTP status code and an untyped payload, with null-tolerant static checks and instance
 * checks on the code. The code defaults to -1 when never set, which fails every success test. The
 * data checks cast the payload to String, so a non-String payload throws ClassCastException. A
 * body that is blank or equals "{}" in any letter case counts as empty.
 */
package app.network;

import app.util3.AppUtils;

public final class ApiResponse {
   public Object data;
   public int responseCode = -1;

   public ApiResponse() {
   }

   public ApiResponse(int responseCode) {
      this.responseCode = responseCode;
   }

   public static boolean hasNonEmptyData(ApiResponse response) {
      // Unlike isNonNullSuccessWithData, this ignores the status code, so a 500 with a body still
      // passes.
      return response != null && !AppUtils.isBlank((String)response.data) && !((String)response.data).equalsIgnoreCase("{}");
   }

   public static boolean hasCodeOf(int code, ApiResponse response) {
      return response != null && response.hasCode(code);
   }

   public final boolean hasCode(int code) {
      return this.responseCode == code;
   }

   public static boolean isNonNullHttpOk(ApiResponse response) {
      return response != null && response.isHttpOk();
   }

   public final boolean isHttpOk() {
      return this.responseCode == 200;
   }

   public static boolean isNonNullSuccessWithData(ApiResponse response) {
      return response != null && response.isSuccessCode() && !AppUtils.isBlank((String)response.data) && !((String)response.data).equalsIgnoreCase("{}");
   }

   public static boolean isNonNullSuccess(ApiResponse response) {
      return response != null && response.isSuccessCode();
   }

   public final boolean isSuccessCode() {
      boolean success;
      // The 2xx range is half-open: 200 and 204 pass, while 300 and the default -1 fail.
      if (this.responseCode >= 200 && this.responseCode < 300) {
         success = true;
      } else {
         success = false;
      }

      return success;
   }

   /**
    * The copy is shallow: the new instance shares the same data reference.
    */
   public final ApiResponse copy() {
      ApiResponse response = new ApiResponse();
      response.responseCode = this.responseCode;
      response.data = this.data;
      return response;
   }

   @Override
   public final String toString() {
      return "{responseCode=" + this.responseCode + ", data=" + this.data + "}";
   }
}
