/*
 * Live data that mirrors one Firestore document or query, with the constructor choosing which.
 * Snapshots pass through a shared FirestoreListener to the abstract onDocument or onQuery hooks,
 * which subclasses implement to post values. The active flag inherited from GatedLiveData is set
 * and cleared here and also checked by the listener. Events that still arrive after deactivation
 * are therefore ignored, and posting is gated as well.
 */
package data.live;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * Adds a snapshot listener to its document (kind 0) or query (kind 1) in onActive() and removes it in
 * onInactive().
 */
public abstract class FirestoreLiveData extends GatedLiveData {
    public ListenerRegistration registration;
    /**
     * Set on registration and cleared by the first query snapshot or by onInactive().
     */
    public boolean listening;

    /**
     * Holds a DocumentReference for kind 0 and a Query for kind 1; the casts in onActive rely on
     * the matching constructor having set kind.
     */
    public final Object source;

    public final EventListener listener;

    public final int kind;


    public FirestoreLiveData(DocumentReference source) {
        this.kind = 0;
        this.source = source;
        this.listener = new FirestoreListener(this, 0);
    }


    public FirestoreLiveData(Query source) {
        this.kind = 1;
        this.source = source;
        this.listener = new FirestoreListener(this, 1);
    }

    public abstract void onDocument(DocumentSnapshot value);

    /**
     * fresh is true only for the first snapshot after each registration, which lets a subclass
     * tell the initial result set from later changes.
     */
    public abstract void onQuery(boolean fresh, QuerySnapshot value);

    @Override
    public final void onActive() {
        switch (this.kind) {
            default: {
                active = true;
                // Returns early while already listening, so a repeated onActive without an
                // onInactive in between never adds a second listener.
                if (listening) return;
                listening = true;
                registration = ((Query) source).addSnapshotListener((FirestoreListener) listener);
                return;
            }
            case 0: {
                active = true;
                if (listening) return;
                listening = true;
                registration = ((DocumentReference) source).addSnapshotListener((FirestoreListener) listener);
                return;
            }
        }
    }

    @Override
    public final void onInactive() {
        switch (this.kind) {
            default: {
                // Clearing active first makes the listener discard any event that is still
                // delivered before the removal takes effect.
                active = false;
                listening = false;
                // Removes and nulls the registration so a later onActive() registers anew. Does nothing
                // when nothing was registered.
                ListenerRegistration current = registration;
                if (current != null) {
                    current.remove();
                    registration = null;
                }
                return;
            }
            case 0: {
                active = false;
                listening = false;
                ListenerRegistration current = registration;
                if (current != null) {
                    current.remove();
                    registration = null;
                }
                return;
            }
        }
    }
}
