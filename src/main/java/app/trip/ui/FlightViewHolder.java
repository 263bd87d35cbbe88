/*
 * Holds the views of one flight row together with the nested list of people invited to that
 * flight. The constructor looks up every view once, sets the icon font, gives the logo an image
 * callback, and builds the nested person list with its own PersonAdapter, which starts empty.
 * FlightAdapter fills that list and sets parentPosition on each bind. Clicking the add-person area
 * opens a contacts picker as a child dialog of the fragment and hands it this row's
 * parentPosition.
 */
package app.trip.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch2.MultiTypeHandler;
import app.util3.AppUtils;
import app.util3.FontCache;
import contacts.picker.ContactsPickerFragment;
import itinerary2.ItineraryItemDecoration;

import com.globus.avalon.guides.R;
import com.velbevik.view.adapter.decorator.UtilsRecyclerView$SpeedyLinearLayoutManager;
import com.velbevik.view.component.ImageViewWithCallBack;

import java.util.LinkedList;

/**
 * View holder for flight pushes
 *
 *
 */
final
public
class FlightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    /**
     * Owning adapter. Its fragment supplies the context for the nested list and the child fragment
     * manager for dialogs.
     */
    public final
    FlightAdapter adapter;
    public final TextView departureText, arrivalText, dateText, iconSubject;
    public final ImageViewWithCallBack logoView;
    public final View transportIcon;
    public final
    TextView transportNumber;
    public final
    TextView durationText, durationTitle, codeDepartureTitle, codeArrivalTitle, timeDepartureText, timeArrivalText, jetLagCountText;
    /**
     * Created once per holder and reused across binds. FlightAdapter swaps its persons list
     * instead of building a new adapter.
     */
    public final PersonAdapter personAdapter;
    /**
     * Set by FlightAdapter.onBindViewHolder. It is 0 until the first bind.
     */
    public int parentPosition;

    public final
    View addPersonLayout;

    public FlightViewHolder(FlightAdapter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;

        departureText = itemView.findViewById(R.id.departureTV);
        arrivalText = itemView.findViewById(R.id.arrivalTV);
        Context context = itemView.getContext();
        dateText = itemView.findViewById(R.id.dateTV);
        iconSubject = itemView.findViewById(R.id.iconSubject1ITV);
        iconSubject.setTypeface(FontCache.getMtripFont(context));
        logoView = itemView.findViewById(R.id.headerTransportLogoIV);
        transportIcon = itemView.findViewById(R.id.iconTransportTV);
        logoView.setImageCallBack(new MultiTypeHandler(this,18));
        transportNumber = itemView.findViewById(R.id.transportNumberValueTV);

        RecyclerView personList = itemView.findViewById(R.id.personListRV);
        // The adapter must already hold its fragment, because the nested list's layout manager is
        // built from the fragment's context rather than the row's.
        InvitationDialogFragment fragment = this.adapter.fragment;
        Context contextFragment = fragment.getContext();
        // Tells the nested RecyclerView that changes to its items do not change its own size.
        personList.setHasFixedSize(true);
        personList.setLayoutManager(new UtilsRecyclerView$SpeedyLinearLayoutManager(contextFragment));
        // Items are separated by a decoration 1 dp thick, converted to pixels for the current
        // display.
        personList.addItemDecoration(
                new ItineraryItemDecoration(
                        (int)AppUtils.dpToPx(1,itemView.getResources().getDisplayMetrics()), 1
                )
                ,-1);
        // Starts empty; the first bind diffs from this empty list to the flight's invitees.
        personAdapter = new PersonAdapter(fragment,new LinkedList());
        personList.setAdapter(this.personAdapter);

        addPersonLayout = itemView.findViewById(R.id.addPersonLL);
        // The holder itself handles the click, so onClick checks the view id.
        addPersonLayout.setOnClickListener(this);

        durationText = itemView.findViewById(R.id.transportDurationTV);
        durationTitle = itemView.findViewById(R.id.durationTitleTV);
        codeDepartureTitle = itemView.findViewById(R.id.codeDepartureTitleTV);
        codeArrivalTitle = itemView.findViewById(R.id.codeArrivalTitleTV);
        timeDepartureText = itemView.findViewById(R.id.timeDepartureTV);
        timeArrivalText = itemView.findViewById(R.id.timeArrivalTV);
        jetLagCountText = itemView.findViewById(R.id.jetLagCountTV);

    }



    @Override
    public final void onClick(View v) {
        int value = v.getId();
        // Only the add-person area is wired to this listener.
        if(value == R.id.addPersonLL){
                int position = parentPosition;
                FragmentManager fm = adapter.fragment.getChildFragmentManager();
                ContactsPickerFragment dialog = new ContactsPickerFragment();
                dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle args = new Bundle();
                // The picker receives the flight position under "parentPosition", the same key the
                // fragment's own person dialogs use.
                args.putInt("parentPosition", position);
                dialog.setArguments(args);
                dialog.show(fm, ContactsPickerFragment.class.toString());
        }
    }

}
