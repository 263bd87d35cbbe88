/*
 * Handles the result of the Firestore query for a private chat thread. It only acts while the
 * dialog is usable. It opens the first returned document's thread in a ChatFragment under the
 * dialog's child fragment manager. Otherwise it calls ChatThread.createChatThread for userId and
 * the profile's uid, and the callback opens the new thread.
 */
package tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.List;

import app.chat.ChatFragment;
import app.chat.data.ChatThread;
import app.chat4.UserProfile;
import app.contacts.ContactsListDialog;
import app.support.TripHelper;

/**
 * Result of looking up the private thread between the user and a contact in a voyage: the first
 * thread found opens in the chat; without one a thread is created, then opened.
 */
public final class TaskCompleteListener implements OnCompleteListener<QuerySnapshot> {
    public final ContactsListDialog dialog;
    public final String userId;
    public final UserProfile profile;
    public final String voyageId;

    public TaskCompleteListener(ContactsListDialog dialog, String userId, UserProfile profile, String voyageId) {
        this.dialog = dialog;
        this.userId = userId;
        this.profile = profile;
        this.voyageId = voyageId;
    }

    @Override
    public void onComplete(@NonNull Task<QuerySnapshot> task) {
        // The dialog may have closed while the query ran, and its child fragment manager is used
        // below.
        if (TripHelper.isFragmentUnavailable(dialog)) {
            return;
        }
        // A failed task is treated like an empty result, so a failed lookup leads to creating a
        // new thread.
        QuerySnapshot result = task.isSuccessful() ? task.getResult() : null;
        List<DocumentSnapshot> threads = result == null ? null : result.getDocuments();
        if (threads != null && !threads.isEmpty()) {
            ChatFragment.newInstance(threads.get(0).getId(), voyageId, dialog.getChildFragmentManager());
            return;
        }
        ChatThread.createChatThread(userId, profile.uid, voyageId, FirebaseFirestore.getInstance(), created -> {
            // Creating the thread is a second asynchronous call, so the dialog is checked again
            // before opening it.
            if (created.isSuccessful() && created.getResult() != null && !TripHelper.isFragmentUnavailable(dialog)) {
                ChatFragment.newInstance(created.getResult().getId(), voyageId, dialog.getChildFragmentManager());
            }
        });
    }
}
