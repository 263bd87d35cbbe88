package util.concurrent;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds a lazily created main-thread {@link Handler}, guarded by a lock, and a fixed pool of background threads.
 */
public final class DefaultTaskExecutor {

    public final Object mLock = new Object();
    // thread pool executor that always has a ThreadPoolSize of 4.
    public final ExecutorService mDiskIO =
            Executors.newFixedThreadPool(4, Executors.defaultThreadFactory());

    public volatile Handler mMainHandler;

    /**
     * This builds an asynchronous handler, whose messages are not held back by sync barriers. If
     * the reflective constructor fails before API 28, a plain synchronous Handler is returned
     * instead.
     */
    public static Handler createMainHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler.createAsync(looper);
        } else {
            // before API 28 the (Looper, Callback, boolean) constructor is reached by reflection
            try {
                Constructor<Handler> ctor = Handler.class.getDeclaredConstructor(
                        Looper.class, Handler.Callback.class, Boolean.TYPE);
                return ctor.newInstance(looper, null, true);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
                // ignore
            } catch (InvocationTargetException e) {
                // ignore
            }
            return new Handler(looper);
        }
    }

}
