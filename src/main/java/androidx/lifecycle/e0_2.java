package androidx.lifecycle;

/**
 * LiveData under the short member names its callers use: d getValue, e observe, g onActive,
 * h onInactive, i postValue, j removeObserver, k removeObservers, l setValue.
 */
public class e0_2<T> extends LiveData<T> {

    public e0_2() {
    }

    public e0_2(T value) {
        super(value);
    }

    public Object d() {
        return getValue();
    }

    public void e(LifecycleOwner owner, Observer observer) {
        observe(owner, observer);
    }

    /** Called when the first observer becomes active. */
    public void g() {
    }

    /** Called when the last active observer goes away. */
    public void h() {
    }

    @Override
    protected void onActive() {
        g();
    }

    @Override
    protected void onInactive() {
        h();
    }

    @SuppressWarnings("unchecked")
    public void i(Object value) {
        postValue((T) value);
    }

    public void j(Observer observer) {
        removeObserver(observer);
    }

    public void k(LifecycleOwner owner) {
        removeObservers(owner);
    }

    @SuppressWarnings("unchecked")
    public void l(Object value) {
        setValue((T) value);
    }
}
