package org.apache.commons.lang3.function;

import android.util.Log;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import result.Callback2;

/**
 * The app's listeners that need nothing from their caller, chosen by kind: task listeners that
 * only end the call (11 unsubscribe completed, 26 geofences removed, 13 and 18 chat picture
 * deleted, 17 chat thread's last message recorded) or log its failure (27);
 * results of the wireless settings screen that need no follow-up (16, 19); and the splash root's
 * insets listener, which leaves the insets to the views below (17).
 */
public final class NoOpListener implements OnSuccessListener<Object>, OnFailureListener, OnCompleteListener<Object>,
        OnApplyWindowInsetsListener, Callback2 {

    private static final String TAG = "AppListener";

    public final int kind;

    public NoOpListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Exception e) {
        Log.w(TAG, "task failed (" + kind + ")", e);
    }

    @Override
    public void onComplete(Task<Object> task) {
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return insets;
    }

    @Override
    public void onResult(Object result) {
    }
}
