/*
 * A one-method function type that also declares equals.
 */
package app.text2;

public interface Predicate2 {
    @Override
    boolean equals(Object object);

    Object apply(Object input);
}
