// Stand-in for Firebase Cloud Firestore's FieldValue (firebase-firestore is not served): the sentinel values a
// write can hold; the in-memory store resolves them against the stored value when it applies the write.
package com.google.firebase.firestore;

public class FieldValue {
    static final FieldValue DELETE = new FieldValue(null);
    static final FieldValue SERVER_TIMESTAMP = new FieldValue(null);

    /** The amount of an increment; null for the other sentinels. */
    final Number operand;

    private FieldValue(Number operand) {
        this.operand = operand;
    }

    public static FieldValue increment(long l) {
        return new FieldValue(l);
    }

    public static FieldValue increment(double l) {
        return new FieldValue(l);
    }
}
