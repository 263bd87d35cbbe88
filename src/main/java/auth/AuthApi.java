/*
 * Holds static calls for the account service that build a JSON body and a JSON header object and
 * hand them, with the HTTP method, the full URL, true and the context, to k_2.i or k_2.h,
 * returning that ApiResponse unchanged. Each URL is built on USERS_URL. Every call gets a
 * Content-Type header, and only the guides call adds a token.
 */
package auth;

import android.content.Context;

import app.config.ApiEndpoints;
import app.network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;

/**
 * The guide browser's own account service: sign in, sign up, and the guides of an account. The
 * sign-in and sign-up answers carry auth_data (uuid, user_auth_token); the guides answer carries
 * the account's guides.
 */
public final class AuthApi {
    public static final String USERS_URL = ApiEndpoints.BASE_URL + "/v1/guide_users";

    private AuthApi() {
    }

    /**
     * Gives null instead of a request when putting either field into the body throws a
     * JSONException.
     */
    public static ApiResponse authenticateUser(Context context, String email, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("password", password);
        } catch (JSONException e) {
            return null;
        }
        return k_2.i("POST", USERS_URL + "/sign_in", jsonHeaders(null), body, true, context);
    }

    /**
     * The parameter order differs from the order of the body keys, and most parameters are
     * Strings, so callers must keep this order.
     */
    public static ApiResponse signUp(String firstName, String lastName, String password, String country, String company,
                                     String email, boolean newsletter, Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("first_name", firstName);
            body.put("last_name", lastName);
            body.put("password", password);
            body.put("country", country);
            body.put("company", company);
            body.put("email", email);
            body.put("newsletter", newsletter);
        } catch (JSONException e) {
            return null;
        }
        // Sign-up posts to USERS_URL itself, while sign-in adds "/sign_in".
        return k_2.i("POST", USERS_URL, jsonHeaders(null), body, true, context);
    }

    public static ApiResponse fetchUserGuides(Context context, String authToken, String uuid) {
        // For uuid "abc" the target is USERS_URL + "/abc/guides". The call uses k_2.h with an
        // empty string in the body slot.
        return k_2.h("GET", USERS_URL + "/" + uuid + "/guides", jsonHeaders(authToken), "", true, context);
    }

    /**
     * With a null token only Content-Type is set. Otherwise Authorization becomes "Token "
     * followed by the token, for example "Token xyz".
     */
    private static JSONObject jsonHeaders(String authToken) {
        JSONObject headers = new JSONObject();
        try {
            headers.put("Content-Type", "application/json");
            if (authToken != null) {
                headers.put("Authorization", "Token " + authToken);
            }
        } catch (JSONException ignored) {
        }
        return headers;
    }
}
