// Stand-in for Firebase Cloud Firestore's CollectionReference (firebase-firestore is not served): a collection of
// the in-memory store; add() stores a new document under a generated id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, Collections.emptyList(), Collections.emptyList());
    }

    public String getId() {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return collectionPath;
    }

    public DocumentReference document() {
        return document(FirebaseFirestore.newId());
    }

    public DocumentReference document(String documentPath) {
        return firestore.document(collectionPath + "/" + FirebaseFirestore.normalize(documentPath));
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference document = document();
        return firestore.commit(Collections.singletonList(new FirebaseFirestore.Write(
                FirebaseFirestore.Write.SET, document.path, DocumentMapper.serialize(data))), document);
    }
}
