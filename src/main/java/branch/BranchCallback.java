package branch;

import com.velbevik.view.account.login.BranchLoginFragment;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

/**
 * Branch session answer for the branch login screen: the link parameters go to
 * BranchLoginFragment.handleBranchData; a failed session passes nothing on.
 */
public final class BranchCallback implements Branch.BranchReferralInitListener {
    public final BranchLoginFragment fragment;

    public BranchCallback(BranchLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(JSONObject referringParams, BranchError error) {
        if (error == null && referringParams != null) {
            fragment.handleBranchData(referringParams);
        }
    }
}
