/*
 * Routes taps in the floating action menu to a dialog. The edit title view and the edit layout
 * open the trip creation dialog with false as its flag, and any other view id opens the add item
 * dialog, both on the activity's fragment manager.
 */
package app.eltador;

import android.view.View;

import app.trip.items.AddItemDialog;
import app.widget.ItemClickListener;
import com.globus.avalon.guides.R;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import trip.create.TripCreateDialog;

public final class FabActionListener implements ItemClickListener {
    public final FensaRiaController fabListener;
    public final FensaRiaActivity activity;

    public FabActionListener(FensaRiaController controller, FensaRiaActivity activity) {
        fabListener = controller;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View v) {
        int i = v.getId();
        var host = activity;
        if (i != R.id.fabEditTitleTV && i != R.id.fabEditLL) {
            AddItemDialog.showDialog(host.getSupportFragmentManager());
        } else {
            TripCreateDialog.showCreateDialog(false, host.getSupportFragmentManager());
        }
    }
}
