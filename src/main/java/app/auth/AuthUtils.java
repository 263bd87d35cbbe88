/*
 * Static checks on whether a stored JSON session counts as signed in and whether the launching
 * intent's data starts with a deep-link prefix built from string resources.
 */
package app.auth;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;

import org.json.JSONObject;

public abstract class AuthUtils {

  /**
   * user_id is required; user_token then suffices in any mode, otherwise only login_mode email, in
   * any case, with user_email passes, e.g. {user_id, login_mode "EMAIL", user_email} is true.
   */
  public static boolean isValidUserSession(JSONObject userSession) {
    if (userSession == null) {
      return false;
    }
    if (!userSession.has("user_id")) {
      return false;
    }
    if (userSession.has("user_token")) {
      return true;
    }
    // An absent login_mode gives an empty string, matching no branch, so the result is false.
    String loginMode = userSession.optString("login_mode");

    if ("azure".equalsIgnoreCase(loginMode)) {
      return false;
    } else if ("email".equalsIgnoreCase(loginMode)) {
      return userSession.has("user_email");
    } else if ("cognito".equalsIgnoreCase(loginMode)) {
      return false;
    } else if ("auth0".equalsIgnoreCase(loginMode)) {
      return false;
    } else if ("okta".equalsIgnoreCase(loginMode)) {
      return false;
    }
    return false;
  }

  public static boolean isBranchLink(FragmentActivity activity) {
    Intent intent = activity.getIntent();
    if (intent != null) {
      String data = intent.getDataString();
      if (data != null) {
        if (data.startsWith("https://" + activity.getString(R.string.branch_host))
            || data.startsWith(activity.getString(R.string.branch_io_scheme) + "://open?_branch_referrer")) {
          return true;
        }
      }
    }
    return false;
  }
}
