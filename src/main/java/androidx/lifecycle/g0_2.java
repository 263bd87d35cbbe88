package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MediatorLiveData under its short name: m adds a source with the observer that reacts to it,
 * n removes it. Sources are observed only while this live data has active observers.
 */
public class g0_2<T> extends MutableLiveData<T> {

    private final Map<LiveData, Observer> sources = new LinkedHashMap<>();

    public void m(LiveData source, Observer onChanged) {
        if (sources.containsKey(source)) {
            return;
        }
        sources.put(source, onChanged);
        if (hasActiveObservers()) {
            source.observeForever(onChanged);
        }
    }

    public void n(LiveData source) {
        Observer onChanged = sources.remove(source);
        if (onChanged != null) {
            source.removeObserver(onChanged);
        }
    }

    @Override
    protected void onActive() {
        super.onActive();
        for (Map.Entry<LiveData, Observer> entry : sources.entrySet()) {
            entry.getKey().observeForever(entry.getValue());
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        for (Map.Entry<LiveData, Observer> entry : sources.entrySet()) {
            entry.getKey().removeObserver(entry.getValue());
        }
    }
}
