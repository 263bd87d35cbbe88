/*
 * Serializable supplier pairing a selector with a byte; get() passes the byte to DiffBuilder.i
 * when the selector is 0 and to DiffBuilder.o otherwise.
 */
package org.apache.commons.lang3.builder;

import java.io.Serializable;

public final class h_2 implements DiffBuilder.SerializableSupplier, Serializable {
    public final byte b;

    public h_2(int selector, byte value) {
        a = selector;
        b = value;
    }

    @Override
    public final Object get() {
        switch (a) {
            case 0:
                return DiffBuilder.i(b);
            default:
                return DiffBuilder.o(b);
        }
    }

    public final int a;
}
