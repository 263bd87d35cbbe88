/*
 * A list row that listens to its own taps: it bounces the row and asks the handler for a
 * before/after dialog, passing the selected flag as it stands at tap time.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

public final class SelectableHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public boolean selected;
    public final FensaRiaHandler handler;
    public final TextView nameView;

    public SelectableHolder(View view, FensaRiaHandler handler) {
        super(view);
        view.setOnClickListener(this);
        this.handler = handler;
        nameView = (TextView)view.findViewById(R.id.nameTV);
    }

    @Override
    public final void onClick(View view) {
        AppUtils.startBounceAnimation(view);
        // selected is only read here, never changed, so binding code must set it.
        boolean wasSelected = selected;
        handler.showBeforeAfterDialog(wasSelected);
    }
}
