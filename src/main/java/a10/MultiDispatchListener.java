/*
 * Acts as one callback object for several unrelated callbacks (window insets, run status,
 * selection, item, copy and Branch referral init), and each method casts target to the type it
 * needs. kind picks the branch in isRunning and b; the other methods never read it. Whoever builds
 * one must pair the target's type with the callback it is registered for, or the cast throws
 * ClassCastException when that callback fires.
 */
package a10;

import accessibility.AccessibilityActionArgs;

import app.guide.task.GuideTask;
import app.guide.task.TipFilterDialog;
import app.guide.task.TipItemConsumer;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.splash.SplashDataLoader;



import app.dialog.BaseAlertDialogFragment;


import com.globus.avalon.guides.R;
import com.velbevik.ar.BaseAugmentedActivity;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.view.travel.segment.TripCreateFragment;

import app.support.TripHelper;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;


import app.database.MultiHandler;



import org.json.JSONObject;



import app.state4.RunStatus;

import app.widget.Selectable;


import app.guide.view.ItemCallback;
import app.guide.view.ResponseCallback;
import browser.CopyCallback;



import androidx.core.graphics.Insets;


import app.location5.LocationPermissionFlow;

public final class MultiDispatchListener implements OnApplyWindowInsetsListener, RunStatus, Selectable, ItemCallback, CopyCallback, Branch.BranchReferralInitListener {
    public final int kind;
    /**
     * Expected type per method: ResponseCallback in b, TipItemConsumer in isSelected, GuideTask in
     * onDone, BaseAlertDialogFragment in onSelected, SplashDataLoader or MultiHandler in
     * isRunning, BaseAugmentedActivity in onApplyWindowInsets.
     */
    public final Object target;

    public MultiDispatchListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void b(JSONObject referringParams, BranchError error) {
        // Kind 20 and every other kind take the same path: the referral parameters go to the
        // target's onResponse.
        switch (this.kind) {
            case 20:
                ((ResponseCallback) this.target).onResponse(referringParams);
                return;
            default:
                ((ResponseCallback) this.target).onResponse(referringParams);
                return;
        }
    }

    @Override
    public boolean isSelected() {
        // Starts the location permission flow with the tip filter dialog and its countdown, then
        // reports selected every time.
        TipFilterDialog tipFilterDialog = ((TipItemConsumer) this.target).dialog;
        LocationPermissionFlow.requestStart(tipFilterDialog.countdown, tipFilterDialog);
        return true;
    }

    @Override
    public void onDone() {
        // Shows the clipboard confirmation on the activity of the TripCreateFragment held by the
        // GuideTask target.
        AccessibilityActionArgs.showMessage(R.string.Email_has_been_copied_to_your_clipboard, ((TripCreateFragment) ((GuideTask) this.target).target).getActivity(), 0);
    }

    @Override
    public void onSelected(WindowInsetsCompat sessionStore, Insets insetsSnapshot) {
        View findViewById = ((BaseAlertDialogFragment) this.target).getView().findViewById(R.id.top_bar_layout);
        if (findViewById != null) {
            // Only the top bar moves down by the top inset; its left, right and bottom padding are
            // set to zero.
            findViewById.setPadding(0, insetsSnapshot.top, 0, 0);
        }
    }

    @Override
    public boolean isRunning() {
        boolean inactive;
        // Kinds 5 and 6 both check the splash fragment; any other kind checks the
        // TripCreateFragment held by a MultiHandler target. Running means the chosen fragment is
        // not inactive.
        switch (this.kind) {
            case 5:
                SplashScreenFragment splashScreenFragment = ((SplashDataLoader) this.target).fragment;
                inactive = TripHelper.isInactive(splashScreenFragment);
                break;
            case 6:
                SplashScreenFragment splashScreenFragment2 = ((SplashDataLoader) this.target).fragment;
                inactive = TripHelper.isInactive(splashScreenFragment2);
                break;
            default:
                TripCreateFragment tripCreateFragment = (TripCreateFragment) ((MultiHandler) this.target).target;
                inactive = TripHelper.isInactive(tripCreateFragment);
                break;
        }
        return !inactive;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat sessionStore) {
        BaseAugmentedActivity baseAugmentedActivity = (BaseAugmentedActivity) this.target;
        int defaultMode = BaseAugmentedActivity.INITIAL_STATE;
        // Each mask passed to getInsets selects a different set of inset types, so left, bottom
        // and top come from different sources.
        int leftInset = sessionStore.getInsets(128).left;
        baseAugmentedActivity.leftInset = leftInset;
        // The bottom inset never drops below the default margin in whole pixels: with a 16 px
        // margin and a 48 px inset it is 48, and with no inset it is 16.
        int bottomInset = Math.max(sessionStore.getInsets(2).bottom, baseAugmentedActivity.getResources().getDimensionPixelSize(R.dimen.md_default_margin));
        int topInset = sessionStore.getInsets(519).top;
        baseAugmentedActivity.findViewById(R.id.arInfoToolBarLL).setPadding(0, topInset, 0, 0);
        View findViewById2 = baseAugmentedActivity.findViewById(R.id.arDescriptionLL);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById2.getLayoutParams();
        // The original margin is kept on the view, so every insets pass sets leftInset on top of it.
        Object baseLeftMargin = findViewById2.getTag(R.id.arDescriptionLL);
        if (!(baseLeftMargin instanceof Integer)) {
            baseLeftMargin = layoutParams.leftMargin;
            findViewById2.setTag(R.id.arDescriptionLL, baseLeftMargin);
        }
        // With a stored base of 10 and leftInset 30, the margin becomes 40 on every pass rather
        // than 40, then 70, then 100.
        layoutParams.leftMargin = (Integer) baseLeftMargin + leftInset;
        findViewById2.setLayoutParams(layoutParams);
        ConstraintLayout constraintLayout = (ConstraintLayout) baseAugmentedActivity.findViewById(R.id.arConstraintLayout);
        int dimension = (int) baseAugmentedActivity.getResources().getDimension(R.dimen.md_default_margin);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the layout's current constraints, so applyTo changes only the three
        // margins set below.
        constraintSet.clone(constraintLayout);
        constraintSet.setMargin(R.id.exitARTV, ConstraintSet.START, leftInset + dimension);
        int bottomMargin = dimension + bottomInset;
        constraintSet.setMargin(R.id.exitARTV, ConstraintSet.BOTTOM, bottomMargin);
        constraintSet.setMargin(R.id.settingsARTV, ConstraintSet.BOTTOM, bottomMargin);
        constraintSet.applyTo(constraintLayout);
        // Returning consumed insets leaves views below this one with no insets to apply.
        return WindowInsetsCompat.CONSUMED;
    }

}
