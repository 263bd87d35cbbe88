/*
 * Row holder for one invitee in PersonAdapter; a click on the delete view removes that invitee.
 * The holder's selectedPosition is the invitee's index, and the PersonAdapter's selectedPosition
 * picks the voyage in the dialog's FlightAdapter. The edited voyage list replaces the
 * FlightAdapter's items through a DiffUtil result, the same way FragmentObserver kind 0 does.
 */
package app.trip.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import java.util.ArrayList;

import app.trip.voyage.InviteeDiffCallback;
import app.trip.voyage.Voyage;

import app.util3.AppUtils;

public final class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final PersonAdapter adapter;
    public final TextView statusView;
    public final TextView emailView;
    public final TextView nameView;
    public final View deleteView;
    public int selectedPosition;

    public PersonViewHolder(PersonAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        statusView = (TextView) view.findViewById(R.id.statusTV);
        emailView = (TextView) view.findViewById(R.id.emailTV);
        nameView = (TextView) view.findViewById(R.id.nameTV);
        deleteView = view.findViewById(R.id.deletePersonTV);
        // Only the delete view is given this listener; onClick still checks its id.
        deleteView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.deletePersonTV) {
            PersonAdapter personAdapter = adapter;
            FlightAdapter flightAdapter = personAdapter.fragment.adapter;
            int listIndex = personAdapter.selectedPosition;
            int inviteeIndex = selectedPosition;
            // The edit is made on the list returned by Voyage.copyVoyages rather than on
            // flightAdapter.items, so the diff below compares the old items with the edited list.
            ArrayList list = Voyage.copyVoyages(flightAdapter.items);
            Voyage voyage = (Voyage) AppUtils.getListItemOrNull(listIndex, list);
            // Example: listIndex 1 and inviteeIndex 0 remove the first invitee of the second
            // voyage. With no voyage at listIndex, or a negative inviteeIndex, nothing is removed,
            // but the copied list still replaces the adapter's items.
            if (voyage != null && inviteeIndex >= 0) {
                voyage.invitees.remove(inviteeIndex);
            }
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new InviteeDiffCallback(flightAdapter.items, list));
            flightAdapter.items = list;
            diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(flightAdapter));
        }
    }
}
