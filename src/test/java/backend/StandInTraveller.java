package backend;

import android.content.Context;

import org.json.JSONObject;

import app.config.ApiEndpoints;
import app.poi2.PoiDisplayName;

/**
 * What the tests that reach the server share: the backend stand-in started and the app pointed at it
 * (setting app.backend), and the session of an account the stand-in holds.
 */
public final class StandInTraveller {

    private StandInTraveller() {
    }

    /** Starts the stand-in on a free port and points the app's requests at it. */
    public static BackendStandIn start(Context context) throws java.io.IOException {
        BackendStandIn backend = BackendStandIn.forApp(context);
        backend.start(0);
        System.setProperty(ApiEndpoints.BACKEND_PROPERTY, backend.url());
        return backend;
    }

    /** Points the app back at its own hosts and stops the stand-in. */
    public static void stop(BackendStandIn backend) {
        System.clearProperty(ApiEndpoints.BACKEND_PROPERTY);
        backend.stop();
    }

    /** The signed-in session of an account the stand-in returned: its id and token. */
    public static PoiDisplayName sessionOf(JSONObject account, String region) throws org.json.JSONException {
        PoiDisplayName session = new PoiDisplayName();
        session.id = account.getInt("id");
        session.zone = account.getString("authentication_token");
        session.region = region;
        session.level = 1;
        return session;
    }

    /** Signs a traveller in on this device only (no server): the session the screens read, token "token-<id>". */
    public static void signIn(Context context, int id, String region) {
        PoiDisplayName session = new PoiDisplayName();
        session.id = id;
        session.zone = "token-" + id;
        session.region = region;
        session.level = 1;
        app.util3.UserSessionManager.getInstance(context).userData = session;
    }
}
