// Stand-in for the Branch SDK's integration validator row (io.branch.referral.validators; the served 5.2.0 is too
// old for the app). The app only casts to it and reads its static field.
package io.branch.referral.validators;

public class IntegrationValidatorDialogRowItem {
    public static int a;
}
