// Stand-in for Firebase Cloud Firestore's QueryDocumentSnapshot (firebase-firestore is not served): a document
// that a query returned, which always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> fields) {
        super(reference, fields);
    }
}
