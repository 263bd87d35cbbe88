/*
 * Feeds a RecyclerView with flight rows and a footer row, all taken from the items list. The view
 * type comes from getItemId: an item whose typeId equals the reserved footer id is inflated as a
 * FooterViewHolder, and every other item becomes a FlightViewHolder bound from its Voyage fields.
 * Binding also pushes each flight's invitees into that row's nested PersonAdapter through a
 * DiffUtil pass. Binding reads the owning fragment's date formatter, context and edit flag, so the
 * fragment must have run onCreate before rows bind. toJson serialises every non-footer voyage
 * keyed by its typeId.
 */
package app.trip.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.support.GuidePaths;
import app.text.SqlFormatter;
import app.time.TimeUtils;
import app.trip.voyage.InviteeDiffCallback;
import app.trip.voyage.Voyage;
import app.util3.AppUtils;
import app.widget.ImageLoader;

import com.globus.avalon.guides.R;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for flight notifications
 *
 *
 */
public final class FlightAdapter extends RecyclerView.Adapter {



    /**
     * Owning dialog. Binding reads its dateFormatter, context and isEditing, and the row holders
     * use it to open child dialogs.
     */
    public final InvitationDialogFragment fragment;

    // [Voyage | Footer]
    public ArrayList items;

    /**
     * The list is stored as given, not copied. Code that swaps in a new list must dispatch the
     * updates itself, as InvitationDialogFragment.addPerson does.
     */
    public FlightAdapter(InvitationDialogFragment fragment,ArrayList items) {
        this.fragment = fragment;
        this.items = items;

    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        int count = 0;
        if(items != null) {
            count = this.items.size();
        }
        return count;
    }

    @Override
    public final long getItemId(int position) {
        // When the lookup yields no Voyage, the id stays -1. That never matches the footer id, so
        // getItemViewType treats such a position as a flight row.
        long id = -1;
        Voyage data = (Voyage) AppUtils.getListItemOrNull( position, items);
        if(data != null) {
            id = data.typeId;
        }
        return id;
    }

    /**
     * The type is derived from the item's id, not from its class. The footer id doubles as the
     * footer's view type, and everything else maps to 1001, which both onBindViewHolder and
     * onCreateViewHolder test for.
     */
    @Override
     public final int getItemViewType(int position) {
        // the footer row carries a reserved id
        return getItemId( position) == -40042523L ? -40042523 : 1001;
    }

