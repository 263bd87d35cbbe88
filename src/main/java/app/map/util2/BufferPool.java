package app.map.util2;

/**
 * A per-thread scratch buffer: each thread gets its own char array of 1024 chars, which callers
 * may replace with a larger one.
 */
public final class BufferPool extends ThreadLocal<char[]> {
    private static final int SIZE = 1024;

    public final int kind;

    public BufferPool(int kind) {
        this.kind = kind;
    }

    @Override
    protected char[] initialValue() {
        return new char[SIZE];
    }
}
