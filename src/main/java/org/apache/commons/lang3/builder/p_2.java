/*
 * Serializable supplier pairing a selector with a double; get() passes the double to DiffBuilder.n
 * when the selector is 0 and to DiffBuilder.k otherwise.
 */
package org.apache.commons.lang3.builder;

import java.io.Serializable;

public final class p_2 implements DiffBuilder.SerializableSupplier, Serializable {
    public final double b;

    public p_2(int selector, double value) {
        a = selector;
        b = value;
    }

    @Override
    public final Object get() {
        switch (a) {
            case 0:
                return DiffBuilder.n(b);
            default:
                return DiffBuilder.k(b);
        }
    }

    public final int a;
}
