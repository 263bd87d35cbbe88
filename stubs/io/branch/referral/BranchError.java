// Stand-in for the Branch SDK's BranchError (io.branch.referral; the served 5.2.0 is too old for the app).
package io.branch.referral;

public class BranchError {
    private final String message;

    public BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
