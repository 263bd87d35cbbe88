package data;

import java.util.Objects;

/** Holds one value, so plain values and already wrapped ones can be handled alike. */
public final class Pair {
    public final Object value;

    public Pair(Object value) {
        this.value = value;
    }

    public static Pair wrap(Object value) {
        return new Pair(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair && Objects.equals(value, ((Pair) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
