/*
 * Turns one Firestore document into a group model and holds it as its LiveData value. Mode 0 maps
 * the document to an AgentChatThread and wraps it in a NamedGroup. Other modes map it to a
 * ChatThread and wrap it in a VoyageGroup. Both are keyed by the document id. A null snapshot, a
 * null mapping or a failed mapping leaves the current value unchanged, and query results are
 * ignored.
 */
package app.messages;

import app.chat.data.AgentChatThread;
import app.chat.data.ChatThread;
import app.chat4.NamedGroup;
import app.chat4.VoyageGroup;
import app.util3.AppUtils;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;

import com.google.firebase.firestore.QuerySnapshot;
import data.live.FirestoreLiveData;

public final class MessageSnapshotListener extends FirestoreLiveData {
    public final int mode;

    public MessageSnapshotListener(DocumentReference documentReference, int mode) {
        super(documentReference);
        this.mode = mode;
    }

    @Override
    public final void onDocument(DocumentSnapshot snapshot) {
        AgentChatThread thread;
        ChatThread thread2;
        switch (this.mode) {
            default:
                if (snapshot != null) {

                    try {
                        // toObject throws if the document fields do not fit the class; that case
                        // returns without changing the value.
                        thread2 = snapshot.toObject(ChatThread.class);
                        if (thread2 == null) {
                            return;
                        }
                    } catch (Exception ex) {
                        return;
                    }

                    this.setValue(new VoyageGroup(snapshot.getId(), thread2));
                }
                break;
            case 0:
                if (snapshot != null) {

                    try {
                        thread = snapshot.toObject(AgentChatThread.class);
                        if (thread == null) {
                            return;
                        }
                    } catch (Exception ex) {
                        // Only the mode 0 path reports the mapping failure, using
                        // AppUtils.recordCrash.
                        AppUtils.recordCrash(ex, true);
                        return;
                    }

                    this.setValue(new NamedGroup(snapshot.getId(), thread));
                }
        }

    }

    @Override
    public final void onQuery(boolean fresh, QuerySnapshot value) {
    }
}
