package kotlin.jvm.internal;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Stateless type whose one shared instance is a.
 */
public final class j implements Serializable {
    public static final j a = new j();

    // Deserialized copies resolve to the shared instance.
    private Object readResolve() throws ObjectStreamException {
        return a;
    }
}
