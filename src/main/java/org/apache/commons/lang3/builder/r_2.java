/*
 * Serializable supplier pairing a selector with a short; get() passes the short to DiffBuilder.a
 * when the selector is 0 and to DiffBuilder.F otherwise.
 */
package org.apache.commons.lang3.builder;

import java.io.Serializable;

public final class r_2 implements DiffBuilder.SerializableSupplier, Serializable {
    public final short b;

    public r_2(int selector, short value) {
        a = selector;
        b = value;
    }

    @Override
    public final Object get() {
        switch (a) {
            case 0:
                return DiffBuilder.a(b);
            default:
                return DiffBuilder.F(b);
        }
    }

    public final int a;
}
