/*
 * Builds an AppCompat alert dialog entirely from an arguments Bundle, and offers static helpers
 * that fill that Bundle and show the dialog. A factory packs the title, message, button labels, an
 * int id, a data string, an optional Intent and flags into the Bundle. showDialog removes any
 * fragment under the same tag and shows a new instance, and createAlertDialog then reads the
 * Bundle back. Each button gets a DialogButtonListener that reports the click upward. A
 * DialogShowListener recolors the buttons once the dialog is on screen, because AlertDialog
 * buttons exist only after it is shown.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import app.support.TripHelper;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

/**
 * Flexible alert dialog fragment with customizable title, message, and up to 3 buttons (positive, negative, neutral).
 * Button clicks are reported to the parent fragment or, failing that, the activity via DialogCallback.
 */
public class AlertDialogFragment extends BaseAlertDialogFragment {

    public androidx.appcompat.app.AlertDialog createAlertDialog() {
        Context ctx = this.getActivity();
        androidx.appcompat.app.AlertDialog.Builder bld = new androidx.appcompat.app.AlertDialog.Builder(ctx, R.style.MtripAlertDialogStyle);
        Bundle args = this.getArguments();

        // Without arguments nothing can be read, so the failure is logged and an empty dialog with
        // no title, message or buttons is returned rather than throwing.
        if (args == null) {
            AnalyticsLogger2.logNonFatal("Attempting to open dialog without arg ");
            return bld.create();
        }

        String title = args.getString("title_key");
        String btnPos;

        if (!AppUtils.isBlank(title)) {
            bld.setTitle(title);
        }

        btnPos = args.getString("KEY_BTN_POSITIVE");

        // A button is added only when its label is non-blank. The int given to
        // DialogButtonListener selects its branch there: 0 positive, 1 negative, 2 neutral.
        if (!AppUtils.isBlank(btnPos)) {
            DialogButtonListener listener = new DialogButtonListener(this, 0);
            bld.setPositiveButton(btnPos, listener);
        }

        String btnNeg = args.getString("KEY_BTN_NEGATIVE");
        if (!AppUtils.isBlank(btnNeg)) {
            DialogButtonListener listener = new DialogButtonListener(this, 1);
            bld.setNegativeButton(btnNeg, listener);
        }

        String btnNeu = args.getString("KEY_BTN_NEUTRAL");
        if (!AppUtils.isBlank(btnNeu)) {
            DialogButtonListener listener = new DialogButtonListener(this, 2);
            bld.setNeutralButton(btnNeu, listener);
        }

        String msg = args.getString("KY_TEXT");
        // The message is passed as is, even when KY_TEXT is absent and the value is null.
        bld.setMessage(msg);

        androidx.appcompat.app.AlertDialog dlg = bld.create();
        // Index 0 makes DialogShowListener call applyButtonColors on this fragment once the dialog
        // is shown.
        dlg.setOnShowListener(new DialogShowListener(this, dlg, 0));

        // This is only checked when the key exists. createArguments always writes it, while
        // showMessage does not, so those dialogs keep the default cancel behaviour. One flag
        // drives both the outside-touch and the fragment's cancelable state; for example,
        // showAlertWithButtons passes false, so neither back nor an outside tap closes the dialog.
        if (args.containsKey("KEY_BTN_AUTO_DISMISS")) {
            dlg.setCanceledOnTouchOutside(args.getBoolean("KEY_BTN_AUTO_DISMISS"));
            this.setCancelable(args.getBoolean("KEY_BTN_AUTO_DISMISS"));
        }

        return dlg;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is final, so subclasses change the dialog by overriding createAlertDialog instead,
        // as ListDialogFragment does.
        androidx.appcompat.app.AlertDialog dlg = createAlertDialog();
        return dlg;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view, so onViewCreated is not called and
        // BaseDialogFragment's AppCompat delegate is never created here. The dialog from
        // onCreateDialog is the whole UI.
        return null;
    }

    public final void applyButtonColors(androidx.appcompat.app.AlertDialog dialog) {
        // Buttons are fetched by the DialogInterface constants BUTTON_POSITIVE (-1),
        // BUTTON_NEUTRAL (-3) and BUTTON_NEGATIVE (-2). A background color of 0 is fully
        // transparent.
        Button btnPos = dialog.getButton(-1);
        btnPos.setBackgroundColor(0);

        Button btnNeu = dialog.getButton(-3);
        btnNeu.setBackgroundColor(0);

        Button btnNeg = dialog.getButton(-2);
        btnNeg.setBackgroundColor(0);

        Context ctx = this.getContext();
        // Text colors are applied only while attached; without a context the buttons keep their
        // transparent background but use their theme text colors.
        if (ctx != null) {
            ColorStateList colorNormal = androidx.core.content.ContextCompat.getColorStateList(ctx, R.drawable._txt_icon_button_main_color);
            ColorStateList colorDestructive = androidx.core.content.ContextCompat.getColorStateList(ctx, R.drawable._txt_icon_destructive_color);

            Bundle args = this.getArguments();

            // Check if negative button should be destructive color
            boolean hasRedNeg = TripHelper.getBooleanOrFalse(args, "KEY_HAS_RED_NEGATIVE_BTN");
            // For example, args from createArguments with redNegative true and redPositive false
            // give a destructive negative label and a normal positive one.
            btnNeg.setTextColor(hasRedNeg ? colorDestructive : colorNormal);

            // Neutral button always uses normal color
            btnNeu.setTextColor(colorNormal);

            // Check if positive button should be destructive color
            boolean hasRedPos = TripHelper.getBooleanOrFalse(args, "KEY_HAS_RED_POSITIVE_BTN");
            btnPos.setTextColor(hasRedPos ? colorDestructive : colorNormal);
        }
    }

