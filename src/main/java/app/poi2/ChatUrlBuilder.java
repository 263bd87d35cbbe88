/*
 * Builds a chat page URL by swapping each ---name--- token in a template for a value. The values
 * come from the builder's location, destination and guide fields, the app's main color, the
 * signed-in user's names and the preferred language. A caller sets the public fields, then passes
 * the object to the static buildChatUrl. A null builder or context returns the template unchanged.
 */
package app.poi2;

import android.content.Context;
import android.os.Build;

import com.globus.avalon.guides.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.prefs.UserPrefs;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import v1.ColorUtils;

public final class ChatUrlBuilder {
    public double latitude;
    public double longitude;

    public String destination;
    public String guideSku;

    public static String buildChatUrl(ChatUrlBuilder chat, Context context) {
        String baseUrl = "https://www.guidechat.example/chat/?lg=---language---&fn=---first_name---&ln=---last_name---&long=---longitude---&lat=---latitude---&dest=---destination---&cl=---main_color---&sku=---app_sku---&sku_g=---guide_sku---&tk=YOUR_CHAT_TOKEN";
        if (AppUtils.isBlank(baseUrl) || chat == null || context == null) return baseUrl;
        PoiDisplayName currentUser = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
        int colorInt = ColorUtils.getColor(context, R.color.mainColor);
		// toHexString gives eight digits for an opaque ARGB color, and substring(2) drops the
		// alpha pair: 0xFF3366CC becomes "ff3366cc", then "3366cc".
		String colorHex = Integer.toHexString(colorInt).substring(2);
        String url = baseUrl
		                .replace("---main_color---", colorHex)
                        .replace("---latitude---", chat.latitude + "")
                        .replace("---longitude---", chat.longitude + "")

						.replace("---app_sku---", "demo_guides")
                        .replace("---guide_sku---", chat.guideSku)

                        .replace("---first_name---", encodeParam(currentUser.firstPart))
						.replace("---last_name---", encodeParam(currentUser.secondPart))
                        ;
        String destination = chat.destination;
        String lang = UserPrefs.getInstance(context).locale.getLanguage();

        String encodedDestination = "";
        try {
            // The Charset overload of URLEncoder.encode is only available from API 33, so older
            // devices use the charset-name form. Both encode a space as '+', turning "New York"
            // into "New+York".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                encodedDestination = AppUtils.isBlank(destination) ? "" : URLEncoder.encode(destination, StandardCharsets.UTF_8);
            } else {
                encodedDestination = AppUtils.isBlank(destination) ? "" : (java.net.URLEncoder.encode(destination, "utf-8"));
            }
        }catch (Exception e) {}

        // The destination and the user's names are URL-encoded. A blank destination leaves an empty dest parameter.
        url = url.replace("---language---", AppUtils.nonNullOr( lang , "en")).
				replace("---destination---", encodedDestination);
        return url;
    }

    /**
     * UTF-8 is always supported, so the checked exception is wrapped as unchecked and not expected
     * to occur.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
