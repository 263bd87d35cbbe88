package filechange;

/** Told when a watched file changes. */
public interface FileChangeListener {
    void onFileChanged(String path);
}
