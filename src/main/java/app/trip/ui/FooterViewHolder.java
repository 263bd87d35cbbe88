/*
 * Holds the footer row's view. FlightAdapter binds nothing to it.
 */
package app.trip.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

}
