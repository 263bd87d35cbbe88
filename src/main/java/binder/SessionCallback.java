package binder;

import android.os.IInterface;

/**
 * Callback binder of an auth-tab session; AuthTabSessionToken compares sessions by their binder.
 */
public interface SessionCallback extends IInterface {
}
