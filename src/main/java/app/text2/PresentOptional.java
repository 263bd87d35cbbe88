/*
 * An Optional that always holds a value. get returns it, and equals, hashCode and toString are
 * based on it.
 */
package app.text2;

public final class PresentOptional<T> extends Optional<T> {
    public final T reference;

    public PresentOptional(T reference) {
        this.reference = reference;
    }

    @Override
    public T get() {
        return reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof PresentOptional) {
            PresentOptional<?> other = (PresentOptional<?>) object;
            // Two instances are equal when their held references are equal. A null reference makes
            // this method and hashCode throw NullPointerException.
            return reference.equals(other.reference);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 0x598df91c + reference.hashCode();
    }

    @Override
    public String toString() {
        return com.google.android.gms.maps.model.a_2.p(new StringBuilder("Optional.of("), reference, ")");
    }
}
