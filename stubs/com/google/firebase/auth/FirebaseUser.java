// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served): a user signed in with a
// custom token, never anonymous.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return false;
    }
}
