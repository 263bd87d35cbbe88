package app.pool2

import app.pool.Pool

/**
 * A simple pool implementation that uses synchronization internally.
 */
class SynchronizedPool(maxPoolSize: Int) : Pool(maxPoolSize) {
    /**
     * Both acquire and release hold this one lock, so pool access is serialized.
     */
    val lock = Any()

    override fun release(instance: Any): Boolean {
        return synchronized(lock) { super.release(instance) }
    }

    override fun acquire(): Any? {
        return synchronized(lock) { super.acquire() }
    }
}
