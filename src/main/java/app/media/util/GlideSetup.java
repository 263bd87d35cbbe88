package app.media.util;

import io.grpc.okhttp.internal.e_2;

import app.core.CallbackAdapter;
import app.core.Dispatcher2;

public abstract class GlideSetup {
    public static volatile e_2 sharedInstance;

    static {
        // Runs once, on first load of this class, registering the callback.
        Dispatcher2.DEFAULT.listeners.register(com.bumptech.glide.d_2.i(), new CallbackAdapter( new SetupCallback(0), 1));
    }

}
