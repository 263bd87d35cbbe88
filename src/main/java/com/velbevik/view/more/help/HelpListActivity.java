/*
 * Help screen. It checks for the help fragment container and the top bar, sets the layout, and
 * applies a top-only margin to the top bar. A back press returns to MorePanelListActivity.
 */
package com.velbevik.view.more.help;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.more.MorePanelListActivity;

import app.support.TripHelper;

import app.guide.sync.GuideSyncHelper;

import app.navigation2.AppUtils;

public class HelpListActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.more_panel_help_list_activity, null, false);
        int missingId = R.id.morePanelHelpFragment;
        // Each lookup sets missingId first, so a failed check throws with the name of the missing
        // view.
        if ((FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.morePanelHelpFragment) != null) {
            missingId = R.id.top_bar_layout;
            LinearLayout placeHolderLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.top_bar_layout);
            if (placeHolderLayout != null) {
                setContentView((LinearLayout) view);
                // Applied after setContentView, to the top bar found in the same inflated view.
                BaseInAppActivity.setupTopMarginOnly(placeHolderLayout);
                return;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean requiredOnPressedButtonOverride() {
        return true;
    }

    @Override
    public final boolean onHandleOnBackPressed() {
        // The More panel is started only when TripHelper reports that the activity is available;
        // true is returned in both cases.
        if (!TripHelper.isActivityUnavailable(this))
            AppUtils.startActivityOfClass(this, MorePanelListActivity.class, true);

        return true;
    }
}
