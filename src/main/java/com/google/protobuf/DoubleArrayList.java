/*
 * Stores doubles in a growable primitive array, so protobuf repeated double fields avoid boxing
 * while still serving the boxed List interface. Only the first size slots of array hold elements;
 * the rest is spare capacity. Every mutator calls ensureIsMutable first. The boxed add and set
 * cast their argument to Double before that check. Appends grow the array in place when capacity
 * allows, otherwise into a new larger array.
 */
package com.google.protobuf;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class DoubleArrayList extends AbstractProtobufList implements Internal.DoubleList, RandomAccess, PrimitiveNonBoxingCollection {
    /**
     * Shared zero-length list whose mutability flag is false, so every mutator on it fails in
     * ensureIsMutable; a writable list comes from mutableCopyWithCapacity.
     */
    public static final DoubleArrayList EMPTY = new DoubleArrayList(new double[0], 0, false);
    public double[] array;
    public int size;

    @Override
    public final void add(int i, Object obj) {
        // The cast runs before any check, so a null or non-Double argument fails even on an
        // immutable list, and the list is left unchanged.
        double doubleValue = ((Double) obj).doubleValue();
        int i2;
        ensureIsMutable();
        // An index equal to size is allowed and appends; for size 3, index 3 is valid and index 4
        // throws.
        if (i < 0 || i > (i2 = this.size)) {
            throw new IndexOutOfBoundsException(com.google.android.gms.maps.model.a_2.s(i, "Index:", ", Size:")
                    .append(this.size).toString());
        }
        double[] dArr = this.array;
        if (i2 < dArr.length) {
            // With spare capacity, elements i..size-1 move one slot right to open a gap at i.
            System.arraycopy(dArr, i, dArr, i + 1, i2 - i);
        } else {
            double[] dArr2 = new double[android.support.v4.media.a_2.b(i2, 3, 2, 1)];
            // When the array is full, the prefix and suffix are copied into the larger array
            // around the gap in one pass, instead of growing and then shifting.
            System.arraycopy(dArr, 0, dArr2, 0, i);
            System.arraycopy(this.array, i, dArr2, i + 1, this.size - i);
            this.array = dArr2;
        }
        this.array[i] = doubleValue;
        this.size++;
        modCount++;
    }

    @Override
    public final boolean add(Object obj) {
        addDouble(((Double) obj).doubleValue());
        return true;
    }

    @Override
    public final Internal.ProtobufList mutableCopyWithCapacity(int i) {
        // The requested capacity must hold every element; Arrays.copyOf pads extra slots with
        // zeros, so a list of size 2 copied with capacity 5 has array length 5 and size 2.
        if (i >= this.size) {
            return new DoubleArrayList(Arrays.copyOf(this.array, i), this.size, true);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureIsMutable();
        Charset charset = Internal.UTF_8;
        // Forces a NullPointerException for a null collection before any work.
        collection.getClass();
        if (!(collection instanceof DoubleArrayList)) {
            return super.addAll(collection);
        }
        DoubleArrayList doubleArrayList = (DoubleArrayList) collection;
        int i = doubleArrayList.size;
        if (i == 0) {
            return false;
        }
        int i2 = this.size;
        // Guards against int overflow of the combined size; for example, size Integer.MAX_VALUE -
        // 1 plus 2 more elements throws instead of wrapping negative.
        if (Integer.MAX_VALUE - i2 < i) {
            throw new OutOfMemoryError();
        }
        int i3 = i2 + i;
        double[] dArr = this.array;
        if (i3 > dArr.length) {
            // Grows to exactly the combined size, with no spare capacity left over.
            this.array = Arrays.copyOf(dArr, i3);
        }
        System.arraycopy(doubleArrayList.array, 0, this.array, this.size, doubleArrayList.size);
        this.size = i3;
        modCount++;
        return true;
    }

    public final void addDouble(double d) {
        ensureIsMutable();
        int i = this.size;
        double[] dArr = this.array;
        // When the array is full, a larger one is allocated and the elements are copied before the
        // write at index size.
        if (i == dArr.length) {
            double[] dArr2 = new double[android.support.v4.media.a_2.b(i, 3, 2, 1)];
            System.arraycopy(dArr, 0, dArr2, 0, i);
            this.array = dArr2;
        }
        double[] dArr3 = this.array;
        int i2 = this.size;
        this.size = i2 + 1;
        dArr3[i2] = d;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    public final void ensureIndexInRange(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(com.google.android.gms.maps.model.a_2.s(i, "Index:", ", Size:")
                    .append(this.size).toString());
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DoubleArrayList)) {
            return super.equals(obj);
        }
        DoubleArrayList doubleArrayList = (DoubleArrayList) obj;
        int i = this.size;
        if (i != doubleArrayList.size) {
            return false;
        }
        double[] dArr = doubleArrayList.array;
        for (int i2 = 0; i2 < this.size; i2++) {
            // Compares bit patterns, so NaN equals NaN and 0.0 differs from -0.0, which matches
            // hashCode.
            if (Double.doubleToLongBits(this.array[i2]) != Double.doubleToLongBits(dArr[i2])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object get(int i) {
        ensureIndexInRange(i);
        return Double.valueOf(this.array[i]);
    }

    @Override
    public final int hashCode() {
        // An empty list hashes to 1; each element folds in as 31 * hash plus the hash of its bit
        // pattern.
        int i = 1;
        for (int i2 = 0; i2 < this.size; i2++) {
            i = (i * 31) + Internal.hashLong(Double.doubleToLongBits(this.array[i2]));
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Double)) {
            return -1;
        }
        double doubleValue = ((Double) obj).doubleValue();
        int i = this.size;
        for (int i2 = 0; i2 < i; i2++) {
            // Uses primitive ==, so a NaN argument is never found and 0.0 matches -0.0, unlike
            // equals.
            if (this.array[i2] == doubleValue) {
                return i2;
            }
        }
        return -1;
    }

    @Override
    public final Object remove(int i) {
        ensureIsMutable();
        ensureIndexInRange(i);
        double[] dArr = this.array;
        double d = dArr[i];
        int i2 = this.size;
        // Removing the last element needs no shift; only size shrinks, and the old value stays in
        // the slot past size.
        if (i < i2 - 1) {
            System.arraycopy(dArr, i + 1, dArr, i, (i2 - i) - 1);
        }
        this.size--;
        modCount++;
        return Double.valueOf(d);
    }

    @Override
    public final void removeRange(int i, int i2) {
        ensureIsMutable();
        // Only the order of the two indexes is checked here. Removing range 1..3 from size 5 moves
        // elements 3 and 4 into slots 1 and 2 and leaves size 3.
        if (i2 < i) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        double[] dArr = this.array;
        System.arraycopy(dArr, i2, dArr, i, this.size - i2);
        this.size -= i2 - i;
        modCount++;
    }

    @Override
    public final Object set(int i, Object obj) {
        double doubleValue = ((Double) obj).doubleValue();
        ensureIsMutable();
        ensureIndexInRange(i);
        double[] dArr = this.array;
        double d = dArr[i];
        dArr[i] = doubleValue;
        // set is not a structural change, so modCount is left alone.
        return Double.valueOf(d);
    }

    @Override
    public final int size() {
        return this.size;
    }

    /**
     * The array is used as given, not copied, and size counts its leading elements. The flag goes
     * to the base class as the mutability setting: EMPTY passes false and copies pass true.
     */
    public DoubleArrayList(double[] dArr, int i, boolean z) {
        super(z);
        this.array = dArr;
        this.size = i;
    }
}
