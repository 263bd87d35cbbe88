// Stand-in for the Branch SDK's logout request (io.branch.referral; the served 5.2.0 lacks it): clears the
// session's referring params.
package io.branch.referral;

import android.content.Context;

import org.json.JSONObject;

public class QueueOperationLogout {
    /** The context the request runs in. */
    public Context j;
    private final Defines.RequestPath path;

    public QueueOperationLogout(Context context, Defines.RequestPath path) {
        this.j = context;
        this.path = path;
    }

    void run() {
        Branch.g(j).sessionParams = new JSONObject();
        BranchLogger.e("Request " + path + " done");
    }
}
