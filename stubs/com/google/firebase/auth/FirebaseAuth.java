// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth is not served): signs in
// with the custom token the app's backend issues and keeps the signed-in user for this process. The user id is
// the token's "uid" claim when the token is a JWT (header.payload.signature), else the token itself.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String uid = uidOf(token);
        if (uid == null || uid.trim().isEmpty()) {
            source.setException(new FirebaseException("The custom token format is incorrect."));
            return source.getTask();
        }
        FirebaseUser user = new FirebaseUser(uid);
        synchronized (this) {
            currentUser = user;
        }
        source.setResult(() -> user);
        return source.getTask();
    }

    private static String uidOf(String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.");
        if (parts.length != 3) return token;
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8)).optString("uid", null);
        } catch (Exception e) {
            return null;
        }
    }
}
