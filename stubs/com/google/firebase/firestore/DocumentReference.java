// Stand-in for Firebase Cloud Firestore's DocumentReference (firebase-firestore is not served): reads and writes
// one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every call works on the in-memory store at once, so get(), set(), update() and delete() return
 * tasks that are already complete, unlike Firestore, which completes them only after a read or a
 * server acknowledgement.
 */
public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return firestore.collection(path + "/" + FirebaseFirestore.normalize(collectionPath));
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        source.setResult(snapshot());
        return source.getTask();
    }

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(this, firestore.read(path));
    }

    public Task<Void> set(Object data) {
        return firestore.commit(Collections.singletonList(
                new FirebaseFirestore.Write(FirebaseFirestore.Write.SET, path, DocumentMapper.serialize(data))), null);
    }

    public Task<Void> update(Map<String, Object> data) {
        return firestore.commit(Collections.singletonList(
                new FirebaseFirestore.Write(FirebaseFirestore.Write.UPDATE, path, data)), null);
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return update(fieldsOf(field, value, moreFieldsAndValues));
    }

    /**
     * A trailing field name with no value is silently dropped here, where Firestore throws
     * IllegalArgumentException for the missing value.
     */
    static Map<String, Object> fieldsOf(String field, Object value, Object... more) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        for (int i = 0; i + 1 < more.length; i += 2) data.put((String) more[i], more[i + 1]);
        return data;
    }

    public Task<Void> delete() {
        return firestore.commit(Collections.singletonList(
                new FirebaseFirestore.Write(FirebaseFirestore.Write.DELETE, path, null)), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(new FirebaseFirestore.Watch() {
            private Map<String, Object> last;
            private boolean delivered;

            @Override
            void deliver() {
                Map<String, Object> current = firestore.read(path);
                if (delivered && (current == null ? last == null : current.equals(last))) return;
                delivered = true;
                last = current;
                listener.onEvent(new DocumentSnapshot(DocumentReference.this, current), null);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path)
                && ((DocumentReference) o).firestore == firestore;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
