package androidx.lifecycle;

/**
 * MutableLiveData under its short name: a live data anyone may set (l) or post (i).
 */
public class h0_2<T> extends e0_2<T> {

    public h0_2() {
    }

    public h0_2(T value) {
        super(value);
    }
}
