/*
 * Runs one of several activity-bound actions chosen by an integer code. A background step touches
 * the trip database or the network, and a follow-up step acts on the screen with the result.
 * doInBackground returns a different type per code (nothing, the filled text, a share Intent or an
 * Integer status), and onPostExecute casts the result back to that same type, so the two switches
 * must keep matching cases. onPreExecute shows a waiting dialog for the picture share and the
 * account requests, and their follow-up steps remove it before showing anything else. Every
 * follow-up step returns early when the activity is no longer usable.
 */
package app.fensaria;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;

import app.parcel.BackgroundTask;

import app.database.TripDatabase;

import app.support.TripHelper;

import app.poi2.TripJournal;
import app.poi2.Currency2;

import app.voyage.VoyageDao;

import app.util3.AppUtils;
import app.util3.AnalyticsParams;
import app.util3.AnalyticsLogger;

import app.waiting.ui.WaitingDialog;

import accessibility.AccessibilityActionArgs;


import app.proto.TripUtils;


public final class ActivityActionTask extends BackgroundTask {

    /**
     * Selects the case in all three phases. Codes 0 to 6 have their own cases, and any other value
     * takes the default, the confirmation resend.
     */
    public final int actionType;
    public final FragmentActivity activity;
    /**
     * Meaning depends on the action: a guide id, a uid, text with placeholders, HTML share text, a
     * file reference, or an email address that is used in both phases.
     */
    public final String argument;

    public ActivityActionTask(FragmentActivity activity, String argument, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
        this.argument = argument;
    }

