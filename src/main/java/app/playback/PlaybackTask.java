package app.playback;

import dateui.DateAdapter;

/**
 * Runs when the date adapter has taken its new list: the adapter redraws its pages and then the
 * callback restores the position shown before.
 */
public final class PlaybackTask implements Runnable {
    public final DateAdapter adapter;
    public final int position;
    public final Runnable callback;
    public final int kind;

    public PlaybackTask(DateAdapter adapter, int position, Runnable callback, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.run();
        }
    }
}
