// Stand-in for the Branch SDK's io.branch.referral.Branch (io.branch.sdk.android:library; the served 5.2.0 lacks
// what the app calls). No Branch server can be reached here, so a session answers from the link itself: the init
// listener gets the data of the link that opened the activity (its query parameters, +clicked_branch_link true and
// the link as ~referring_link), or, with no link, params that say no Branch link was clicked; never an error.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static Branch instance;

    /** The application context the requests run in. */
    public final Context d;
    /** The request queue. */
    public final ServerRequestQueue f;
    private Defines.BranchAttributionLevel attributionLevel = Defines.BranchAttributionLevel.FULL;
    JSONObject sessionParams = new JSONObject();

    private Branch(Context context) {
        this.d = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.f = new ServerRequestQueue();
    }

    /** The shared instance (getAutoInstance). */
    public static synchronized Branch g(Context context) {
        if (instance == null) instance = new Branch(context);
        return instance;
    }

    /** Sets the consumer protection attribution level. */
    public void v(Defines.BranchAttributionLevel level) {
        attributionLevel = level;
        BranchLogger.e("Setting consumer protection attribution level to " + level);
    }

    /** A session builder for the activity (sessionBuilder). */
    public static InitSessionBuilder t(Activity activity) {
        return new InitSessionBuilder(g(activity), activity);
    }

    public interface BranchReferralInitListener {
        void b(JSONObject referringParams, BranchError error);
    }

    /** Builds and starts a session: a = callback, c = the intent's data, d = re-initialise. */
    public static class InitSessionBuilder {
        private final Branch branch;
        private final Activity activity;
        public BranchReferralInitListener a;
        public Uri c;
        public boolean d;

        InitSessionBuilder(Branch branch, Activity activity) {
            this.branch = branch;
            this.activity = activity;
        }

        /** init(): starts the session with the data of the link c and answers the listener on the main thread. */
        public void a() {
            JSONObject params = new JSONObject();
            try {
                params.put("+clicked_branch_link", c != null);
                params.put("+is_first_session", false);
                if (c != null) {
                    params.put("~referring_link", c.toString());
                    if (c.isHierarchical()) {
                        for (String name : c.getQueryParameterNames()) {
                            params.put(name, c.getQueryParameter(name));
                        }
                    }
                }
            } catch (JSONException ignored) {
                // the names are the link's own strings
            }
            branch.sessionParams = params;
            BranchLogger.e("Session started for " + activity.getClass().getSimpleName() + " with data " + c + ", reInit " + d);
            BranchReferralInitListener listener = a;
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.b(params, null));
            }
        }
    }
}
