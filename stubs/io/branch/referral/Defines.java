// Stand-in for the Branch SDK's Defines (io.branch.referral; the served 5.2.0 lacks BranchAttributionLevel).
package io.branch.referral;

public class Defines {
    public enum BranchAttributionLevel { FULL, REDUCED, MINIMAL, NONE }

    public enum RequestPath { Logout }
}
