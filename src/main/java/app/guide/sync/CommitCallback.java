package app.guide.sync;

/**
 * Runnable handed to AsyncListDiffer.submitList: kind 1 runs the caller's commit callback once the
 * list is committed; a null callback is skipped.
 */
public final class CommitCallback implements Runnable {
    public final Runnable commitCallback;
    public final int kind;

    public CommitCallback(Runnable commitCallback, int kind) {
        this.commitCallback = commitCallback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1 && commitCallback != null) {
            commitCallback.run();
        }
    }
}
