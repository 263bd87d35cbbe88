/*
 * Carries the state of a pending thread creation from ChatThread.createChatThread until add()
 * completes. It then hands that state, with the add task, to ChatThread.linkThreadToUsers.
 */
package app.chat.data;



import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;




/**
 * Completion listener of a new chat thread's add(): links the created thread to both users.
 */
public final class ThreadCreateCallback implements OnCompleteListener {
    /**
     * The fields are typed Object and cast back in onComplete, so the constructor's parameter
     * types are what keep those casts valid.
     */
    public final Object firestore;
    public final Object userId;
    public final Object thread;
    public final Object otherUserId;
    public final Object listener;

    public ThreadCreateCallback(FirebaseFirestore firestore, String userId, ChatThread thread, String otherUserId, OnCompleteListener listener) {
        this.firestore = firestore;
        this.userId = userId;
        this.thread = thread;
        this.otherUserId = otherUserId;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task task) {
        ChatThread.linkThreadToUsers((FirebaseFirestore)this.firestore, (String)this.userId, (ChatThread)this.thread, (String)this.otherUserId, (OnCompleteListener)this.listener, task);
    }
}
