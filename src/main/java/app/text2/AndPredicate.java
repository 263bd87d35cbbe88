/*
 * Combines a list of Guava predicates with logical AND. The list is kept by reference, not copied.
 * apply, equals, hashCode and toString all read that list, so the combined predicate reflects it
 * as it stands when each method is called.
 */
package app.text2;

import com.google.common.base.Predicate;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public final class AndPredicate implements Predicate, Serializable {
    public AndPredicate(List<? extends Predicate> predicates) {
        this.predicates = predicates;
    }

    @Override
    public boolean apply(Object t) {
        // Stops at the first predicate that returns false, so later predicates are not evaluated
        // for that input. An empty list returns true.
        for (int i = 0; i < predicates.size(); i++) {
            if (!predicates.get(i).apply(t)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is List.equals on the two predicate lists. Order therefore matters: and(p,q) is
        // not equal to and(q,p).
        if (obj instanceof AndPredicate) {
            AndPredicate that = (AndPredicate) obj;
            return predicates.equals(that.predicates);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The value comes from the list's hash, so two instances with equal lists get equal hash
        // codes.
        return predicates.hashCode() + 0x12472c2c;
    }

    @Override
    public String toString() {
        // For two predicates p and q this builds "Predicates.and(p,q)". An empty list gives
        // "Predicates.and()".
        StringBuilder builder = new StringBuilder("Predicates.and(");
        Iterator<? extends Predicate> iterator = predicates.iterator();
        boolean first = true;
        while (iterator.hasNext()) {
            Object predicate = iterator.next();
            if (!first) {
                builder.append(',');
            }
            builder.append(predicate);
            first = false;
        }
        return builder.append(')').toString();
    }

    public final List<? extends Predicate> predicates;
}
