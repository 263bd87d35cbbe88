package util.concurrent;

import android.os.Looper;

import executor.TaskDispatcher;

/**
 * Lazily created singleton that posts work to the main thread through its {@link DefaultTaskExecutor}.
 */
public final class ArchTaskExecutor {
    public static volatile ArchTaskExecutor sInstance;

    public static final TaskDispatcher sMainThreadExecutor = new TaskDispatcher(1);

    public final DefaultTaskExecutor mDelegate = new DefaultTaskExecutor();

    /**
     * Returns the singleton instance of this class.
     *
     * @return ArchTaskExecutor instance.
     */
    public static ArchTaskExecutor getInstance() {
        // Double-checked locking. The volatile field makes a fully built instance visible to the
        // unlocked fast path.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ArchTaskExecutor.class) {
            if (sInstance == null) {
                sInstance = new ArchTaskExecutor();
            }
        }
        return sInstance;
    }

    // used to Post on main thread
    public void postToMainThread(Runnable runnable) {
        DefaultTaskExecutor delegate = mDelegate;
        // The handler is built on first post under the delegate's lock, so only one is ever
        // created. The volatile field lets later posts skip the lock.
        if (delegate.mMainHandler == null) {
            synchronized (delegate.mLock) {
                if (delegate.mMainHandler == null) {
                    delegate.mMainHandler = DefaultTaskExecutor.createMainHandler(Looper.getMainLooper());
                }
            }
        }
        delegate.mMainHandler.post(runnable);
    }
}
