package app.messages2;

import android.app.Application;
import android.content.Context;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import app.database.TripDatabase;

import app.notification.message.NotificationMessage;
import app.notification.message.UpsellingData;

import app.util3.AppUtils;
import app.util3.UserSessionManager;

import data.live.GatedLiveData;

import completion.CompletionTask;

/**
 * Live list of a user's unread, non-deleted messages, newest first. It is kept in step by a
 * Firestore snapshot listener while active.
 */
public final class MessageFeedViewModel extends GatedLiveData implements EventListener {
    public ListenerRegistration registration;
    public Query query;
    public final Context context;

    public MessageFeedViewModel(Application applicationCtx) {
        this.context = applicationCtx;
        // The query is built only here. onActive() can attach it again later but never builds it, so if
        // this is skipped the feed stays empty.
        if (this.query == null && this.active) {
            Query whereEqualTo = FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages").whereEqualTo("type", "");
            Boolean bool = Boolean.FALSE;
            Query whereEqualTo2 = whereEqualTo.whereEqualTo("deleted", bool).whereEqualTo("userId", Integer.valueOf(UserSessionManager.getShareId(applicationCtx))).whereEqualTo("read", bool);
            Query.Direction direction = Query.Direction.DESCENDING;
            this.query = whereEqualTo2.orderBy("createdAt", direction);
            this.registration = this.query.addSnapshotListener(this);
        }
    }

    @Override
    public void onActive() {
        this.active = true;
        // Attaches the listener when the feed becomes active. The null check prevents a second
        // registration.
        if (this.registration == null && this.query != null) {
            this.registration = this.query.addSnapshotListener(this);
        }
    }

    @Override
    public void onInactive() {
        // Clearing the registration lets onActive() attach a fresh listener.
        this.active = false;
        ListenerRegistration listenerRegistration = this.registration;
        if (listenerRegistration != null) {
            listenerRegistration.remove();
            this.registration = null;
        }
    }

    @Override
    public void onEvent(Object obj, FirebaseFirestoreException firebaseFirestoreException) {
        QuerySnapshot querySnapshot = (QuerySnapshot) obj;
        if (firebaseFirestoreException == null && querySnapshot != null) {
            OffsetDateTime now = OffsetDateTime.now();
            List<NotificationMessage> messages = NotificationMessage.clone((List) getValue());
            ArrayList expiredIds = new ArrayList();
            Context context = this.context;
            TripDatabase tripDatabase = TripDatabase.getInstance(context);
            // Ids are numbered on from the current list. With 3 messages, the first in-window
            // offer gets id 4 and the next gets 5.
            int size = messages.size() + 1;
            for (DocumentChange documentChange : querySnapshot.getDocumentChanges()) {
                // A null change stops the whole snapshot, and nothing is published.
                if (documentChange != null) {
                    QueryDocumentSnapshot document = documentChange.getDocument();
                    DocumentChange.Type type = documentChange.getType();
                    NotificationMessage notificationMessage = null;
                    if (document.exists()) {
                        NotificationMessage notificationMessage2 = null;
                        // A document that fails to map is recorded and skipped.
                        try {
                            notificationMessage2 = (NotificationMessage) document.toObject(NotificationMessage.class);
                        } catch (Exception e) {
                            AppUtils.recordCrash(e, true);
                        }
                        if (notificationMessage2 != null) {
                            // Removed documents still map here, flagged as deleted.
                            notificationMessage2.setDeleted(type == DocumentChange.Type.REMOVED);
                            notificationMessage2.setPoiName(tripDatabase);
                            notificationMessage2.setDocumentSnapshotId(document.getId());
                            notificationMessage = notificationMessage2;
                        }
                    }
                    UpsellingData upsellingData;
                    // Messages without upselling data are never added or removed by this pass.
                    if (notificationMessage != null && (upsellingData = notificationMessage.toUpsellingData()) != null) {
                        // atZoneSimilarLocal keeps the wall-clock time and swaps the offset. So
                        // 10:00+02:00 becomes 10:00 at the device's current offset. A malformed
                        // date throws out of onEvent.
                        boolean isBetweenOffset = app.dispatch3.AppUtils.isBetweenOffset(now, OffsetDateTime.parse(upsellingData.getValid_from()).atZoneSimilarLocal(now.getOffset()).toOffsetDateTime(), OffsetDateTime.parse(upsellingData.getValid_to()).atZoneSimilarLocal(now.getOffset()).toOffsetDateTime());
                        if (!isBetweenOffset) {
                            // Offers that ended more than two days ago are collected for the read-state query below.
                            boolean expired = false;
                            LocalDateTime localDateTime = OffsetDateTime.parse(upsellingData.getValid_to()).toLocalDateTime();
                            if (localDateTime != null) {
                                LocalDate localDateNow = LocalDate.now(ZoneId.systemDefault());
                                // Compared by date only. If today is the 10th, the cutoff is the
                                // 8th, so an offer ending on the 7th counts as expired and one
                                // ending on the 8th does not.
                                expired = localDateTime.toLocalDate().isBefore(localDateNow.minusDays(2));
                            }
                            if (expired) {
                                expiredIds.add(notificationMessage.nid);
                            }
                            upsellingData.getValid_from();
                            upsellingData.getValid_to();
                            now.toString();
                        } else {
                            int i2 = size + 1;
                            notificationMessage.setId(size);
                            switch (documentChange.getType()) {
                                case ADDED:
                                case MODIFIED:
                                    // The index is taken before removal, so a modified message
                                    // keeps its position. A new one is appended at the end.
                                    int index = messages.indexOf(notificationMessage);
                                    messages.remove(notificationMessage);
                                    if (index != -1) {
                                        messages.add(index, notificationMessage);
                                    } else {
                                        messages.add(notificationMessage);
                                    }
                                    break;
                                case REMOVED:
                                    messages.remove(notificationMessage);
                                    break;
                                default:
                                    break;
                            }
                            size = i2;
                        }
                    }
                } else {
                    return;
                }
            }
            if (!AppUtils.isNullOrEmpty(expiredIds) && context != null) {
                // Only expired ids that are still unread for this user are fetched.
                FirebaseFirestore.getInstance().collection("apps/avalon_guides/messages").whereEqualTo("userId", Integer.valueOf(UserSessionManager.getShareId(context))).whereIn("nid", expiredIds).whereEqualTo("read", Boolean.FALSE).get().addOnCompleteListener(new CompletionTask(3));
            }
            // Published once, after all changes in the snapshot are applied.
            setValue(messages);
        }
    }
}
