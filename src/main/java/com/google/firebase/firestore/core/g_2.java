/*
 * Adapts one TaskCompletionSource to both Task callbacks. A failure passes the exception to
 * FirestoreClient.f, and a success casts the result to a Map and passes it to FirestoreClient.d.
 */
package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class g_2 implements OnSuccessListener, OnFailureListener {
    public final TaskCompletionSource a;

    public g_2(TaskCompletionSource taskCompletionSource) {
        this.a = taskCompletionSource;
    }

    @Override
    public void onFailure(Exception exc) {
        FirestoreClient.f(this.a, exc);
    }

    @Override
    public void onSuccess(Object obj) {
        FirestoreClient.d(this.a, (Map) obj);
    }
}