    /**
     * Build the saved flights as a JSON object keyed by id, skipping the footer row
     *
     */
    public final JSONObject toJson() {
        // Keys are the typeId as text, so typeId 57 becomes "57" with that voyage's toJsonArray as
        // its value. A later item with the same typeId replaces the earlier entry, because
        // JSONObject.put overwrites.
        JSONObject json = new JSONObject();
        for (int j=0; j < getItemCount(); ++j) {

            Voyage voyage = (Voyage) AppUtils.getListItemOrNull( j, items);

            // The footer row is recognised by its reserved id and left out of the result.
            if (voyage.typeId != -40042523) {
                // convert to json and add to array
                try {
                    // A JSONException drops only this voyage, and the loop carries on with the
                    // rest.
                    json.put(voyage.typeId + "", voyage.toJsonArray());
                } catch (JSONException ignore) {
                }
            }
        }
        return json;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows fail this check and get nothing bound.
        int id = getItemViewType( position);
        if(id == 1001) {
            FlightViewHolder holder1 = (FlightViewHolder) holder;
            Voyage data = (Voyage) AppUtils.getListItemOrNull( position, items);
            // Stored on the holder so that its add-person click can tell the contact picker which
            // flight row it belongs to.
            holder1.parentPosition = position;
            FlightViewHolder.class.toString();
            Context context = holder1.itemView.getContext();
            holder1.departureText.setVisibility(View.VISIBLE);
            String airlineCode = data.airlineCode;
            OffsetDateTime departureDate = data.departureDate;
            String duration = data.durationText;
            String flightNumber = data.flightCode;
            // With an airline code, the logo key is the prefix plus the sanitized, lowercased
            // code, so codes that differ only in case share one image. Without a code, the generic
            // transport icon is shown instead of the logo.
            if (AppUtils.isNotEmpty(airlineCode)) {
                String logoKey = AppUtils.sanitize(data.airlineCode).toLowerCase();
                holder1.logoView.setVisibility(View.VISIBLE);
                holder1.transportIcon.setVisibility(View.GONE);
                ImageLoader.loadImageAt(SqlFormatter.concat("picture_company_logo_img_", logoKey), data.airlineCode,
                        GuidePaths.getInstance(context).getImageDir(), holder1.logoView);
            } else {
                holder1.logoView.setVisibility(View.GONE);
                holder1.transportIcon.setVisibility(View.VISIBLE);
            }
            // An empty flight number hides its view entirely rather than showing blank text.
            if (AppUtils.isEmpty(flightNumber)) {
                holder1.transportNumber.setVisibility(View.GONE);
            } else {
                holder1.transportNumber.setText(flightNumber);
                holder1.transportNumber.setVisibility(View.VISIBLE);
            }
            holder1.departureText.setText(AppUtils.defaultString(data.departureCity, ""));
            holder1.arrivalText.setText(AppUtils.defaultString(data.arrivalCity, ""));
            holder1.codeDepartureTitle.setText(AppUtils.defaultString(data.departureIata, ""));
            holder1.codeArrivalTitle.setText(AppUtils.defaultString(data.arrivalIata, ""));
            // Every optional view is hidden first, so a recycled holder never keeps the previous
            // flight's values. Each view is shown again below only when its data is present.
            holder1.jetLagCountText.setVisibility(View.GONE);
            holder1.timeDepartureText.setVisibility(View.GONE);
            holder1.timeArrivalText.setVisibility(View.GONE);
            holder1.durationText.setVisibility(View.GONE);
            holder1.durationTitle.setVisibility(View.GONE);
            if (!AppUtils.isEmpty(duration)) {
                holder1.durationText.setText(duration);
                holder1.durationTitle.setVisibility(View.VISIBLE);
                holder1.durationText.setVisibility(View.VISIBLE);
            }
            // The time difference means something only when both ends carry a time.
            if (data.departureHasTime && data.arrivalHasTime) {
                // The difference is narrowed to int, and only a nonzero value is shown. For equal
                // offsets at both ends, the label stays hidden.
                int jetLag = (int) TimeUtils.jetLag(departureDate, data.arrivalDate);
                if (jetLag != 0) {
                    holder1.jetLagCountText.setText(AppUtils.formatJetLag(jetLag, context));
                    holder1.jetLagCountText.setVisibility(View.VISIBLE);
                }
            }
            // Both time views are always shown. formatTime gets the scheduled and estimated times
            // plus the delay and cancel flags, with the same 14 and 10 arguments for departure and
            // arrival.
            holder1.timeArrivalText.setVisibility(View.VISIBLE);
            OffsetDateTime arrivalScheduled = app.trip.util.TripUtils.parseOffsetDateTime(data.arrival);
            OffsetDateTime arrivalEstimated = app.trip.util.TripUtils.parseOffsetDateTime(data.estimatedArrival);
            boolean isDelayed = data.isDelayed;
            boolean isCanceled = data.isCancelled;
            // This is the same fragment as this adapter's field, reached through the holder.
            InvitationDialogFragment fragment = holder1.adapter.fragment;
            holder1.timeArrivalText.setText(AppUtils.formatTime(arrivalScheduled, arrivalEstimated, isDelayed, isCanceled,
                    true, 14, 10, fragment.getContext()));
            holder1.timeDepartureText.setVisibility(View.VISIBLE);
            holder1.timeDepartureText.setText(AppUtils.formatTime(app.trip.util.TripUtils.parseOffsetDateTime(data.departure),
                    app.trip.util.TripUtils.parseOffsetDateTime(data.estimatedDeparture), data.isDelayed, data.isCancelled,
                    true, 14, 10, fragment.getContext()));
            // The departure date is printed with the formatter the fragment creates in onCreate.
            holder1.dateText.setText(fragment.dateFormatter.format(departureDate));
            holder1.iconSubject.setText(AppUtils.getIcon("Plane"));

            // refresh the invited people of this flight
            PersonAdapter personAdapter = holder1.personAdapter;
            LinkedList invitees = data.invitees;
            // Records which flight row owns the nested list.
            personAdapter.selectedPosition = position;
            LinkedList oldPersons = personAdapter.persons;
            // The nested list is diffed from its current persons to this flight's invitees. The
            // list is swapped in before dispatching, so the notifications describe the contents
            // the adapter now holds. The adapter keeps the voyage's own invitee list rather than a
            // copy.
            InviteeDiffCallback callback = new InviteeDiffCallback();
            callback.newItems = invitees;
            callback.oldItems = oldPersons;
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);
            personAdapter.persons = invitees;
            diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(personAdapter));
            // Adding people is disabled while the dialog is in edit mode. setEditMode rebinds the
            // rows, which refreshes this flag.
            holder1.addPersonLayout.setEnabled(!fragment.isEditing);
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer inflates its own layout. Every other type, including 1001, gets a flight
        // holder tied to this adapter.
        if(viewType == -40042523){
            return new FooterViewHolder(
                    app.support.TripHelper.inflateViewInGroup(parent, R.layout.flight_alert_invitation_top_footer_holder));
        } else {
         return new FlightViewHolder(this,
                app.support.TripHelper.inflateViewInGroup(parent, R.layout.flight_alert_invitation_holder));
        }
    }

}