    // ===== Static factory methods for creating dialog instances =====

    public static void showDialog(Bundle args, String tag, FragmentManager fm) {
        // When isBlank reports the tag blank, the class's toString() result ("class
        // app.dialog.AlertDialogFragment") is used, so all untagged alerts share one tag.
        if (AppUtils.isBlank(tag)) {
            tag = AlertDialogFragment.class.toString();
        }

        // Removes any fragment already under this tag, so a new show replaces an earlier dialog
        // rather than stacking on it.
        BaseAlertDialogFragment.showFragmentSafely(fm, tag);

        AlertDialogFragment dlg = new AlertDialogFragment();
        // Style 0 is DialogFragment.STYLE_NORMAL; createAlertDialog passes its own style to the
        // builder.
        dlg.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
        dlg.setArguments(args);
        // Arguments must be set before show so that createAlertDialog can read them. This show is
        // BaseDialogFragment's, which does nothing when fm is null.
        dlg.show(fm, tag);
    }

    /**
     * Creates Bundle with common dialog parameters (ID, title, button labels, data, behavior flags).
     */
    public static Bundle createArguments(int id, String title, String btnNegative, String btnNeutral,
                                         String btnPositive, String message, String data, Intent intent,
                                         boolean redNegative, boolean redPositive, boolean autoDismiss) {
        Bundle args = new Bundle();
        // The id stored under "facebook-session" is what every DialogCallback method receives
        // first, which lets one host tell its dialogs apart.
        args.putInt("facebook-session", id);
        args.putString("title_key", title);
        args.putString("KY_TEXT", message);
        args.putString("KEY_BTN_POSITIVE", btnPositive);
        args.putString("KEY_BTN_NEUTRAL", btnNeutral);
        args.putString("KEY_BTN_NEGATIVE", btnNegative);
        args.putBoolean("KEY_HAS_RED_NEGATIVE_BTN", redNegative);
        args.putBoolean("KEY_HAS_RED_POSITIVE_BTN", redPositive);
        args.putString("KY_DATA", data);
        // The notify helpers read this Intent back and pass it as the customData argument of the
        // callbacks.
        args.putParcelable("KY_CUST_DATA", intent);
        args.putBoolean("KEY_BTN_AUTO_DISMISS", autoDismiss);
        return args;
    }

    /**
     * Shows alert with ID, negative button, positive button, and message.
     */
    public static void showAlert(int id, FragmentManager fm, String btnNegative, String btnPositive, String message) {
        // The positional arguments follow createArguments: no title, neutral button, data or
        // Intent, and neither button red. autoDismiss is true, so outside taps and back close the
        // dialog.
        Bundle args = createArguments(id, null, btnNegative, null, btnPositive, message, null, null, false, false, true);
        AlertDialogFragment.showDialog(args, null, fm);
    }

    /**
     * Shows alert with title, ID, buttons, message, and data payload.
     */
    public static void showAlertWithTitle(int id, String title, String btnNegative, String btnPositive, String message, String data, FragmentManager fm) {
        Bundle args = createArguments(id, title, btnNegative, null, btnPositive, message, data, null, false, false, true);
        AlertDialogFragment.showDialog(args, null, fm);
    }

    /**
     * Shows alert with title, ID, buttons, and message (not cancelable).
     */
    public static void showAlertWithButtons(int id, String title, String btnNegative, String btnNeutral, String btnPositive, String message, FragmentManager fm) {
        // With autoDismiss false, the user must pick a button.
        Bundle args = createArguments(id, title, btnNegative, btnNeutral, btnPositive, message, null, null, false, false, false);
        AlertDialogFragment.showDialog(args, null, fm);
    }

    /**
     * Shows alert with custom Intent passed to callback.
     */
    public static void showAlertWithIntent(int id, String btnNegative, String btnPositive, String message, String data, Intent intent, FragmentManager fm) {
        // This dialog is also not cancelable, and the Intent travels to whichever callback
        // receives the click.
        Bundle args = createArguments(id, null, btnNegative, null, btnPositive, message, data, intent, false, false, false);
        AlertDialogFragment.showDialog(args, null, fm);
    }

    /**
     * Shows simple message alert with just title and button label.
     */
    public static void showMessage(String title, String btnPositive, String message, FragmentManager fm) {
        Bundle args = new Bundle();
        // The Bundle is built by hand without KEY_BTN_AUTO_DISMISS or the red flags. Cancel
        // behaviour stays at the dialog defaults, and the only button, positive, uses the normal
        // color.
        args.putInt("facebook-session", 56200);
        args.putString("KEY_BTN_POSITIVE", btnPositive);
        args.putString("title_key", title);
        args.putString("KY_TEXT", message);
        AlertDialogFragment.showDialog(args, null, fm);
    }

}
