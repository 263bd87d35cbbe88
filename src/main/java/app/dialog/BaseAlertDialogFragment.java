package app.dialog;

import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.support.TripHelper;

/**
 * Base alert dialog fragment providing common functionality for all alert dialog variants.
 * Handles fragment safety, dialog lifecycle, and button click notifications.
 * Extends BaseDialogFragment with specialized button click handling.
 */
public class BaseAlertDialogFragment extends BaseDialogFragment {

    // Removes the fragment registered under the given tag, ignoring any failure
    public static void showFragmentSafely(FragmentManager fm, String tag) {
        // A removal is committed only when a fragment with the tag exists. A null manager or any
        // exception returns silently.
        try {
            if (fm == null) return;
            FragmentTransaction ft = fm.beginTransaction();
            Fragment old = fm.findFragmentByTag(tag);
            if (old != null) {
                ft.remove(old);
                ft.commit();
            }
        } catch (Exception e) {
            return;
        }
    }

    public static void showLoadingDialog(androidx.lifecycle.LifecycleOwner owner) {
        FragmentManager fm = TripHelper.getFragmentManagerOf(owner);
        if (fm == null) return;
        // This removes any fragment tagged "loading"; it does nothing when the owner has no
        // fragment manager.
        showFragmentSafely(fm, "loading");
    }

    // ===== Button click notification helpers =====
    // These static methods send button click events to fragment parent or activity via DialogCallback

    /**
     * Notifies the parent fragment or activity of a negative button click.
     * Checks if the fragment's parent is a DialogCallback first, then checks the activity.
     */
    public static void notifyNegativeClick(Fragment frag) {
        // A null fragment or missing arguments means no callback at all.
        if (frag == null) return;

        Bundle args = frag.getArguments();
        if (args == null) return;

        // Try to send to parent fragment first
        Fragment parentFrag = frag.getParentFragment();
        if (parentFrag instanceof DialogCallback) {
            DialogCallback callback = (DialogCallback) parentFrag;
            callback.onNegativeBtnClick(
                args.getInt("facebook-session"),
                args.getString("KY_DATA"),
                TripHelper.getParcelableCompat(args, "KY_CUST_DATA", Intent.class)
            );
            return;
        }

        // Fall back to activity if parent fragment is not a DialogCallback
        Activity activity = frag.getActivity();
        if (activity instanceof DialogCallback) {
            DialogCallback callback = (DialogCallback) activity;
            callback.onNegativeBtnClick(
                args.getInt("facebook-session"),
                args.getString("KY_DATA"),
                TripHelper.getParcelableCompat(args, "KY_CUST_DATA", Intent.class)
            );
        }
    }

    /**
     * The stored KY_DATA is used as the data. notifyPositiveClick lets a caller pass other data,
     * while the id and KY_CUST_DATA still come from the arguments.
     */
    public static void notifyDefaultPositiveClick(Fragment frag) {
        if (frag == null) return;

        Bundle args = frag.getArguments();
        if (args == null) return;

        String dataStr = args.getString("KY_DATA");
        notifyPositiveClick(frag, dataStr);
    }

    public static void notifyPositiveClick(Fragment frag, String data) {
        if (frag == null) return;

        Bundle args = frag.getArguments();
        if (args == null) return;

        Fragment parentFrag = frag.getParentFragment();
        if (parentFrag instanceof DialogCallback) {
            DialogCallback callback = (DialogCallback) parentFrag;
            callback.onPositiveBtnClick(
                args.getInt("facebook-session"),
                data,
                TripHelper.getParcelableCompat(args, "KY_CUST_DATA", Intent.class)
            );
        } else {
            Activity activity = frag.getActivity();
            if (activity instanceof DialogCallback) {
                DialogCallback callback = (DialogCallback) activity;
                callback.onPositiveBtnClick(
                    args.getInt("facebook-session"),
                    data,
                    TripHelper.getParcelableCompat(args, "KY_CUST_DATA", Intent.class)
                );
            }
        }
    }

    /**
     * This runs on every dismissal, including after button clicks. A button press therefore yields
     * its click callback first, then onDialogDismiss with the same id.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The superclass tears down dialogHelper before the dismiss callback is delivered.
        super.onDismiss(dialog);
        Bundle args = this.getArguments();
        if (args == null) return;

        Fragment parentFrag = this.getParentFragment();
        if (parentFrag instanceof DialogCallback) {
            DialogCallback callback = (DialogCallback) parentFrag;
            callback.onDialogDismiss(args.getInt("facebook-session"));
            return;
        }

        Activity activity = this.getActivity();
        if (activity instanceof DialogCallback) {
            DialogCallback callback = (DialogCallback) activity;
            callback.onDialogDismiss(args.getInt("facebook-session"));
        }
    }
}
