/*
 * Wraps each w0_2 produced by the delegate x0_2 in a NetworkAwareStream built with the current
 * context, and returns the delegate itself from c().
 */
package app.network2;

import android.content.Context;

import iy.b0_2;
import iy.w0_2;
import iy.x0_2;
import iy.y0_2;

import ly.k_2;

public final class NetworkAwareStreamFactory extends b0_2 {
    public final x0_2 delegate;
    /**
     * Read on every a() call, so it must be set before streams are created. While it is null, new
     * streams get no connectivity listener.
     */
    public Context context;

    // Instantiate the provider once at class load; failures are ignored.
    static {
        try {
            // asSubclass throws ClassCastException if k_2 is not a y0_2, and that exception skips
            // the instantiation.
            Class<?> clazz = k_2.class.asSubclass(y0_2.class);
            try {
                clazz.getConstructor(null).newInstance(null);
            } catch (Exception unused) {
            }
        } catch (ClassCastException unused) {
        }
    }

    public NetworkAwareStreamFactory(x0_2 delegate) {
        this.delegate = delegate;
    }

    @Override // iy.b0_2
    public final w0_2 a() {
        return new NetworkAwareStream(this.delegate.a(), this.context);
    }

    @Override // iy.b0_2
    public final x0_2 c() {
        return this.delegate;
    }
}
