/*
 * One listener class serves four dialog fragments, and the action code fixed at construction picks
 * the behaviour and the type that target is cast to, so a code paired with the wrong dialog throws
 * ClassCastException on click. Code 0 cancels the itinerary-name dialog. Codes 1 and 2 pass the
 * clicked index to the host activity or parent fragment that implements the matching listener
 * interface. Any other code treats which as a menu choice on the transport-details dialog, using
 * transport JSON read from the fragment arguments.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import org.json.JSONObject;

import accessibility.AccessibilityActionArgs;
import app.support.TripHelper;
import app.trip.util.TripUtils;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AlertDialogFragment target;

    public DialogActionClickListener(AlertDialogFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        AlertDialogFragment dialogFragment;

        switch (action) {
            case 0:
                ItineraryNameDialog d = (ItineraryNameDialog) target;
                // The negative result is reported before the keyboard is hidden and the dialog
                // dismissed, so the host still sees a live dialog when it handles the callback.
                BaseAlertDialogFragment.notifyNegativeClick(d);
                TripUtils.hideKeyboard(d.getActivity());
                d.dismiss();
                return;
            case 1:
                dialogFragment = (PhotoSourceDialog) target;
                // The activity is checked first, so when both the activity and the parent fragment
                // implement the listener, only the activity is told; the dialog is dismissed even
                // when neither does.
                if (dialogFragment.getActivity() instanceof SingleIntListener) {
                    ((SingleIntListener)dialogFragment.getActivity()).onValueSelected(which);
                } else if (dialogFragment.getParentFragment() instanceof SingleIntListener) {
                    ((SingleIntListener)dialogFragment.getParentFragment()).onValueSelected(which);
                }
                dialogFragment.dismiss();
                return;
            case 2:
                ListDialogFragment lsit = (ListDialogFragment) target;
                // An exception thrown by the host callback skips the dismiss and is discarded, so
                // the dialog can remain on screen.
                try {
                    if (lsit.getActivity() instanceof ItemSelectionListener) {
                        ((ItemSelectionListener)lsit.getActivity()).onItemSelected(which);
                    } else if (lsit.getParentFragment() instanceof ItemSelectionListener) {
                        ((ItemSelectionListener)lsit.getParentFragment()).onItemSelected(which);
                    }
                    lsit.dismiss();
                } catch (Exception e){}
                return;
            default:
                dialogFragment = (TransportDetailsDialog) target;
                try {
                    // With no "mess" argument the default is an empty string, and new
                    // JSONObject("") throws JSONException; the outer catch then ends the click
                    // with nothing done and the dialog left open.
                    JSONObject mess = new JSONObject(TripHelper.getStringOrDefault("mess", "", dialogFragment.getArguments()));
                    // optString gives an empty string when "transport_type" is absent, so later
                    // comparisons never see null.
                    String transportType = mess.optString("transport_type");

                    // Index 0 shares flight details, 1 sends a plain-text share, 2 adds to the
                    // calendar, and any other index only dismisses.
                    switch (which) {
                        case 0:
                            ((TransportDetailsDialog)dialogFragment).shareFlightDetails(transportType, mess);
                            // Unlike the other choices, this one returns without dismissing the
                            // dialog.
                            return;
                        case 1:
                            if ("Plane".equalsIgnoreCase(transportType)) {
                            }
                            // The share text is buildFlightDetails(mess, true), sent as EXTRA_TEXT
                            // of an ACTION_SEND intent with type text/plain and handed to
                            // AccessibilityActionArgs.share with the dialog's activity.
                            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, ((TransportDetailsDialog)dialogFragment).buildFlightDetails(mess, true));
                            AccessibilityActionArgs.share(shareIntent, ((TransportDetailsDialog)dialogFragment).getActivity());
                            dialogFragment.dismiss();
                            return;
                        case 2:
                            ((TransportDetailsDialog)dialogFragment).addToCalendar(transportType, mess);
                            dialogFragment.dismiss();
                            return;
                        default:
                            dialogFragment.dismiss();
                            return;
                    }
                } catch (Exception ex) {
                }
        }
    }
}
