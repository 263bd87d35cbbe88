/*
 * Shows a list of options for adding something to a trip and opens the matching follow-up dialog
 * when one is tapped. The list contents come from the AddItemListLoader view model named by
 * getViewModelClass and are shown through an ArListAdapter. Each tap arrives in accept, which
 * dispatches on the option's kind and type key. A subscription taken in onViewCreated is kept in a
 * field and released in onDestroy.
 */
package app.trip.items;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.agenda.AgendaListDialog;
import app.ar.ArListAdapter;
import app.dialog.DialogLauncher;
import app.dialog.NullDataListDialog;
import app.dispatch6.DialogItineraryNameBinding;
import app.flightsearch.AddFlightFragment;
import accessibility.AccessibilityActionArgs;
import app.guide.poi.ClickDispatcher;
import app.sheet.SheetLauncher;
import app.trip.ui.FragmentObserver;
import app.util3.AppUtils;
import app.view.accommodation.AddAccommodationDialog;

import com.globus.avalon.guides.R;

import java.time.LocalDateTime;
import java.util.ArrayList;

import ui.listadapter.BaseListAdapter;
import ui.listadapter.Consumer2;

public class AddItemDialog extends NullDataListDialog<AddItemOption, ArrayList<AddItemOption>, AddItemListLoader, ArListAdapter> {

    public static void showDialog(FragmentManager manager) {
        // Builds the dialog with the top-toolbar style and an empty argument bundle, and uses the
        // class's toString() as the fragment tag.
        AddItemDialog dialog = new AddItemDialog();
        dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.show(manager, AddItemDialog.class.toString());
    }

    public DialogItineraryNameBinding subscription;

    @Override
    public final int getLayoutId() {
        return R.layout.add_item_to_travel_dialog;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DialogItineraryNameBinding.unsubscribe(subscription);
        subscription = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupList();

        view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 25));

        // Any earlier subscription is released first, so a recreated view does not leave a second
        // observer registered.
        DialogItineraryNameBinding.unsubscribe(subscription);
        subscription = DialogItineraryNameBinding.subscribe(new FragmentObserver(this, 14), getActivity());
    }

    @Override
    public final Class getViewModelClass() {
        return AddItemListLoader.class;
    }

    @Override
    public final BaseListAdapter createAdapter(Consumer2 callback) {
        return new ArListAdapter(callback, 5);
    }

    @Override
    public final void accept(Object itemAny) {
        AddItemOption item = (AddItemOption) itemAny;
        int       kind = item.kind();
        String    itemTypeKey = item.typeKey;

        // Kind 1 is the forward_email option. A toast is shown only when it carries a sender
        // email, and in both cases the method ends here without opening any dialog.
        if (1 == kind) {
            if (!AppUtils.isBlank(item.senderEmail)) {
                AccessibilityActionArgs.showToast(R.string.Email_has_been_copied_to_your_clipboard, getActivity(), 0);
                return;
            }
            return;
        }
        // Passes the calendar option's trip start and end to AgendaListDialog as epoch seconds
        // under dtstart and dtend.
        if ("add_from_calendar".equalsIgnoreCase(itemTypeKey)) {
            LocalDateTime start = item.startTime;
            LocalDateTime end = item.endTime;
            FragmentManager fm = getFragmentManagerSafe();
            AgendaListDialog newFragment1 = new AgendaListDialog();
            newFragment1.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            Bundle args = new Bundle();
            args.putLong("dtstart", app.dispatch3.AppUtils.toEpochSeconds(start));
            args.putLong("dtend", app.dispatch3.AppUtils.toEpochSeconds(end));
            newFragment1.setArguments(args);
            newFragment1.show(fm, AgendaListDialog.class.toString());
            return;
        }

        // Reached only by options that are neither forward_email nor add_from_calendar, both
        // matched ignoring case.
        if (AppUtils.isBlank(itemTypeKey)) {
            return;
        }

        // The type-key switch runs only when this check returns true; otherwise the tap does
        // nothing.
        if (com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, this)) {
            // Matching here is case-sensitive, unlike the calendar check above. Car, Bus, Train
            // and Private car break out of the switch, and any unlisted key, such as a header key,
            // also falls through to the generic DialogLauncher call below.
            switch (AppUtils.nonNullOr(itemTypeKey, "")) {
            case "Plane":
                FragmentManager fm = getFragmentManagerSafe();
                AddFlightFragment newFragment1 = new AddFlightFragment();
                newFragment1.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
                Bundle args = new Bundle();
                args.putString("localId", null);
                newFragment1.setArguments(args);
                newFragment1.show(fm, AddFlightFragment.class.toString());
                return;
            case "Car":
            case "Bus":
            case "Train":
            case "Private car":
                break;
            case "accommodation":
                // The accommodation dialog opens only when the Google Play services check passes;
                // otherwise the tap is dropped.
                if (AppUtils.checkGooglePlayServices(getActivity())) {
                    AddAccommodationDialog.showDialog(-1, -1, -1, getFragmentManagerSafe());
                }
                return;
            case "restaurant":
            case "activity":
            case "meeting":
                SheetLauncher.show(getFragmentManagerSafe(), itemTypeKey, null, false);
                return;
            case "":
                return;
            }

            if (AppUtils.checkGooglePlayServices(getActivity())) {
                DialogLauncher.show(-1, itemTypeKey, null, getFragmentManagerSafe());
            }
        }

    }
}
