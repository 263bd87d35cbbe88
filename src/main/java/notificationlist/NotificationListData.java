/*
 * Feeds the notification list from Firestore. load replaces any earlier snapshot listener with one
 * on the user's undeleted messages. Each snapshot is filtered by voyage and posted as a fresh
 * list. onInactive drops the listener, so no updates arrive until load runs again.
 */
package notificationlist;

import android.content.Context;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import app.database.TripDatabase;
import app.notification.message.NotificationMessage;
import app.util3.UserSessionManager;
import data.live.GatedLiveData;

/**
 * The notification center's list: the user's messages that are not deleted, newest first, kept in
 * step by a Firestore snapshot listener from load on. With a voyage id of 1 or more only the
 * messages whose data names that voyage are listed.
 */
public final class NotificationListData extends GatedLiveData implements EventListener {
    public final Context context;
    public ListenerRegistration registration;
    public int voyageId = -1;

    public NotificationListData(Context context) {
        this.context = context;
    }

    public final void load(int voyageId) {
        // The voyage id is stored before listening because onEvent reads it for every snapshot of
        // the new query.
        this.voyageId = voyageId;
        // Removing the old registration first keeps two listeners from posting lists for different
        // voyages.
        if (registration != null) {
            registration.remove();
        }
        Query query = FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages")
                .whereEqualTo("deleted", Boolean.FALSE)
                .whereEqualTo("userId", Integer.valueOf(UserSessionManager.getShareId(context)))
                .orderBy("createdAt", Query.Direction.DESCENDING);
        registration = query.addSnapshotListener(this);
    }

    @Override
    public void onInactive() {
        super.onInactive();
        if (registration != null) {
            registration.remove();
            registration = null;
        }
    }

    @Override
    public void onEvent(Object value, FirebaseFirestoreException error) {
        QuerySnapshot snapshot = (QuerySnapshot) value;
        // A failed event posts nothing, so observers keep the last list they received.
        if (error != null || snapshot == null) {
            return;
        }
        TripDatabase database = TripDatabase.getInstance(context);
        ArrayList<NotificationMessage> messages = new ArrayList<>();
        for (QueryDocumentSnapshot document : snapshot) {
            NotificationMessage message = document.toObject(NotificationMessage.class);
            // With voyageId 12, a message whose data holds voyage_id 12 (a whole number or the
            // text "12") is kept, because both sides are compared as strings. A message without
            // data is skipped.
            if (message == null || (voyageId >= 1 && (message.Data == null || !String.valueOf(voyageId).equals(String.valueOf(message.Data.get("voyage_id")))))) {
                continue;
            }
            message.setPoiName(database);
            message.setDocumentSnapshotId(document.getId());
            messages.add(message);
        }
        post(messages);
    }
}
