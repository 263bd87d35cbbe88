// Stand-in for Crashlytics' internal EventMetadata (not in firebase-crashlytics 19.3.0, the newest served): the
// app names it only as a cast target.
package com.google.firebase.crashlytics.internal.metadata;

public final class EventMetadata {
}
