/*
 * Tests two static checks in AuthUtils with plain JUnit assertions under Robolectric.
 * isValidUserSession is fed inline session JSON objects. isBranchLink is fed activities whose
 * launch intent carries a data URI. withData wraps a URI string in an ACTION_VIEW intent and
 * builds an activity around it, because isBranchLink reads the link from the activity and not from
 * a bare string.
 */
package app.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The saved-session check and the Branch-link check that route the splash to login or to the trips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthUtilsTest {

    @Test
    public void sessionNeedsAUserIdAndATokenOrAnEmailLogin() throws Exception {
        // Null input must give false rather than throw.
        assertFalse(AuthUtils.isValidUserSession(null));
        // A token alone is not enough: user_id is required as well.
        assertFalse(AuthUtils.isValidUserSession(new JSONObject("{\"user_token\":\"t\"}")));
        // With both user_id and user_token the session passes whatever the login mode.
        assertTrue(AuthUtils.isValidUserSession(new JSONObject("{\"user_id\":7,\"user_token\":\"t\",\"login_mode\":\"okta\"}")));
        // Without a token, an email login passes when it carries user_email; the mode given in
        // upper case must still count as email.
        assertTrue(AuthUtils.isValidUserSession(new JSONObject("{\"user_id\":7,\"login_mode\":\"EMAIL\",\"user_email\":\"a@b.c\"}")));
        // The email mode without user_email fails.
        assertFalse(AuthUtils.isValidUserSession(new JSONObject("{\"user_id\":7,\"login_mode\":\"email\"}")));
        // Each non-email mode, the empty one included, fails without a token even though
        // user_email is set; the email only counts for the email mode.
        for (String mode : new String[] {"okta", "azure", "cognito", "auth0", ""}) {
            assertFalse(mode, AuthUtils.isValidUserSession(new JSONObject().put("user_id", 7).put("login_mode", mode).put("user_email", "a@b.c")));
        }
    }

    @Test
    public void branchLinkIsRecognisedByHostOrReferrerScheme() {
        FragmentActivity plain = Robolectric.buildActivity(FragmentActivity.class).get();
        // Host and scheme are read from the app's string resources, so the cases follow whatever
        // the build defines.
        String host = plain.getString(R.string.branch_host);
        String scheme = plain.getString(R.string.branch_io_scheme);
        // An activity built without a data URI is not a link.
        assertFalse(AuthUtils.isBranchLink(plain));
        assertTrue(AuthUtils.isBranchLink(withData("https://" + host + "/abc")));
        // The custom scheme passes only with the referrer query parameter; the last case shows the
        // bare scheme failing.
        assertTrue(AuthUtils.isBranchLink(withData(scheme + "://open?_branch_referrer=x")));
        // The same host over plain http fails, so the host match also needs https.
        assertFalse(AuthUtils.isBranchLink(withData("http://" + host + "/abc")));
        assertFalse(AuthUtils.isBranchLink(withData(scheme + "://other")));
    }

    /**
     * The activity is built but not created; only its intent is read.
     */
    private static FragmentActivity withData(String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        return Robolectric.buildActivity(FragmentActivity.class, intent).get();
    }
}
