/*
 * Inflates the planning choice layout, wires the visible rows to onClick, and on a tap passes the
 * choice to the host activity before dismissing itself.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;
import com.velbevik.view.itinerary.suggested.FenvoLioActivity;

import app.navigation2.AppUtils;
import app.util3.AppSettings;

/**
 * Offers adding places one by one, or trip genius when the feature is on. Both actions expect the
 * host to be a FenvoLioActivity.
 */
public class StartPlanningDialog extends BaseAlertDialogFragment implements View.OnClickListener {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_planning_your_visits_layout, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.addPlaceOneByOneLL).setOnClickListener(this);

        // When hasGenius is off, both the genius row and its instruction text are hidden and no
        // listener is set, so onClick can then only receive the one-by-one row.
        if (AppSettings.getInstance(getContext()).hasGenius) {
            View btn = view.findViewById(R.id.tripGeniusLL);
            btn.setOnClickListener(this);
        } else {
            view.findViewById(R.id.tripGeniusInstructionTV).setVisibility(View.GONE);
            view.findViewById(R.id.tripGeniusLL).setVisibility(View.GONE);
        }

    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.addPlaceOneByOneLL) {

            // The ItineraryContainer check looks at the parent fragment first and then the
            // activity, but in both cases the activity is what gets cast. When neither matches,
            // nothing opens and the dialog still dismisses.
            if (getParentFragment() instanceof ItineraryContainer) {
                AppUtils.openItinerary((FenvoLioActivity) getActivity(), true);
            } else if (getActivity() instanceof ItineraryContainer) {
                AppUtils.openItinerary((FenvoLioActivity) (ItineraryContainer) getActivity(), true);
            }
            dismiss();
            return;
        }
        if (v.getId() == R.id.tripGeniusLL) {
            // The same host lookup as above; the two fixed values go to onValuesSelected on the
            // activity.
            if (getParentFragment() instanceof ItineraryContainer) {
                ((FenvoLioActivity) getActivity()).onValuesSelected(55600, 2350010);
            } else if (getActivity() instanceof ItineraryContainer) {
                ((FenvoLioActivity) (ItineraryContainer) getActivity()).onValuesSelected(55600, 2350010);
            }
            dismiss();
            return;
        }
    }
}
