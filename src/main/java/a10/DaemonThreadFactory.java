/*
 * Supplies threads for executors or other ThreadFactory users, each given the same fixed name and
 * the daemon flag chosen at construction.
 */
package a10;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final String threadName;

    public DaemonThreadFactory(String threadName, boolean daemon) {
        this.threadName = threadName;
        this.daemon = daemon;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, this.threadName);
        // Daemon threads do not keep the JVM running on their own.
        thread.setDaemon(this.daemon);
        return thread;
    }
}
