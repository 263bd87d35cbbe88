// Stand-in for Firebase Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore is not served).
// A small in-memory document store: documents live in this process, keyed by their path; writes notify the
// snapshot listeners of the documents and queries they touch, on the main thread, as Firestore does.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store does nothing with FirebaseApp, so getInstance() works without Firebase being
 * initialised, unlike Firestore, which throws IllegalStateException in that case.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private static boolean loggingEnabled;

    /** Document path -> stored fields. */
    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    final List<Watch> watches = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /**
     * The flag is only stored here and no logging follows, unlike Firestore, which turns on its
     * debug log.
     */
    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public CollectionReference collection(String collectionPath) {
        String path = normalize(collectionPath);
        if (segments(path) % 2 == 0) throw new IllegalArgumentException("Invalid collection reference: " + collectionPath);
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String documentPath) {
        String path = normalize(documentPath);
        if (segments(path) % 2 != 0) throw new IllegalArgumentException("Invalid document reference: " + documentPath);
        return new DocumentReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    static String normalize(String path) {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("Provided path must not be empty");
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.contains("//")) throw new IllegalArgumentException("Invalid path: " + path);
        return p;
    }

    static int segments(String path) {
        return path.split("/").length;
    }

    /**
     * Ids here are 20 lowercase hex characters cut from a random UUID, unlike Firestore's 20
     * characters drawn from upper and lower case letters and digits.
     */
    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }

    // ---- store operations; every write ends in notifyWatches() ----

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : DocumentMapper.copy(data);
    }

    synchronized List<String> childrenOf(String collectionPath) {
        List<String> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (String path : documents.keySet()) {
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) result.add(path);
        }
        return result;
    }

    /** Applies one write without notifying; returns false when an update targets a missing document. */
    synchronized boolean apply(Write write) {
        switch (write.kind) {
            case Write.SET:
                documents.put(write.path, DocumentMapper.toFields(write.data, null));
                return true;
            case Write.UPDATE: {
                Map<String, Object> current = documents.get(write.path);
                if (current == null) return false;
                documents.put(write.path, DocumentMapper.toFields(write.data, current));
                return true;
            }
            default:
                documents.remove(write.path);
                return true;
        }
    }

    <T> Task<T> commit(List<Write> writes, T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        synchronized (this) {
            for (Write write : writes) {
                if (write.kind == Write.UPDATE && !documents.containsKey(write.path)) {
                    source.setException(new FirebaseFirestoreException("No document to update: " + write.path,
                            FirebaseFirestoreException.Code.NOT_FOUND));
                    return source.getTask();
                }
            }
            for (Write write : writes) apply(write);
        }
        notifyWatches();
        source.setResult(result);
        return source.getTask();
    }

    // ---- listeners ----

    ListenerRegistration watch(Watch watch) {
        synchronized (this) {
            watches.add(watch);
        }
        post(watch);
        return () -> {
            synchronized (FirebaseFirestore.this) {
                watches.remove(watch);
                watch.removed = true;
            }
        };
    }

    private void notifyWatches() {
        List<Watch> current;
        synchronized (this) {
            current = new ArrayList<>(watches);
        }
        for (Watch watch : current) post(watch);
    }

    private void post(Watch watch) {
        mainHandler.post(() -> {
            if (!watch.removed) watch.deliver();
        });
    }

    /** One snapshot listener: recomputes its view and delivers it when it changed. */
    abstract static class Watch {
        volatile boolean removed;

        abstract void deliver();
    }

    /** A pending write of a batch or a single call. */
    static final class Write {
        static final int SET = 0, UPDATE = 1, DELETE = 2;
        final int kind;
        final String path;
        final Map<String, Object> data;

        Write(int kind, String path, Map<String, Object> data) {
            this.kind = kind;
            this.path = path;
            this.data = data;
        }
    }
}
