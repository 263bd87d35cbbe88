/*
 * Acts as the timer callback for an AirportGuideFragment2, dispatching on the mode chosen at
 * construction to either refresh the fragment's departure text or start its refresher.
 */
package app.airport2;

import app.support.TripHelper;

import java.util.TimerTask;

public final class AirportCountdownTask extends TimerTask {

    // 0 refreshes the departure text, any other value restarts the owner's refresher
    public final int mode;
    public final AirportGuideFragment2 owner;

    public AirportCountdownTask(AirportGuideFragment2 owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.updateDepartureText();
                return;
            default:
                AirportGuideFragment2 airportGuideFragment2 = this.owner;
                // getClass() throws NullPointerException when owner is null, so a null owner fails
                // here rather than inside TripHelper.
                airportGuideFragment2.getClass();
                // The refresher is started only while TripHelper reports the fragment as still
                // usable.
                if (!TripHelper.isFragmentUnavailable(airportGuideFragment2)) {
                    airportGuideFragment2.refresher.start();
                }
                return;
        }
    }
}
