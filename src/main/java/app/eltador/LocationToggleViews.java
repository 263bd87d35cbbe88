/*
 * Shows at most one of two location rows, travel or ship, and records in visible whether one is on
 * screen. bindShipLocation shows the ship row only for shared trips and otherwise falls back to
 * bindTravelLocation. A row's switch is checked and its direction button shown only while the
 * trip's session is active. The two denial callbacks simply bind the matching row again.
 */
package app.eltador;

import android.view.View;
import android.widget.TextView;

import app.guide.TaltaNixState;
import com.velbevik.view.component.SwitchButton;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

public final class LocationToggleViews {
    public boolean visible;
    public View travelLayout;
    public TextView travelRememberButton;
    public SwitchButton travelSwitch;
    public TextView travelDirectionButton;

    public View shipLayout;
    public TextView shipRememberButton;
    public SwitchButton shipSwitch;
    public TextView shipDirectionButton;

    public final void bindTravelLocation(TaltaNixState taltaNix) {
        if (taltaNix != null) {
            // The row stays hidden once the trip ended more than two days ago
            boolean showPrevious = false;
            LocalDateTime[] dates = taltaNix.dates;
            // Fewer than two dates, or a null end date at index 1, never hides the row.
            if (dates != null && dates.length >= 2) {
                boolean previous;
                LocalDateTime end = dates[1];
                if (end == null) {
                    previous = false;
                } else {
                    // On the 10th the cutoff is the 8th, so an end date on the 7th hides the row
                    // while an end date on the 8th keeps it.
                    previous = end.toLocalDate()
                            .isBefore(LocalDate.now(ZoneId.systemDefault())
                                    .minusDays(2));
                }
                if (previous) {
                    showPrevious = true;
                }
            }
            if (!showPrevious) {
                shipLayout.setVisibility(View.GONE);
                travelLayout.setVisibility(View.VISIBLE);
                boolean showDirection = taltaNix.isSessionActive();
                travelDirectionButton.setVisibility(showDirection ? View.VISIBLE : View.GONE);
                // The switch mirrors the session state, so a checked switch always comes with a
                // visible direction button.
                travelSwitch.setChecked(showDirection);
                this.visible = true;
                return;
            }
        }
        // A null trip or an expired one hides the travel row and leaves the ship row as it was.
        travelLayout.setVisibility(View.GONE);
        this.visible = false;
    }

    public final void bindShipLocation(TaltaNixState taltaNix) {
        if (taltaNix != null && taltaNix.isShared) {
            // The row stays hidden once the trip ended more than two days ago
            boolean showPrevious = false;
            LocalDateTime[] dates = taltaNix.dates;
            if (dates != null && dates.length >= 2) {
                boolean previous;
                LocalDateTime end = dates[1];
                if (end == null) {
                    previous = false;
                } else {
                    previous = end.toLocalDate()
                            .isBefore(LocalDate.now(ZoneId.systemDefault())
                                    .minusDays(2));
                }
                if (previous) {
                    showPrevious = true;
                }
            }
            if (!showPrevious) {
                travelLayout.setVisibility(View.GONE);
                shipLayout.setVisibility(View.VISIBLE);
                boolean showDirection = taltaNix.isShared && taltaNix.isSessionActive();
                shipDirectionButton.setVisibility(showDirection ? View.VISIBLE : View.GONE);
                shipSwitch.setChecked(showDirection);
                this.visible = true;
                return;
            }
        }
        // For a trip that is not shared, null or expired, the ship row hides and the travel row
        // gets its own checks. An expired shared trip therefore ends with both rows hidden.
        shipLayout.setVisibility(View.GONE);
        bindTravelLocation(taltaNix);
    }

    /** The location permission for the ship's route was refused: the ship row shows its state again. */
    public final void onLocationDenied(TaltaNixState taltaNix) {
        bindShipLocation(taltaNix);
    }

    /** The location permission for locating the traveller was refused: the travel row shows its state again. */
    public final void onLocationUnavailable(TaltaNixState taltaNix) {
        bindTravelLocation(taltaNix);
    }
}
