/*
 * Provides mutable holder classes, one per value kind, that let a value be shared and changed by
 * reference. Each holder is serializable and prints through toString. Only the object, int, long
 * and boolean holders have a field. The byte, short, float, double and char holders carry no field
 * and always print the zero of their kind.
 */
package kotlin.jvm.internal;

import java.io.Serializable;

public class Ref {
    /**
     * The constructor is private because Ref only groups the nested holders and is never
     * instantiated.
     */
    private Ref() {
    }

    public static final class ObjectRef<T> implements Serializable {
        /**
         * The class is typed by T, but the value is stored as Object, so readers cast it when they
         * read it.
         */
        public Object a;

        @Override
        public final String toString() {
            // A null value prints as "null" through String.valueOf.
            return String.valueOf(this.a);
        }
    }

    public static final class ByteRef implements Serializable {
        @Override
        public final String toString() {
            return String.valueOf(0);
        }
    }

    public static final class ShortRef implements Serializable {
        @Override
        public final String toString() {
            return String.valueOf(0);
        }
    }

    public static final class IntRef implements Serializable {
        public int a;

        @Override
        public final String toString() {
            return String.valueOf(this.a);
        }
    }

    public static final class LongRef implements Serializable {
        public long a;

        @Override
        public final String toString() {
            return String.valueOf(this.a);
        }
    }

    public static final class FloatRef implements Serializable {
        @Override
        public final String toString() {
            // Boxing a float zero prints "0.0", not "0".
            return String.valueOf(Float.valueOf(0));
        }
    }

    public static final class DoubleRef implements Serializable {
        @Override
        public final String toString() {
            return String.valueOf(Double.valueOf(0));
        }
    }

    public static final class CharRef implements Serializable {
        @Override
        public final String toString() {
            // This prints the character with code zero, not the digit "0".
            return String.valueOf((char) 0);
        }
    }

    public static final class BooleanRef implements Serializable {
        public boolean a;

        @Override
        public final String toString() {
            return String.valueOf(this.a);
        }
    }
}
