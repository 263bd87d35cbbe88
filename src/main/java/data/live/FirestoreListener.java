/*
 * Routes snapshot events to the owning FirestoreLiveData according to kind. Kind 0 treats the
 * value as a document snapshot and hands it to onDocument only if the document exists. Any other
 * kind treats it as a query snapshot and hands it to onQuery. Events are dropped while the owner
 * is inactive, when an error is reported or when the value is null.
 */
package data.live;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * Single Firestore listener implementation shared by document and query {@linkplain FirestoreLiveData live
 * data} instances.
 */
public final class FirestoreListener implements EventListener {
    public final int kind;
    public final GatedLiveData owner;

    public FirestoreListener(GatedLiveData owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onEvent(Object value2, FirebaseFirestoreException error) {
        switch (this.kind) {
            default: {
                QuerySnapshot value = (QuerySnapshot) value2;
                FirestoreLiveData owner = (FirestoreLiveData) this.owner;
                if (!owner.active || error != null || value == null) return;
                // The owner's listening flag is passed as fresh and then cleared, so only the
                // first query snapshot after a registration arrives with fresh true.
                owner.onQuery(owner.listening, value);
                owner.listening = false;
                return;
            }
            case 0: {
                DocumentSnapshot value = (DocumentSnapshot) value2;
                FirestoreLiveData owner = (FirestoreLiveData) this.owner;
                if (!owner.active || error != null || value == null || !value.exists() || !owner.active)
                    return;
                owner.onDocument(value);
                return;
            }
        }
    }
}
