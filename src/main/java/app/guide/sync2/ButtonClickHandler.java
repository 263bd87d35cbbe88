/*
 * One click listener serves several buttons of GuideUpdateSyncFragment, with mode choosing the
 * action. Mode 1 runs UpdateHelper.beforeUpdate and starts the guide update only when the d_2.h
 * check passes, mode 2 starts the update with no check, mode 0 hands the fragment to d_2.T, and
 * any other value opens a ShareItemDialog.
 */
package app.guide.sync2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.UpdateHelper;
import app.share.ShareItemDialog;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

public final class ButtonClickHandler implements View.OnClickListener {

    public final int mode;
    public final GuideUpdateSyncFragment owner;

    public ButtonClickHandler(GuideUpdateSyncFragment owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                com.bumptech.glide.d_2.T(null, owner);
                return;
            case 1: {
                GuideUpdateSyncFragment fragment = owner;
                UpdateStateObserver observer = fragment.stateObserver;
                FragmentActivity activity = fragment.getActivity();
                // When this check fails, neither beforeUpdate nor the update start runs.
                if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, activity)) {
                    UpdateHelper.beforeUpdate(activity);
                    // The update is observed by the fragment's shared stateObserver, which is
                    // built in mode 2.
                    TripHelper.startGuideUpdate(observer, fragment);
                }
                return;
            }
            case 2: {
                GuideUpdateSyncFragment fragment = owner;
                TripHelper.startGuideUpdate(fragment.stateObserver, fragment);
                return;
            }
            // Any mode other than 0, 1 or 2 lands here, including the 3 that the fragment assigns
            // to binding.d.
            default: {
                FragmentManager childFragmentManager = owner.getChildFragmentManager();
                ShareItemDialog dialog = new ShareItemDialog();
                dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
                dialog.setArguments(new Bundle());
                // The dialog is shown in the child fragment manager, with the class's toString as
                // its tag.
                dialog.show(childFragmentManager, ShareItemDialog.class.toString());
                return;
            }
        }
    }
}
