// Part of the stand-in for the Branch SDK (io.branch.referral; the served 5.2.0 lacks what the app calls): runs the
// requests handed to it at once, since there is no Branch server to send them to.
package io.branch.referral;

public class ServerRequestQueue {
    /** handleNewRequest. */
    public void f(QueueOperationLogout request) {
        request.run();
    }
}
