// Stand-in for the Branch SDK's PrefHelper (io.branch.referral; the served 5.2.0 is too old for the app).
package io.branch.referral;

public class PrefHelper {
    /** The Facebook app id for the Meta install referrer; none is configured. */
    public static String h;
}
