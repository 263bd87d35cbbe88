package app.pool;

/**
 * A pool of at most maxPoolSize objects: acquire hands out the last one released, or null when
 * the pool is empty; release keeps an object while there is room and refuses one already pooled.
 */
public class Pool implements app.pool2.Pool {
    private final Object[] pool;
    private int size;

    public Pool(int maxPoolSize) {
        if (maxPoolSize <= 0) throw new IllegalArgumentException("The max pool size must be > 0");
        pool = new Object[maxPoolSize];
    }

    @Override
    public Object acquire() {
        if (size == 0) return null;
        int last = --size;
        Object instance = pool[last];
        pool[last] = null;
        return instance;
    }

    @Override
    public boolean release(Object instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) throw new IllegalStateException("Already in the pool!");
        }
        if (size < pool.length) {
            pool[size++] = instance;
            return true;
        }
        return false;
    }
}
