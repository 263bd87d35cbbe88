// Stand-in for Firebase Cloud Firestore's DocumentSnapshot (firebase-firestore is not served): the fields of one
// document as they were when it was read, or none when it didn't exist.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    final Map<String, Object> fields;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> fields) {
        this.reference = reference;
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public Map<String, Object> getData() {
        return fields == null ? null : DocumentMapper.copy(fields);
    }

    public Object get(String field) {
        return DocumentMapper.valueAt(fields == null ? null : DocumentMapper.copy(fields), field);
    }

    public <T> T toObject(Class<T> valueType) {
        return fields == null ? null : DocumentMapper.deserialize(DocumentMapper.copy(fields), valueType);
    }

    public SnapshotMetadata getMetadata() {
        return SnapshotMetadata.LOCAL;
    }
}
