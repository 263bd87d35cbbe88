/*
 * A two-slot holder that plays several roles depending on what its constructor stored in first and
 * second. As a view binding its root is first. As an insets listener, first is an applier and
 * second is the initial padding. As a background task, first is JSON data and second is a login
 * fragment whose waiting button it starts. In the toggle form, first and second are two linked
 * buttons. Each method casts the slots to the types of its own role, so an instance built for
 * another role makes the cast throw ClassCastException.
 */
package app.misc;

import android.view.View;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.widget.ToggleTouchListener;

import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;
import com.google.android.material.internal.ViewUtils;
import com.velbevik.view.account.login.BranchLoginFragment;
import com.velbevik.view.component.police.WaitingButton;


import data.Pair;









import tasks.SyncTask;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;


public final class VttTrackHelper implements ViewBinding, OnApplyWindowInsetsListener, SyncTask {
    public Object first;
    public Object second;

    public VttTrackHelper(Object p005f, Object p005f2) {
        first = p005f;
        second = p005f2;
    }

    public VttTrackHelper() {

    }

    /**
     * Flattens the given helpers into [first0, second0, first1, second1, ...], wrapping every
     * value that is not already a {@link Pair}.
     */
    public static Pair[] toPairArray(VttTrackHelper... ts) {
        // Two slots per helper, so three helpers give six entries, and no helpers give an empty
        // array.
        Pair[] result = new Pair[ts.length * 2];
        for (int i = 0; i < ts.length; i++) {
            VttTrackHelper p = ts[i];
            Object first = p.first;
            Object second = p.second;
            // Values that are already a Pair are kept as they are; only other values go through
            // Pair.wrap.
            if (!(first instanceof Pair)) {
                first = Pair.wrap(first);
            }
            if (!(second instanceof Pair)) {
                second = Pair.wrap(second);
            }
            result[i * 2] = (Pair) first;
            result[i * 2 + 1] = (Pair) second;
        }
        return result;
    }

    /** The two toggles of the ToggleButton form (the same views as first and second). */
    public ToggleButton firstButton, secondButton;

    public VttTrackHelper(final ToggleButton primary, final ToggleButton secondary) {
        first = primary;
        second = secondary;
        firstButton = primary;
        secondButton = secondary;
        primary.setOnTouchListener(new ToggleTouchListener(this, null , 1));
        secondary.setOnTouchListener(new ToggleTouchListener(this, null , 0));
    }

    /**
     * Keeps the two toggles opposite: true checks first and unchecks second, false does the
     * reverse.
     */
    public void setChecked2(final boolean value) {
        ((ToggleButton) first).setChecked(value);
        ((ToggleButton) second).setChecked(!value);
    }

    @Override
    public View getRoot() {
        return (ConstraintLayout) first;
    }

    @Override
    public void clearState() {
        ((BranchLoginFragment) second).startLoading();
    }

    @Override
    public void runInBackground() {
        BranchLoginFragment fragment = (BranchLoginFragment) second;
        // The JSON is attached under the has_branch_data_key tag before startWaitingTask is
        // called.
        fragment.binding.waitingButton.setTag(R.string.has_branch_data_key, (org.json.JSONObject) first);
        fragment.binding.waitingButton.startWaitingTask(false);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        ViewUtils.OnApplyWindowInsetsListener applier = (ViewUtils.OnApplyWindowInsetsListener) first;
        ViewUtils.RelativePadding initialPadding = (ViewUtils.RelativePadding) second;
        // A copy is passed on each call, so the applier can change it while the stored initial
        // padding stays the same for the next insets pass.
        ViewUtils.RelativePadding oldPadding = new ViewUtils.RelativePadding(initialPadding);
        return applier.onApplyWindowInsets(v, insets, oldPadding);
    }
}
