/*
 * Serializable supplier pairing a float array with a selector, taken in that order; get() passes
 * the array to DiffBuilder.b for selector 0, else to DiffBuilder.c.
 */
package org.apache.commons.lang3.builder;

import java.io.Serializable;

public final class i_2 implements DiffBuilder.SerializableSupplier, Serializable {
    public final float b[];

    public i_2(float values[], int selector) {
        a = selector;
        b = values;
    }

    @Override
    public final Object get() {
        switch (a) {
            case 0:
                return DiffBuilder.b(b);
            default:
                return DiffBuilder.c(b);
        }
    }

    public final int a;
}
