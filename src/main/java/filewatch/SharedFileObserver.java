package filewatch;

import android.os.FileObserver;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import filechange.FileChangeListener;

/** One FileObserver per watched path, shared by all its listeners; OBSERVERS and listeners change under LOCK. */
public final class SharedFileObserver extends FileObserver {
    public static final Object LOCK = new Object();
    public static final LinkedHashMap<String, SharedFileObserver> OBSERVERS = new LinkedHashMap<>();

    public final Set<FileChangeListener> listeners = new CopyOnWriteArraySet<>();

    public SharedFileObserver(String path) {
        super(path, FileObserver.MOVED_TO);
    }

    @Override
    public void onEvent(int event, String path) {
        for (FileChangeListener listener : listeners) {
            listener.onFileChanged(path);
        }
    }
}
