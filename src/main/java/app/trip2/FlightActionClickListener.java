/*
 * Handles one of two unrelated clicks, chosen by mode; the five Object fields are cast to
 * different types in each case. Mode 0 is the check-in button. It compares the time left before
 * departure with the flight's pre-check-in window, then shows either a waiting dialog or the web
 * check-in dialog. The default mode is the list's next-page button. It grows the adapter's list by
 * up to 20 items from the full paging list, and shows a progress indicator while the differ
 * commits.
 */
package app.trip2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.LinearLayoutListView;
import com.velbevik.view.component.waiting.StaticDotProgressView;

import org.json.JSONObject;

import java.time.Duration;
import java.util.List;

import app.list2.DiffListAdapter;
import jl.GuideUtils;
import app.util.TransportUtils;
import app.web.BaseWebDialog;

public final class FlightActionClickListener implements View.OnClickListener {
    public final int mode;

    /**
     * These fields are typed Object because their meaning depends on mode. Mode 0 holds fragment,
     * flight JSON, Duration, reservation reference and Context. The default mode holds progress
     * view, next-page button, adapter, full list and list view.
     */
    public final Object fragment;

    public final Object flight;

    public final Object extra;

    public final Object id;

    public final Object context;

    public FlightActionClickListener(Object fragment, Object flight, Object extra, Object id, Object context, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.flight = flight;
        this.extra = extra;
        this.id = id;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                FlightDetailsFragment2 fragment = (FlightDetailsFragment2) this.fragment;
                var flight = (JSONObject) this.flight;
                Duration timeToDep = (Duration) this.extra;
                String reservationReference = (String) this.id;
                Context context = (Context) this.context;
                // This window length, in hours, decides the branch below. It is also passed to the
                // waiting dialog so its message names the same number.
                int preCheckingTime = GuideUtils.getPreCheckInTime(flight);
                // The full duration is compared, so 24h59m is outside a 24 hour window. The web
                // check-in opens at exactly 24h.
                if (timeToDep.compareTo(Duration.ofHours(preCheckingTime)) > 0) {
                    // Check-in is not open yet. The hour count travels in the arguments Bundle
                    // under "preCheckingTime", which OnlineCheckingWaitingDialog reads back in
                    // onCreate.
                    FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                    OnlineCheckingWaitingDialog dialog = new OnlineCheckingWaitingDialog();
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_white_bottom_white);
                    Bundle args = new Bundle();
                    args.putInt("preCheckingTime", preCheckingTime);
                    dialog.setArguments(args);
                    dialog.show(fragmentManager, OnlineCheckingWaitingDialog.class.toString());
                } else {
                    // Inside the window, a check-in script is built from the flight. The web
                    // dialog is keyed by the flight's "id" and is given the reservation reference.
                    String animation = TransportUtils.buildCheckInScript(flight, context);
                    BaseWebDialog.showWebDialogIfUrl(flight.optInt("id"), true, reservationReference, animation, fragment.getFragmentManagerSafe());
                }
                break;
            }
            default: {
                StaticDotProgressView progressBar = (StaticDotProgressView) this.fragment;
                TextView nextPageBtn = (TextView) this.flight;
                DiffListAdapter adapter = (DiffListAdapter) this.extra;
                List paging = (List) this.id;
                LinearLayoutListView recyclerView = (LinearLayoutListView) this.context;
                // While the page is submitted, the progress dots are activated and the button is
                // hidden. Both views go to PageCommitCallback together with the list and adapter.
                progressBar.active = true;
                progressBar.activeDotIndex = 1;
                progressBar.setVisibility(View.VISIBLE);
                nextPageBtn.setVisibility(View.INVISIBLE);
                // The new size is capped at the full list size. For example, with 40 items shown
                // and 55 in paging, min(60, 55) gives 55, so only the last 15 are added.
                int newSize = Math.min(adapter.getItemCount() + 20, paging.size());
                List pagedList = paging.subList(0, newSize);
                PageCommitCallback commitCallback = new PageCommitCallback(recyclerView, adapter, paging, nextPageBtn, progressBar, 4);
                adapter.differ.submitList(pagedList, commitCallback);
                break;
            }
        }
    }
}
