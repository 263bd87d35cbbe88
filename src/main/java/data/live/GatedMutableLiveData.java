package data.live;

import androidx.lifecycle.h0_2;

import app.state4.RunStatus;

/**
 * Both i and l drop values while inactive, so neither entry point bypasses the gate.
 */
public class GatedMutableLiveData extends h0_2 implements RunStatus {
    public boolean active = true;

    @Override
    public final void g() {
        active = true;
    }

    @Override
    public final void h() {
        active = false;
    }

    @Override
    public final void i(final Object object) {
        if (!active) return;
        super.i(object);
    }

    @Override
    public final boolean isRunning() {
        return active;
    }

    @Override
    public final void l(Object object) {
        if (!active) return;
        super.l(object);
    }

    /** Posts the value to the observers from any thread (dropped while not running, like i). */
    public final void publish(final Object value) {
        i(value);
    }

    /** Sets the value for the observers (dropped while not running, like l). */
    public final void update(final Object value) {
        l(value);
    }
}
