/*
 * Wraps another w0_2 and forwards each overridden operation to it, adding a connectivity listener.
 * When a context is given, the constructor registers a default-network callback. If no
 * ConnectivityManager was obtained, it registers a connectivity broadcast receiver instead, whose
 * reconnect event calls the wrapped object's s(). A Runnable that undoes the registration is kept.
 * v() and w() run that Runnable under the lock before delegating.
 */
package app.network2;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import iy.g_2;
import iy.j1_2;
import iy.k_2;
import iy.r_2;
import iy.w0_2;

import app.connectivity.NetworkStateCallback;

import java.util.concurrent.TimeUnit;

import n0.h_2;

public final class NetworkAwareStream extends w0_2 {
    public final w0_2 delegate;
    public final Context context;
    public final ConnectivityManager connectivityManager;
    public Runnable unregisterCallback;
    public final Object lock = new Object();

    public NetworkAwareStream(w0_2 impl, Context ctx) {
        this.delegate = impl;
        this.context = ctx;
        // A null context skips registration entirely, leaving connectivityManager null and
        // unregisterCallback unset.
        if (ctx != null) {
            this.connectivityManager = (ConnectivityManager) ctx.getSystemService("connectivity");
            try {
                // Construction still succeeds if registration is refused. unregisterCallback then
                // stays null, so v() and w() have nothing to undo.
                registerNetworkCallback();
            } catch (SecurityException unused) {
                // Without the permission no network callback is registered.
            }
            return;
        }
        this.connectivityManager = null;
    }

    @Override // iy.w0_2
    public final k_2 k(j1_2 descriptor, g_2 options) {
        return this.delegate.k(descriptor, options);
    }

    @Override // iy.w0_2
    public final boolean r(long j) throws InterruptedException {
        TimeUnit unit = TimeUnit.SECONDS;
        return this.delegate.r(j);
    }

    @Override // iy.w0_2
    public final void s() {
        this.delegate.s();
    }

    @Override // iy.w0_2
    public final r_2 t() {
        return this.delegate.t();
    }

    @Override // iy.w0_2
    public final void u(r_2 state, com.google.firebase.firestore.remote.g_2 callback) {
        this.delegate.u(state, callback);
    }

    @Override // iy.w0_2
    public final w0_2 v() {
        // Reading and clearing the Runnable under the lock makes the unregistration run at most
        // once, even if v() and w() are both called or called from different threads.
        synchronized (this.lock) {
            Runnable runnable = this.unregisterCallback;
            if (runnable != null) {
                runnable.run();
                this.unregisterCallback = null;
            }
        }
        // The delegate is called after the lock is released, so the lock guards only the Runnable.
        return this.delegate.v();
    }

    @Override // iy.w0_2
    public final w0_2 w() {
        synchronized (this.lock) {
            Runnable runnable = this.unregisterCallback;
            if (runnable != null) {
                runnable.run();
                this.unregisterCallback = null;
            }
        }
        return this.delegate.w();
    }

    public final void registerNetworkCallback() {
        int sdkInt = Build.VERSION.SDK_INT;
        ConnectivityManager manager = this.connectivityManager;
        // The broadcast receiver is used only when getSystemService returned no
        // ConnectivityManager.
        if (manager != null) {
            NetworkStateCallback callback = new NetworkStateCallback(this, 2);
            manager.registerDefaultNetworkCallback(callback);
            this.unregisterCallback = new h_2(this, callback, false, 10);
            return;
        }
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(receiver, filter);
        // Kept so that v() or w() can later undo this registration.
        this.unregisterCallback = new h_2(this, receiver, false, 11);
    }
}
