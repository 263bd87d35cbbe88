package app.guide.accommodation;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util3.UrlClickListener;

/**
 * Row holder of one accommodation reservation. boundId is the id of the reservation last bound,
 * so a policy text computed in the background is applied only to the row it was computed for.
 */
public final class AccommodationViewHolder extends RecyclerView.ViewHolder {
    public final View policyContainer;
    public final TextView policyText;
    public final UrlClickListener linkHandler;
    public int boundId = -1;

    public AccommodationViewHolder(View itemView, View policyContainer, TextView policyText, UrlClickListener linkHandler) {
        super(itemView);
        this.policyContainer = policyContainer;
        this.policyText = policyText;
        this.linkHandler = linkHandler;
    }
}
