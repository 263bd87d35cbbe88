/*
 * Function that ignores its argument and always returns the int given at construction.
 */
package app.playback;

import app.text2.Predicate2;

public final class ConstantFunction
implements Predicate2 {
    public final int value;

    public ConstantFunction(int value) {
        this.value = value;
    }

    @Override
    public final Object apply(Object object) {
        // A non-Integer argument fails this cast with ClassCastException, even though its value is
        // unused.
        object = (Integer)object;
        return this.value;
    }
}
