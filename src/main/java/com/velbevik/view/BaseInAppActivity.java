/*
 * Base AppCompatActivity that sets up edge-to-edge windows, inset listeners, an optional
 * back-press callback, locale-change dispatch and screen-view logging. onCreate also sorts a
 * launch intent into thread messages, agent message, updates or plain messages. It rewrites the
 * extras BCD_N_1, KEY_MODE, BCD_4 and BCD_5 and hands the intent to
 * NotificationBroadcastReceiver.saveNotification, finishing early for unrecognised notification
 * launches. It then calls the onCreateValidate hook and registers the back callback. Any exception
 * there sends the user to the splash screen, except from three excluded activity types. Most
 * remaining methods are empty hooks for subclasses.
 */
package com.velbevik.view;

import app.guide.task.BackPressCallback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import inapp.InAppManager;

import com.velbevik.receiver.NotificationBroadcastReceiver;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.view.travel.menu.floating.TaltaNixActivity;

import androidx.core.view.ViewCompat;

import java.util.Locale;

import app.util3.AnalyticsLogger;
import app.util3.AppSettings;
import util.AppUtils;

import app.text2.MultiTaskAdapter;

import app.guide.view.ItemCallback;

import app.splash.InsetsPaddingHandler;

import app.prefs.DispatchTask;

import app.task.TaskExecutor;

import app.support.TripHelper;

import splash.SplashScreenHelper;

import pricing.PriceDetails;

/**
 * Class to join all classes derived from Activity
 */
public abstract class BaseInAppActivity extends AppCompatActivity {

    public static final int NONE_VALUE = 0;
    private final OnBackPressedCallback backPressedCallback;
    private InAppManager inAppMtrip;

    protected BaseInAppActivity() {
        // requiredOnPressedButtonOverride runs inside the constructor, before subclass fields are
        // initialised, so an override must return a value without reading instance state.
        backPressedCallback = requiredOnPressedButtonOverride() ?
                new BackPressCallback(this, 13) :
                null;
    }

    public static void setupTopMarginOnly(View view) {
        // The same view both receives the insets and is handed to the padding handler.
        setupSystemMargin(view, new InsetsPaddingHandler(
                view,
                4
        ));
    }

    public static void setupTopMarginOnly(View paddingView, View workView) {
        // Insets are delivered to workView, while the padding handler is built around paddingView.
        setupSystemMargin(workView, new InsetsPaddingHandler(
                paddingView,
                3
        ));
    }

    public static void setupSystemMargin(View view, ItemCallback call) {
        // Wraps the callback in an adapter and installs it as the view's insets listener,
        // replacing any earlier one.
        ViewCompat.setOnApplyWindowInsetsListener(
                view,
                new MultiTaskAdapter(
                        call,
                        10
                )
        );
    }

    public boolean canRegisterToUpdate() {

        // False only for the guide splash and ads screens; onCreate uses this to decide whether a
        // launcher intent's notification is saved.
        return !(this instanceof GuideContainerSplashScreenActivity)
                && !(this instanceof GuideAdsActivity);
    }

    public void complain(String params) {

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id, int visibility) {
        // Returns null when the id is missing, and visibility is then left untouched; the
        // unchecked cast means a wrong T fails with ClassCastException at the caller.
        View result = super.findViewById(id);
        if (result != null) {
            result.setVisibility(visibility);
        }
        return (T) result;
    }

    @Override
    public void finish() {

        super.finish();
    }

    public void forceOnBackPressed() {

        // Going through the dispatcher runs any enabled callbacks, including backPressedCallback,
        // before default back handling.
        getOnBackPressedDispatcher().onBackPressed();
    }

    public String getScreenName() {
        return AnalyticsLogger.simplifyScreenName(getClass().getSimpleName());
    }

