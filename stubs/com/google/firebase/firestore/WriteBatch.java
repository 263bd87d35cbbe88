// Stand-in for Firebase Cloud Firestore's WriteBatch (firebase-firestore is not served): writes gathered and then
// applied to the in-memory store together, or not at all.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();
    private boolean committed;

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference document, Object data) {
        return add(FirebaseFirestore.Write.SET, document, DocumentMapper.serialize(data));
    }

    public WriteBatch update(DocumentReference document, Map<String, Object> data) {
        return add(FirebaseFirestore.Write.UPDATE, document, data);
    }

    public WriteBatch update(DocumentReference document, String field, Object value, Object... moreFieldsAndValues) {
        return update(document, DocumentReference.fieldsOf(field, value, moreFieldsAndValues));
    }

    public WriteBatch delete(DocumentReference document) {
        return add(FirebaseFirestore.Write.DELETE, document, null);
    }

    private WriteBatch add(int kind, DocumentReference document, Map<String, Object> data) {
        if (committed) throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        writes.add(new FirebaseFirestore.Write(kind, document.path, data));
        return this;
    }

    /**
     * A second commit() applies the same writes again here, whereas Firestore throws
     * IllegalStateException for any use of a batch after commit().
     */
    public Task<Void> commit() {
        committed = true;
        return firestore.commit(writes, null);
    }
}
