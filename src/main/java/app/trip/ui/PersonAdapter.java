/*
 * Lists the invitees of one flight inside that flight's row, one row per Invitee. FlightAdapter
 * replaces persons and sets selectedPosition on each bind of the parent row. Binding fills in the
 * email, the acceptance state, the display name and the delete control, which follows the
 * fragment's isEditing.
 */
package app.trip.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.trip.voyage.Invitee;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

import java.util.LinkedList;

/**
 * Adapter for travel people to notify
 *
 */
public final class PersonAdapter extends RecyclerView.Adapter {


    /**
     * Index of the flight row that owns this list; -1 until the parent row is first bound.
     */
    public int selectedPosition = -1;

    public final InvitationDialogFragment fragment;

    /**
     * Replaced by FlightAdapter with the voyage's invitee list; null counts as empty.
     */
    public LinkedList persons;

    public PersonAdapter(InvitationDialogFragment fragment,LinkedList persons) {
        this.fragment = fragment;
        this.persons = persons;

    }

    @Override
    public final int getItemCount() {
        int count = 0;
        if(persons != null) {
            count = persons.size();
        }
        return count;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PersonViewHolder.
        PersonViewHolder personHolder = (PersonViewHolder) holder;
        LinkedList persons = this.persons;
        Invitee person;
        if (persons != null) {
            person = (Invitee) persons.get(position);
        } else {
            person = null;
        }
        TextView nameText = personHolder.nameView;
        // A null entry returns early, leaving the recycled holder's previous contents on screen.
        if (person == null) {
            return;
        }
        personHolder.selectedPosition = position;
        personHolder.emailView.setText(AppUtils.defaultString(person.email, ""));
        // The status view is enabled only for "accepted" in any letter case. Any other status, or
        // null, disables it.
        personHolder.statusView.setEnabled("accepted".equalsIgnoreCase(person.status));
        // Both names are joined with a space, so first "A" and last "B" give "A B". When only one
        // is present, that one is shown alone. With neither, the text is empty.
        if (!AppUtils.isEmpty(person.first_name) && !AppUtils.isEmpty(person.last_name)) {
            nameText.setText(AppUtils.defaultString(person.first_name, "") + " " + AppUtils.defaultString(person.last_name, ""));
        } else if (!AppUtils.isEmpty(person.first_name)) {
            nameText.setText(AppUtils.defaultString(person.first_name, ""));
        } else {
            nameText.setText(AppUtils.defaultString(person.last_name, ""));
        }
        // only shown while the dialog is in edit mode
        personHolder.deleteView.setVisibility(personHolder.adapter.fragment.isEditing ? View.VISIBLE : View.GONE);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PersonAdapter adapter = this;
        return new PersonViewHolder(adapter,app.support.TripHelper.inflateViewInGroup(parent, R.layout.flight_alert_person_holder));
    }

}
