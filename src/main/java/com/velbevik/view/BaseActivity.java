/*
 * Base activity that ties dialog buttons to the system wireless settings screen and to a network
 * retry. setupActivityResult registers two result launchers: one reports to a
 * NetworkRetryListener, the other to a NoOpListener. A negative click with code 56800 or 58600
 * opens wireless settings through one of them, and a positive click with 56800 queues an
 * ActionTask on the IO thread. onDestroy unregisters both launchers and clears the fields, so the
 * launchers exist only between setupActivityResult and onDestroy.
 */
package com.velbevik.view;

import android.content.Intent;
import android.provider.Settings;

import app.fensaria.NetworkRetryListener;

import app.support.TripHelper;
import app.support.ActionTask;

import result.ActivityResultLauncherHolder;

import app.database.TripDatabase;

import app.dispatch4.MultiTypeHandler;

import org.apache.commons.lang3.function.NoOpListener;

import util.AppUtils;

import tasks.SyncTask;
import app.prefs.UserPrefs;

import app.task.TaskExecutor;

import appviewmodel.AppViewModelFactory;

import host.ExpenseEditHost;

/**
 * Class to join all classes derived from Activity
 */
public abstract class BaseActivity extends BaseNotificationActivity implements ExpenseEditHost {

    public static final int NONE_VALUE2 = 0;
    /**
     * Used for dialog code 56800; its result goes to the NetworkRetryListener created in
     * setupActivityResult.
     */
    private ActivityResultLauncherHolder wirelessActivityResult;
    private ActivityResultLauncherHolder wirelessTryLaterActivityResult;

    /**
     * Passed to both push-token calls, in logout and in positive click 34289; after onDestroy
     * those calls receive null.
     */
    private SyncTask mtripLogoutEvent = new MultiTypeHandler(
            this, 20
    );

    public TripDatabase getDb() {
        // Looks the database up on each call, using the application context instead of this
        // activity.
        return TripDatabase.getInstance(getApplicationContext());
    }

    /** A saved expense reloads the open expense list in that sort order (its activity-scoped view model). */
    @Override
    public void onExpenseSaved(int sortOrder) {
        TripHelper.getViewModelForActivity(AppViewModelFactory.class, this).postRefresh(sortOrder);
    }

    @Deprecated
    public void logout() {
        UserPrefs.registerPushToken(mtripLogoutEvent, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the handler when the activity is destroyed.
        mtripLogoutEvent = null;

        // Unregisters each launcher before clearing its reference.
        TripHelper.unregister(wirelessActivityResult);
        TripHelper.unregister(wirelessTryLaterActivityResult);
        wirelessActivityResult = null;
        wirelessTryLaterActivityResult = null;
    }

    @Override
    public void onNegativeBtnClick(int code, String tag, Object data) {
        super.onNegativeBtnClick(code, tag, data);

        // Both codes open the same settings screen; only which launcher, and so which listener
        // gets the result, differs.
        if (code == 56800) {
            TripHelper.launch(new Intent(Settings.ACTION_WIRELESS_SETTINGS), wirelessActivityResult);
        } else if (code == 58600) {
            TripHelper.launch(new Intent(Settings.ACTION_WIRELESS_SETTINGS), wirelessTryLaterActivityResult);
        }
    }

    @Override
    public void onPositiveBtnClick(int code, String tag, Object data) {
        super.onPositiveBtnClick(code, tag, data);

        // For 56800 the positive button retries at once, while the negative button opens settings
        // instead.
        switch (code) {
            case 34289:
                UserPrefs.requestPushToken(mtripLogoutEvent, this);
                break;
            case 56800: {
                onTryNetworkAgain();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.onActivityResumed(this);
    }

    public void onTryNetworkAgain() {
        // Index 0 is queued off the main thread, so the retry does not block the UI.
        TaskExecutor.runOnIoThread(new ActionTask(0, this));
    }

    @Override
    public void setupActivityResult() {
        // The superclass registers its own results first, then the two wireless launchers are
        // created.
        super.setupActivityResult();

        wirelessActivityResult = TripHelper.registerActivityResult(new NetworkRetryListener(this), this);
        wirelessTryLaterActivityResult = TripHelper.registerActivityResult(new NoOpListener(16), this);
    }
}