    /**
     * Sets the same fields as the other constructor with the first two parameters swapped; callers
     * in this package pass the label first.
     */
    public ActivityActionTask(String argument, FragmentActivity activity, int actionType) {
        this.actionType = actionType;
        this.argument = argument;
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        int command = actionType;
        switch (command) {
            // Action 0 marks the guide as the main journal before the follow-up step opens the
            // journal screen.
            case 0:
                TripDatabase tripDatabase = TripDatabase.getInstance(activity.getApplicationContext());
                String guide = argument;
                TripJournal.setMainJournal(guide, tripDatabase);
                return (Void) null;
            // Actions 1 and 2 run the same background call and differ only in the analytics label
            // and the screen opened afterwards.
            case 1:
                TripDatabase tripDatabase2 = TripDatabase.getInstance(activity.getApplicationContext());
                String uid = argument;
                com.bumptech.glide.f_2.L(uid, tripDatabase2);
                return (Void) null;
            case 2:
                TripDatabase tripDatabase3 = TripDatabase.getInstance(activity.getApplicationContext());
                String uid2 = argument;
                com.bumptech.glide.f_2.L(uid2, tripDatabase3);
                return (Void) null;
            case 3:
                // Falls back to the unchanged text when the placeholders cannot be filled
                String str = argument;
                Context targetPage = activity;
                try {
                    final TripDatabase tripDatabase4 = TripDatabase.getInstance(targetPage.getApplicationContext());
                    Currency2 currency = Currency2.loadDefault(tripDatabase4);
                    // A missing default currency becomes an empty name rather than a null passed
                    // on to the placeholder fill.
                    String name = currency == null ? "" : currency.name;
                    str = AppUtils.replacePlaceholders(str, name, VoyageDao.queryCurrentDestinationId(tripDatabase4), targetPage.getApplicationContext());
                } catch (Exception e) {
                }
                return str;
            case 4:
                Intent intent = new Intent("android.intent.action.SEND");
                String htmlText = AppUtils.nonNullOr(argument, "");
                Context shareIntent = activity;
                // The shared message is the argument text, two line breaks, then the download link
                // text. For "Lisbon" it reads "Lisbon<br/><br/> " followed by that link text,
                // converted from HTML before it goes into the Intent.
                String styledText = htmlText + "<br/><br/> ";
                TripDatabase tripDatabase5 = TripDatabase.getInstance(shareIntent.getApplicationContext());
                String shareText = AppUtils.getDownloadLinkText(tripDatabase5);
                intent.setType("text/html");
                String shareSubject = styledText + shareText;
                intent.putExtra("android.intent.extra.TEXT", AppUtils.htmlToSpanned(shareSubject));
                intent.putExtra("android.intent.extra.SUBJECT", shareIntent.getString(R.string.Check_out_where_I_went_during_my_trip));
                return intent;
            case 5:
                Context picture = activity.getApplicationContext();
                // Resolves the argument to a file path and wraps it in a share Intent; the
                // follow-up step logs the share before starting it.
                Intent intent2 = AccessibilityActionArgs.createFileShareIntent(picture, TripUtils.getFilePath(picture, argument), null);
                return intent2;
            case 6:
                // Returns the request's Integer status, which onPostExecute compares with 200 and
                // -1.
                Object regResult = app.util2.TripUtils.sendResetPassword(activity.getApplicationContext(), argument);
                return regResult;
            default:
                Object sendResult = app.util2.TripUtils.resendUserConfirmation(activity.getApplicationContext(), argument);
                return sendResult;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        int command = actionType;
        final String email = argument;
        final FragmentActivity ctx = activity;
        switch (command) {
            case 0:
                // Action 0 also checks the plain activity state before starting the journal
                // screen.
                if (TripHelper.isFragmentActivityUnavailable(ctx)) {
                    return;
                }
                if (TripHelper.isActivityUnavailable(ctx)) {
                    return;
                }
                app.navigation2.AppUtils.startActivityOfClass(ctx, GuideTripJournalTravelActivity.class, false);
                return;
            case 1:
                if (TripHelper.isFragmentActivityUnavailable(ctx)) {
                    return;
                }
                final Context context = ctx.getApplicationContext();
                AnalyticsParams params = new AnalyticsParams();
                // The uid serves both as the analytics item id and as the item argument of the
                // logging call.
                params.putParam("item_id", email);
                com.bumptech.glide.f_2.D(params, email, "map", context);
                app.navigation2.AppUtils.openExplorationMap(ctx);
                return;
            case 2:
                if (TripHelper.isFragmentActivityUnavailable(ctx)) {
                    return;
                }
                Context context2 = ctx.getApplicationContext();
                final AnalyticsParams params2 = new AnalyticsParams();
                params2.putParam("item_id", email);
                com.bumptech.glide.f_2.D(params2, email, "destination", context2);
                GuideActivity.startGuide(ctx);
                return;
            case 3:
                String str = (String) obj;
                if (TripHelper.isFragmentActivityUnavailable(ctx)) {
                    return;
                }
                // Opens the filled text as a URL; when filling failed, this is the unchanged
                // argument.
                AppUtils.handleUrlClick(str, -1, true, true, false, true, activity);
                return;
            case 4:
                Intent intent = (Intent) obj;
                if (TripHelper.isFragmentActivityUnavailable(ctx)) {
                    return;
                }
                AccessibilityActionArgs.startIntent(intent, ctx);
                return;
            case 5:
                Intent link = (Intent) obj;
                if (TripHelper.isFragmentActivityUnavailable(ctx)) {
                    return;
                }
                AnalyticsLogger.logShare(ctx.getApplicationContext(), -1, "picture");
                // Dismisses the dialog shown in onPreExecute before the share chooser appears.
                WaitingDialog.removeExistingDialog(ctx);
                AccessibilityActionArgs.startIntent(link, ctx);
                return;
            case 6:
                Integer regCode = (Integer) obj;
                if (TripHelper.isFragmentActivityUnavailable(ctx)) {
                    return;
                }
                WaitingDialog.removeExistingDialog(ctx);
                // A status of 200 means the reset mail went out, and the message names the email.
                // A status of -1 gets a separate message, and any other code is reported as an
                // address that matches no account.
                if (regCode == 200) {
                    String registrationEmail = ctx.getString(R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, email);
                    com.bumptech.glide.d_2.W(registrationEmail, ctx);
                    return;
                } else if (regCode == -1) {
                    com.bumptech.glide.d_2.W(com.bumptech.glide.e_2.r(ctx), ctx);
                    return;
                } else {
                    String invalidEmail = ctx.getString(R.string.The_email_address_STRING_does_not_match_any_account___Please_enter_the_email_associated_to_your_account, email);
                    com.bumptech.glide.d_2.W(invalidEmail, ctx);
                    return;
                }
            default:
                Integer sendCode = (Integer) obj;
                if (TripHelper.isFragmentActivityUnavailable(ctx)) {
                    return;
                }
                WaitingDialog.removeExistingDialog(ctx);
                // Only 200 counts as sent; every other status shows the same message as the
                // reset's -1 case.
                if (sendCode == 200) {
                    com.bumptech.glide.d_2.e0(R.string.We_have_sent_you_an_email_to_confirm_your_email_address_and_validate_your_new_account, ctx);
                    return;
                } else {
                    com.bumptech.glide.d_2.f0(com.bumptech.glide.e_2.r(ctx), ctx);
                    return;
                }
        }
    }

    @Override
    public void onPreExecute() {
        // The picture share and the account requests show a waiting dialog while running
        int type = actionType;
        // Code 4 builds its share Intent without a dialog, and codes 0 to 3 never show one.
        if (type == 5 || type == 6) {
            WaitingDialog.showDialogForType(56300, activity);
        } else if (type == 7) {
            WaitingDialog.showDialogForType(56300, activity);
        }
    }
}
