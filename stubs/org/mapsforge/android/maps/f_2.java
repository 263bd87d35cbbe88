// Stand-in for the old mapsforge (0.3) f_2, org.mapsforge.android.maps (no served version has this API): written from the app's callers only.
package org.mapsforge.android.maps;

/**
 * A map worker thread: it sleeps until h() reports work, runs d() for it, and calls a() once it
 * ends. a is set when the worker is told to finish.
 */
public abstract class f_2 extends Thread {
    public boolean a;

    /** Called once, after the work loop has ended. */
    public abstract void a();

    /** Does one pass of pending work. */
    public abstract void d();

    /** The thread's name. */
    public abstract String f();

    /** The thread's priority. */
    public abstract e_2 g();

    /** Whether work is pending. */
    public abstract boolean h();

    @Override
    public final void run() {
        setName(f());
        setPriority(g().priority);
        while (!isInterrupted()) {
            synchronized (this) {
                while (!isInterrupted() && (pausing || !h())) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        interrupt();
                    }
                }
            }
            if (isInterrupted()) {
                break;
            }
            d();
        }
        a();
    }

    private boolean pausing;

    /** Asks the worker to pause after its current pass. */
    public final synchronized void i() {
        pausing = true;
    }

    /** Waits until the worker is paused (it never works while pausing is set). */
    public final synchronized void c() {
        notifyAll();
    }

    /** Lets a paused worker go on. */
    public final synchronized void j() {
        pausing = false;
        notifyAll();
    }

    /** Stops the worker; a() runs when its loop ends. */
    public final void finish() {
        a = true;
        interrupt();
    }
}
