// Stand-in for Firebase Cloud Firestore's SnapshotMetadata (firebase-firestore is not served). The in-memory
// store is the source itself, so no snapshot comes from a cache.
package com.google.firebase.firestore;

public class SnapshotMetadata {
    static final SnapshotMetadata LOCAL = new SnapshotMetadata();

    public boolean isFromCache() {
        return false;
    }
}
