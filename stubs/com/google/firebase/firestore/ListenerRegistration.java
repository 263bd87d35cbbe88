// Stand-in for Firebase Cloud Firestore's ListenerRegistration (firebase-firestore is not served).
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
