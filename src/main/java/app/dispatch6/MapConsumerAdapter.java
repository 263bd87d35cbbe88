/*
 * Adapts a one-argument function call into one of two loading calls on a MultiDispatchCallback,
 * and `kind` picks which one.
 */
package app.dispatch6;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MapConsumerAdapter implements Function1 {

    public final int kind;
    public final MultiDispatchCallback target;

    public MapConsumerAdapter(MultiDispatchCallback receiver, int kind) {
        this.kind = kind;
        this.target = receiver;
    }

    @Override
    public final Object invoke(Object map) {
        switch (this.kind) {
            case 0:
                this.target.loadTags((HashMap) map);
                return Unit.INSTANCE;
            // Any kind other than 0 goes to loadProgress. In both branches the argument must be a
            // HashMap, or the cast throws ClassCastException.
            default:
                this.target.loadProgress((HashMap) map);
                return Unit.INSTANCE;
        }
    }
}
