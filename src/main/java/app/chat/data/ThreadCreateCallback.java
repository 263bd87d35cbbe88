package app.chat.data;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import androidx.lifecycle.h0_2;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import app.trip.util.ListenerRegistration2;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Three unrelated callbacks share these five fields. Which interface method is valid depends on
 * the constructor used, and each method casts the fields back to the types that constructor
 * stored.
 */
public final class ThreadCreateCallback implements OnCompleteListener, Continuation, CallbackToFutureAdapter.Resolver {
    public final Object firestore;
    public final Object userId;
    public final Object thread;
    public final Object otherUserId;
    public final Object listener;

    /**
     * Used as the completion listener for a new thread's add(). Only onComplete is valid for this
     * form.
     */
    public ThreadCreateCallback(FirebaseFirestore firestore, String userId, ChatThread thread, String otherUserId, OnCompleteListener listener) {
        this.firestore = firestore;
        this.userId = userId;
        this.thread = thread;
        this.otherUserId = otherUserId;
        this.listener = listener;
    }

    /**
     * Fields are reused as handler, two tasks, date and map. Only then() reads this layout.
     */
    public ThreadCreateCallback(ConfigFetchHandler configFetchHandler, Task task, Task task2, Date date, Map map) {
        this.firestore = configFetchHandler;
        this.userId = task;
        this.otherUserId = task2;
        this.thread = date;
        this.listener = map;
    }

    /**
     * Fields are reused as executor, registration, string, function and owner. Only o() reads this
     * layout.
     */
    public ThreadCreateCallback(Executor executor, ListenerRegistration2 listenerRegistration, String string, Function0 function0, h0_2 lifecycleOwner) {
        this.firestore = executor;
        this.otherUserId = listenerRegistration;
        this.userId = string;
        this.thread = function0;
        this.listener = lifecycleOwner;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        Executor executor = (Executor)this.firestore;
        ListenerRegistration2 listenerRegistration = (ListenerRegistration2)this.otherUserId;
        String string = (String)this.userId;
        Function0 function0 = (Function0)this.thread;
        h0_2 lifecycleOwner = (h0_2)this.listener;
        executor.execute(new com.google.firebase.firestore.core.d_2(listenerRegistration, string, function0, lifecycleOwner, completer, 3));
        // The work runs on the executor, so the return value does not wait for it.
        return Unit.INSTANCE;
    }

    @Override
    public void onComplete(Task task) {
        ChatThread.linkThreadToUsers((FirebaseFirestore)this.firestore, (String)this.userId, (ChatThread)this.thread, (String)this.otherUserId, (OnCompleteListener)this.listener, task);
    }

    @Override
    public Object then(Task task) {
        return ConfigFetchHandler.a((ConfigFetchHandler)this.firestore, (Task)this.userId, (Task)this.otherUserId, (Date)this.thread, (Map)this.listener, task);
    }
}
