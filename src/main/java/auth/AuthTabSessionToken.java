/*
 * Identifies an auth tab session by a pending-intent callback, a session callback's binder, or
 * both, and construction fails when both are null. Equality and hashing prefer the callback: when
 * it is present only the callbacks are compared, and binders are consulted only when neither token
 * has a callback.
 */
package auth;

import android.app.PendingIntent;
import android.os.IBinder;

import binder.SessionCallback;

/**
 * 클래스명 : AuthTabSessionToken.java
 */

public final class AuthTabSessionToken {
	public final SessionCallback session;
	public final PendingIntent callback;

	public AuthTabSessionToken(SessionCallback session, PendingIntent callback) {
		if (session == null && callback == null) {
			throw new IllegalStateException(
					"AuthTabSessionToken must have either a session id or a callback (or both).");
		}
		this.session = session;
		this.callback = callback;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AuthTabSessionToken) {
			AuthTabSessionToken other = (AuthTabSessionToken) obj;
			// Tokens differ when exactly one has a callback, so a callback-only token never equals
			// a session-only token, whatever the binders.
			if ((callback == null) != (other.callback == null)) {
				return false;
			}
			if (callback != null) {
				return callback.equals(other.callback);
			}
			// Compare binders if both pending intents do not exist.
			if (session == null) {
				throw new IllegalStateException(
						"AuthTabSessionToken must have valid binder or pending session");
			}
			IBinder binder = session.asBinder();
			if (other.session == null) {
				throw new IllegalStateException(
						"AuthTabSessionToken must have valid binder or pending session");
			}
			// Binder identity decides equality, so two different SessionCallback objects over the
			// same binder are equal.
			return binder.equals(other.session.asBinder());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same order as equals, so tokens that compare equal also hash equal.
		if (callback != null) {
			return callback.hashCode();
		}
		// Fallback on binder hash if pending intent session is not supplied.
		if (session == null) {
			throw new IllegalStateException(
					"AuthTabSessionToken must have valid binder or pending session");
		}
		return session.asBinder().hashCode();
	}
}
