/*
 * Static helpers for URLs and small HTML snippets: query parsing, MIME guessing, host extraction,
 * tag wrapping and log shortening. The methods are independent and share no state beyond the
 * compiled pattern.
 */
package app.schedule2;

import java.util.HashMap;
import java.util.regex.Pattern;

import app.util3.AppUtils;

public abstract class WebUtils {

    /**
     * The match is lazy, so it stops at the first closing tag; "." does not cross line breaks by
     * default, so a heading that spans lines is not matched.
     */
    public static final Pattern h2Pattern = Pattern.compile("<h2>(.+?)</h2>");


    public static HashMap parseQueryParams(final String str) {
        final HashMap params = new HashMap();

        try {
            // Only text after the last "?" is parsed: "a?x=1?y=2" gives just y=2. A "?" at the
            // very end, or a null input (caught below), yields an empty map.
            final int pos = str.lastIndexOf("?");

            if (pos >= 0 && pos + 1 < str.length()) {

                final String sub = str.substring(pos + 1);
                final String[] pairs = sub.split("&");

                for (int i = 0; i < pairs.length; i++) {
                    final String pair = pairs[i];
                    final String[] pair2 = pair.split("=");
                    // Pairs must split into exactly two parts: "a=1=2" and "a=" are skipped, "=b"
                    // stores the empty key. Values are not URL-decoded, and a repeated key keeps
                    // its last value.
                    if (pair2.length == 2) {
                        final String key = pair2[0];
                        final String value = pair2[1];

                        params.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            // malformed input yields the pairs parsed so far
        }

        return params;
    }

    public static String mimeType(final String url) {
        if (AppUtils.isBlank(url)) {
            return "*/*";
        }

        final String paramsRemovedFromUrl;
        int pos;

        // The query is cut off first, so "f.png?name=x.jpg" is judged only by "f.png".
        if ((pos = url.lastIndexOf("?")) > -1) {
            paramsRemovedFromUrl = url.substring(0, pos);
        } else {
            paramsRemovedFromUrl = url;
        }

        // Each check matches the substring anywhere in the path, not only at the end, and the
        // first match in this order wins.
        if (paramsRemovedFromUrl.contains(".emjpg")) {
            return "image/emjpg";
        }

        if (paramsRemovedFromUrl.contains(".jpg") || paramsRemovedFromUrl.contains(".jpeg")) {
            return "image/jpeg";
        }

        if (paramsRemovedFromUrl.contains(".png")) {
            return "image/png";
        }

        if (paramsRemovedFromUrl.contains(".gif")) {
            return "image/gif";
        }

        if (paramsRemovedFromUrl.contains(".doc") || paramsRemovedFromUrl.contains(".docx")) {
            return "application/msword";
        }

        // The PDF check goes to AppUtils.isPdfUrl with the full URL, query included.
        if (AppUtils.isPdfUrl(url)) {
            return "application/pdf";
        }

        if (paramsRemovedFromUrl.contains(".ppt") || paramsRemovedFromUrl.contains(".pptx")) {
            return "application/vnd.ms-powerpoint";
        }

        if (paramsRemovedFromUrl.contains(".xls") || paramsRemovedFromUrl.contains(".xlsx")) {
            return "application/vnd.ms-excel";
        }

        if (paramsRemovedFromUrl.contains(".rtf")) {
            return "application/rtf";
        }

        if (paramsRemovedFromUrl.contains(".txt")) {
            return "text/plain";
        }

        if (paramsRemovedFromUrl.contains(".odt")) {
            return "application/vnd.oasis.opendocument.text";
        }

        if (paramsRemovedFromUrl.contains(".ods")) {
            return "application/vnd.oasis.opendocument.spreadsheet";
        }

        if (paramsRemovedFromUrl.contains(".wps")) {
            return "application/vnd.ms-works";
        }

        if (paramsRemovedFromUrl.contains(".mp3")) {
            return "audio/mpeg";
        }

        if (paramsRemovedFromUrl.contains(".mp4")) {
            return "video/mp4";
        }

        if (paramsRemovedFromUrl.contains(".epub")) {
            return "application/epub";
        }

        return "*/*";
    }


    public static String hostName(final String s, final boolean isRemoveWwwFromHostName) {
        if (AppUtils.isBlank(s)) {
            return "";
        }

        int idx = s.indexOf("://");

        String hostnameAndMaybePath = (idx != -1) ? s.substring(idx + 3) : s;
        int firstSlashIdx = hostnameAndMaybePath.indexOf('/');

        return ((firstSlashIdx != -1) ? hostnameAndMaybePath.substring(0, firstSlashIdx) : hostnameAndMaybePath)
                .replaceFirst(isRemoveWwwFromHostName ? "^www.*?\\." : "", "");
    }


    public static String bold(final String s) {
        // The text is inserted unchanged, without escaping; the same holds for colorText,
        // underline and link.
        final String newS = "<strong>" + s + "</strong>";

        return newS;
    }

    public static String colorText(final String text, final String html_color) {
        // A null or empty colour returns the text without a font tag.
        if ((html_color == null) || (html_color.length() < 1)) {
            return text;
        }

        final String newS = "<font color='" + html_color + "'>" + text + "</font>";

        return newS;
    }

    public static String underline(final String s) {
        final String newS = "<u>" + s + "</u>";

        return newS;
    }

    public static String link(final String link) {
        final String newS = "<a href='" + link + "' >" + link + "</a>";

        return newS;
    }

    public static String htmlLineBreaks(String s) {
        s = AppUtils.nonNullOr(s, "");

        // The pattern tries "\r\n" first, so "a\r\nb" gives one break, "a<br/>b"; a lone "\r"
        // stays as it is.
        final String newS = s.replaceAll("(\r\n|\n)", "<br/>");

        return newS;
    }



    /**
     * A URL as it may go into a log: without its query (which can carry tokens) when stripQuery,
     * and cut to 200 characters.
     */
    public static String shortenForLog(String url, boolean stripQuery) {
        if (url == null) return "";
        String s = url;
        if (stripQuery) {
            int q = s.indexOf('?');
            if (q >= 0) s = s.substring(0, q);
        }
        // A 250-character URL yields its first 200 characters plus "...", 203 in all.
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }
}
