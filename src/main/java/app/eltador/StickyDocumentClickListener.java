package app.eltador;

import android.view.View;
import android.widget.TextView;

import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

/**
 * FensaRiaController assigns the fields after construction; listener must be set before the first
 * click.
 */
public final class StickyDocumentClickListener implements View.OnClickListener {
    public View view;
    public TextView nameLabel;
    public FensaRiaHandler listener;

    public StickyDocumentClickListener() {
    }

    @Override
    public final void onClick(View v) {
        AppUtils.startBounceAnimation(v);
        listener.showBeforeAfterDialog(true);
    }
}
