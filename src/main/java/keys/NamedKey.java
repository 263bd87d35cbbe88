/*
 * Equality and hash rest on the name alone, so two keys with equal names match as map keys; a null
 * name makes equals and hashCode throw.
 */
package keys;

/** A key known by its name (utils.AppUtils.createNamed). */
public final class NamedKey {
    public final String name;

    public NamedKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamedKey && name.equals(((NamedKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
