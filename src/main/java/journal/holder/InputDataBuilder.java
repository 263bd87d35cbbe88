package journal.holder;

import androidx.work.Data;

import java.util.LinkedHashMap;

/**
 * The input of a work request as its users fill it: key/value pairs in {@link #values}, turned
 * into WorkManager Data by {@link #build()} (BaseWorker.buildWorkRequest/enqueueWork).
 */
public final class InputDataBuilder {
    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public final InputDataBuilder put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public final Data build() {
        return new Data.Builder().putAll(values).build();
    }
}