    public boolean isPreview() {

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the first, primary locale is passed on; the null check stops an empty locale list
        // from dispatching a task.
        Locale newLocale = newConfig.getLocales().get(0);
        Context context = getApplicationContext();
        if (newLocale == null)
            return;

        TaskExecutor.runOnIoThread(new DispatchTask(
                context,
                newLocale,
                0
        ));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Edge-to-edge runs before the try block, so it applies even when intent handling fails.
        TripHelper.setupEdgeToEdge(getWindow());
        try {

            Intent intent = getIntent();
            boolean showMessages = false;
            boolean showThreadMessages = false;
            boolean updates = false;
            boolean agentMessage = false;
            // false when the intent carries nothing to hand to NotificationBroadcastReceiver
            boolean fromNotification = true;

            // Case: not task root, launcher category and a BCD_N_1 id. No flag is set and
            // fromNotification stays true, so the code below saves the intent, finishes and
            // returns.
            if (intent != null
                    && !isTaskRoot()
                    && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intent.getIntExtra("BCD_N_1", -1) != -1) {
                // notification opened while the task already exists
            } else if (intent != null) {

                String voyageID = intent.getStringExtra("voyageID");
                String threadID = intent.getStringExtra("threadID");

                // A thread notification needs both voyageID and threadID; otherwise the checks
                // continue in order: agent, updates, plain messages.
                if (!AppUtils.isBlank(voyageID) && !AppUtils.isBlank(threadID)) {
                    showThreadMessages = true;

                } else {
                    agentMessage = intent.getBooleanExtra("agentNotification", false)
                            && !AppUtils.isBlank(intent.getStringExtra("BCD_5"));
                    if (!agentMessage) {

                        // Updates need both voyage_id and transport_id; voyage_id alone means
                        // plain messages, unless a +clicked_branch_link extra is present.
                        updates = !AppUtils.isBlank(intent.getStringExtra("voyage_id"))
                                && !AppUtils.isBlank(intent.getStringExtra("transport_id"));

                        if (!updates) {

                            if (!AppUtils.isBlank(intent.getStringExtra("voyage_id")) &&
                                    !intent.hasExtra("+clicked_branch_link")) {
                                showMessages = true;
                            } else {
                                fromNotification = false;
                            }
                        }
                    }
                }
            } else {
                fromNotification = false;
            }

            if (!fromNotification) {

                // A non-notification launch is saved only when this is task root and one of the
                // two guide screens, and BCD_N_1 is set.
                if (intent != null && isTaskRoot() && !canRegisterToUpdate() &&
                        intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        intent.getIntExtra("BCD_N_1", -1)
                                != -1) {

                    NotificationBroadcastReceiver.saveNotification(
                            intent,
                            this
                    );
                }
            } else {

                // A missing BCD_N_1 is replaced with a random id from 0 to 19.
                int notifID = intent.getIntExtra(
                        "BCD_N_1",
                        AppSettings.uptimeRandom.nextInt(20)
                );

                if (showMessages || updates || showThreadMessages) {
                    intent.putExtra(
                            "BCD_N_1",
                            notifID
                    );
                    // Thread messages, plain messages and updates each get their own mode
                    // constant, checked in that order.
                    intent.putExtra(
                            "KEY_MODE",
                            showThreadMessages ? 123124356 :
                                    showMessages ? 1231435694 : 1231243569
                    );
                    intent.putExtra(
                            "BCD_4",
                            showThreadMessages ? intent.getStringExtra("voyageID") : intent.getStringExtra("voyage_id")
                    );
                    // BCD_5 holds threadID for threads, transport_id for updates and an empty
                    // string for plain messages.
                    intent.putExtra(
                            "BCD_5",
                            showThreadMessages ? intent.getStringExtra("threadID") :
                                    updates ? intent.getStringExtra("transport_id") : ""
                    );
                    NotificationBroadcastReceiver.saveNotification(
                            intent,
                            this
                    );
                } else if (!showMessages) {
                    // Here showMessages is always false. An intent that is not an agent message is
                    // saved and closes the activity; an agent message is saved and creation
                    // continues.
                    if (!agentMessage) {
                        NotificationBroadcastReceiver.saveNotification(
                                intent,
                                this
                        );
                        finish();
                        return;
                    } else
                        NotificationBroadcastReceiver.saveNotification(
                                intent,
                                this
                        );
                }
            }
            // Subclass setup runs only after notification handling and is skipped when the
            // activity finished early.
            onCreateValidate(savedInstanceState);
            if (requiredOnPressedButtonOverride())
                getOnBackPressedDispatcher().addCallback(
                        this, backPressedCallback
                );
        } catch (Exception error) {

            // The excluded types are the splash screen and two activities that presumably must not
            // redirect there, so none of them opens it again.
            if (!(this instanceof GuideContainerSplashScreenActivity ||
                    this instanceof FensaRiaActivity ||
                    this instanceof TaltaNixActivity))
                SplashScreenHelper.openSplashScreen(this);
        }
    }

    public void onCreateValidate(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Detaches the callback from the dispatcher; it is null when no override was required.
        if (backPressedCallback != null)
            backPressedCallback.remove();
    }

    public boolean onHandleOnBackPressed() {

        return false;
    }

    public void onPriceChange(String itemID, PriceDetails details) {

    }

    public void onPurchase(String itemID, String data, String signature) {

    }

    public void onPurchaseStateChangedUI(String status) {

    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsLogger.logScreenView(getScreenName(), null, this);
    }

    public void requestPurchase(String itemID) {

    }

    public boolean requiredOnPressedButtonOverride() {

        return false;
    }

    public void restartActivity() {

        // Relaunches with the current intent, which may hold extras rewritten in onCreate, then
        // closes this instance.
        startActivity(getIntent());
        finish();
    }

    /**
     * Sets the enabled state of the 'Back Pressed' callback.
     *
     * @param status true to enable the 'Back Pressed' callback, false to disable it.
     */
    public void setBackPressedCallbackStatus(boolean status) {

        // Has no effect when requiredOnPressedButtonOverride returned false, because no callback
        // was created.
        if (backPressedCallback != null) {

            backPressedCallback.setEnabled(status);
        }
    }
}
