/*
 * Holds the static BufferPool from which CharReplacer.transform takes its char buffer.
 */
package text.charreplace;

import app.map.util2.BufferPool;

public abstract class ThreadBuffers {

    /**
     * Character buffer pooling
     */
    public static final BufferPool buffers = new BufferPool(1);
}
