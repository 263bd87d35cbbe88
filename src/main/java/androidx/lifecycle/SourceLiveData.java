package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Live data fed by other live data: addSource adds a source with the observer that reacts to it,
 * removeSource removes it. Sources are observed only while this live data has active observers.
 * Unlike androidx's MediatorLiveData, a second observer for the same source is ignored, and each
 * time this becomes active a source's current value is delivered again, changed or not.
 */
public class SourceLiveData<T> extends MutableLiveData<T> {

    private final Map<LiveData, Observer> sources = new LinkedHashMap<>();

    public void addSource(LiveData source, Observer onChanged) {
        if (sources.containsKey(source)) {
            return;
        }
        sources.put(source, onChanged);
        if (hasActiveObservers()) {
            source.observeForever(onChanged);
        }
    }

    public void removeSource(LiveData source) {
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
