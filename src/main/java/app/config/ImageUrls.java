/*
 * Builds CDN URLs for airline logos and guide images. originalImageUrl percent-encodes the file
 * name with encodeUrlPath, which works on the UTF-8 bytes of its input.
 */
package app.config;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import app.util3.AppUtils;

/** URL builders for airline logos and CDN images. */
public abstract class ImageUrls {

  public static final Locale US_LOCALE = Locale.US;

  public static String airlineLogoUrl(String code) {
    return "https://cdn.guidevendor.example/assets/images/manage/airline-logos-small/" + code + ".png";
  }

  public static String originalImageUrl(int guideId, String fileName) {
    // If encoding throws, the file name goes into the URL unencoded.
    try { fileName = encodeUrlPath(fileName); } catch (Exception ignored) { }
    return "https://cdn.guidevendor.example/img/" + guideId + "/original/" + fileName;
  }

  public static String encodeUrlPath(String left) throws UnsupportedEncodingException {
    if (AppUtils.isBlank(left)) return "";
    byte[] bytes = left.getBytes("UTF-8");
    StringBuilder buf = new StringBuilder(bytes.length);
    for (int i = 0; i < bytes.length; i++) {
      int ch = bytes[i];
      // Java bytes are signed, so bytes above 127 read as negative; adding 256 brings them back
      // into 0–255, e.g. -61 becomes 195.
      if (ch < 0) ch = 256 + ch;
      if (ch <= 32 || ch >= 127 || ch == '"' || ch == '%'
        || ch == '<' || ch == '>' || ch == ' '
        || ch == '[' || ch == '\\' || ch == ']' || ch == '^' || ch == '`'
        || ch == '{' || ch == '|' || ch == '}') {
        // Each escaped byte becomes two uppercase hex digits: a space gives %20, and é (UTF-8
        // bytes C3 A9) gives %C3%A9.
        buf.append(String.format("%%%02X", ch));
      } else {
        buf.append((char) ch);
      }
    }
    return buf.toString();
  }

}
